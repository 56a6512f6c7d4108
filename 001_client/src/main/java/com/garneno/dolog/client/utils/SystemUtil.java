/*
 * Builds a host:port string for the running service from the local host address and the
 * server.port property, falling back to defaults instead of failing.
 */
package com.garneno.dolog.client.utils;

import java.net.Inet4Address;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * @Description: System Util
 */
public class SystemUtil {

    private static final Logger log = LoggerFactory.getLogger(SystemUtil.class);

    public static String getHostAndPort(Environment env) {
        return String.format("%s:%d", getHost(), getPort(env));
    }

    /**
     * get host
     *
     * @return Host
     */
    public static String getHost() {
        // This value is kept when the local host cannot be resolved, so getHostAndPort returns,
        // for example, unknown:8080.
        String hostAddress = "unknown";
        try {
            hostAddress = Inet4Address.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            log.error("Get Host Error:" + e.getMessage(), e);
        }
        return hostAddress;
    }

    /**
     * get port
     *
     * @param environment
     * @return Port
     */
    public static int getPort(Environment environment) {
        // Fallback for a missing or non-numeric property: parseInt(null) also throws
        // NumberFormatException, so an unset server.port yields 8080.
        int port = 8080;
        try {
            String portStr = environment.getProperty("server.port");
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            log.error("Get Server Port Error:" + e.getMessage(), e);
        }
        return port;
    }
}
