/*
 * Settings bound from dolog.persist: which persist backend to use, Restful by default, and the
 * nested restful settings. Spring binds dolog.persist.restful.* into the RestfulProp object. That
 * object starts filled with defaults, so getRestful returns null only if a caller sets null.
 */
package com.garneno.dolog.client.configuration;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Which persist backend receives the batches, and its settings.
 */
@ConfigurationProperties(prefix = "dolog.persist")
public class PersistProp {

    private PersistType type = PersistType.Restful;

    private RestfulProp restful = new RestfulProp();

    public PersistType getType() {
        return type;
    }

    public void setType(PersistType type) {
        this.type = type;
    }

    public RestfulProp getRestful() {
        return restful;
    }

    public void setRestful(RestfulProp restful) {
        this.restful = restful;
    }

    /**
     * Restful is the one constant, so type has no other value to take.
     */
    public enum PersistType {
        Restful
    }

    /**
     * Collect server address; any text in compress selects Snappy; timeouts in seconds.
     */
    public static class RestfulProp {

        /**
         * Base address of the collect server. The tests point it at a MockWebServer port and
         * expect posts to /event/collect or /event/compress-collect under it.
         */
        private String url = "http://localhost:8080";

        /**
         * Null by default. EventCompressCollectTest sets it to snappy and expects
         * Snappy-compressed bodies on the compress-collect path.
         */
        private String compress;

        private long readTimeout = 10;

        private long connectTimeout = 5;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCompress() {
            return compress;
        }

        public void setCompress(String compress) {
            this.compress = compress;
        }

        public long getReadTimeout() {
            return readTimeout;
        }

        public void setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
        }

        public long getConnectTimeout() {
            return connectTimeout;
        }

        public void setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
        }
    }
}
