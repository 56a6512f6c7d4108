/*
 * Sends batches of tracing events to a collection server over HTTP. Each event is copied into a
 * DTO and serialized to JSON with fastjson. The JSON is posted either as is or Snappy-compressed
 * to one of two paths under the configured base URL. init must run before persist, since it stores
 * the restful settings and builds the shared OkHttp client. That client's interceptor adds a
 * language header and logs request timing at debug level. Failures are logged and reported as
 * false rather than thrown.
 */
package com.garneno.dolog.client.persist.restful;

import com.alibaba.fastjson.JSON;
import com.garneno.dolog.client.configuration.PersistProp;
import com.garneno.dolog.client.persist.PersistTracingBackend;
import com.garneno.dolog.core.event.dto.EventTracingDTO;
import com.garneno.dolog.core.event.structure.EventTracing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.xerial.snappy.Snappy;

public class RestfulTracingBackend implements PersistTracingBackend {

    private static final Logger log = LoggerFactory.getLogger(RestfulTracingBackend.class);

    /**
     * Both paths are appended verbatim to the configured base URL, so a base ending in a slash
     * yields a double slash.
     */
    private static final String COMMON_COLLECT_API = "/event/tracing-collect";

    private static final String COMPRESS_COLLECT_API = "/event/compress-tracing-collect";

    private OkHttpClient okHttpClient;

    private PersistProp.RestfulProp restfulProp;

    @Override
    public void init(PersistProp prop) {
        this.restfulProp = prop.getRestful();
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request().newBuilder()
                            .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
                            .build();

                    // The elapsed time spans chain.proceed, covering the network exchange up to
                    // the returned response.
                    long start = System.currentTimeMillis();
                    if (log.isDebugEnabled()) {
                        log.debug(String.format("---> request [%1$s] %2$s ", request.method(), request.url()));
                    }

                    Response response = chain.proceed(request);

                    if (log.isDebugEnabled()) {
                        long end = System.currentTimeMillis();
                        log.debug(String.format("<--- response [%1$d] %2$s (%3$dms)", response.code()
                                , response.request().url(), (end - start)
                        ));
                    }

                    return response;

                })
                .readTimeout(restfulProp.getReadTimeout(), TimeUnit.SECONDS)
                .connectTimeout(restfulProp.getConnectTimeout(), TimeUnit.SECONDS)
                .build();

    }

    @Override
    public void persist(List<EventTracing> events) {
        // Any Exception from conversion, serialization or posting is logged here, and a failed
        // post appears only as false in the debug log, so persist does not throw one to the
        // distributor.
        try {
            List<EventTracingDTO> dtoList = convertToEventDTO(events);
            boolean success = postEventListToServer(this.restfulProp, dtoList);
            if (log.isDebugEnabled()) {
                log.debug("send to collect result: " + success);
            }
        } catch (Exception ex) {
            log.error("persist have exception:" + ex.getMessage(), ex);
        }

    }

    /**
     * Builds one new DTO per event in list order by copying each field; an empty input gives an
     * empty list.
     */
    private List<EventTracingDTO> convertToEventDTO(List<EventTracing> events) {
        List<EventTracingDTO> dtoList = new ArrayList<>(events.size());
        events.forEach(event -> {
            EventTracingDTO dto = new EventTracingDTO();
            dto.setAppCode(event.getAppCode());
            dto.setContent(event.getContent());
            dto.setContentType(event.getContentType());
            dto.setAppName(event.getAppName());
            dto.setEventCode(event.getEventCode());
            dto.setEventName(event.getEventName());
            dto.setEventType(event.getEventType());
            dto.setCreateAt(event.getCreateAt());
            dto.setUpdateAt(event.getUpdateAt());
            dto.setUserId(event.getUserId());
            dto.setScene(event.getScene());
            dto.setTraceId(event.getTraceId());
            dto.setParentEid(event.getParentEid());
            dto.setDayTime(event.getDayTime());
            dto.setEid(event.getEid());
            dto.setEventTime(event.getEventTime());
            dtoList.add(dto);
        });


        return dtoList;
    }

    private boolean postEventListToServer(PersistProp.RestfulProp prop, List<EventTracingDTO> events) {
        boolean success;
        // Any non-blank compress value selects the compressed endpoint, while null, empty or
        // whitespace-only selects plain JSON; the value itself is not read further.
        if (StringUtils.hasText(prop.getCompress())) {
            byte[] content = compressEventsToByte(events);
            success = postByteToServer(prop.getUrl() + COMPRESS_COLLECT_API, content);
        } else {
            success = postJsonToServer(prop.getUrl() + COMMON_COLLECT_API, events);
        }
        return success;
    }

    private byte[] compressEventsToByte(List<EventTracingDTO> events) {
        // On an IOException from Snappy this empty array is returned, and the caller still posts
        // it.
        byte[] compressed = new byte[0];
        try {
            String jsonBody = JSON.toJSONString(events);
            compressed = Snappy.compress(jsonBody.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return compressed;
    }

    private boolean postJsonToServer(String url, Object postData) {
        String jsonBody = JSON.toJSONString(postData);
        long start = System.currentTimeMillis();
        if (log.isDebugEnabled()) {
            log.debug("json body is " + jsonBody);
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonBody);

        boolean result = postToServer(url, requestBody);

        if (log.isDebugEnabled()) {
            long cost = System.currentTimeMillis() - start;
            log.debug(String.format("post json data to server result:%s and cost:%d", result, cost));
        }
        return result;

    }


    private boolean postByteToServer(String url, byte[] postData) {
        // The charset parameter only labels the content type; the raw bytes are sent unchanged.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), postData);

        return postToServer(url, requestBody);
    }

    private boolean postToServer(String url, RequestBody requestBody) {
        Response response = null;
        try {
            // A malformed URL makes Request.Builder throw IllegalArgumentException, which is not
            // caught here but by persist.
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            // execute blocks the calling drain thread until a response arrives or a timeout raises
            // IOException.
            response = okHttpClient.newCall(request).execute();

            // isSuccessful holds only for status codes 200 to 299; any other status logs the code
            // and returns false.
            if (!response.isSuccessful()) {
                log.error("post to dolog-server by restful is error,code is " + response.code());
                return false;
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return false;
        } finally {
            // Closing the body on every path, the early false returns included, releases the
            // connection back to the OkHttp client.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        return true;
    }

}
