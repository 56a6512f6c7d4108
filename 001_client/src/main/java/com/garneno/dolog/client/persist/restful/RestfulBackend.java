/*
 * Sends event batches to a collection server over HTTP with OkHttp. persist copies each Event into
 * an EventDTO, then posts the list either as JSON or, when a compress setting is present, as
 * Snappy-compressed JSON bytes to a separate endpoint. init must run first, because it stores the
 * restful settings and builds the client that every post uses. Failures are logged and either
 * reported as false or swallowed, and are not thrown to the caller.
 */
package com.garneno.dolog.client.persist.restful;

import com.alibaba.fastjson.JSON;
import com.garneno.dolog.client.configuration.PersistProp;
import com.garneno.dolog.client.persist.PersistBackend;
import com.garneno.dolog.core.event.Event;
import com.garneno.dolog.core.event.dto.DataDTO;
import com.garneno.dolog.core.event.dto.EventDTO;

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

public class RestfulBackend implements PersistBackend {
    private static final Logger log = LoggerFactory.getLogger(RestfulBackend.class);

    /**
     * Both paths are appended to the configured base URL; postEventListToServer picks one of them
     * per batch.
     */
    private static final String COMMON_COLLECT_API = "/event/collect";
    private static final String COMPRESS_COLLECT_API = "/event/compress-collect";

    private OkHttpClient okHttpClient;

    private PersistProp.RestfulProp restfulProp;

    @Override
    public void init(PersistProp prop) {

        this.restfulProp = prop.getRestful();
        // Read and connect timeouts are configured in seconds, so a value of 5 waits up to five
        // seconds for each.
        this.okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Every request gets a fixed Accept-Language header; the interceptor also
                    // times the round trip through chain.proceed and logs it only at debug level.
                    Request request = chain.request().newBuilder()
                            .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
                            .build();

                    long start = System.currentTimeMillis();
                    if (log.isDebugEnabled()) {
                        log.debug(String.format("---> request [%1$s] %2$s ", request.method(), request.url()));
                    }

                    Response response = chain.proceed(request);
                    if (log.isDebugEnabled()) {
                        long end = System.currentTimeMillis();
                        log.debug(String.format("<--- response [%1$d] %2$s (%3$dms)", response.code(), response.request().url(), (end - start)));
                    }

                    return response;
                })
                .readTimeout(restfulProp.getReadTimeout(), TimeUnit.SECONDS)
                .connectTimeout(restfulProp.getConnectTimeout(), TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void persist(List<Event> events) {
        // A conversion error, or a persist call before init (null settings or client), is caught
        // here, logged, and the batch is dropped; a false send result shows up only in debug logs.
        try {
            // copy
            List<EventDTO> dtoList = convertToEventDTO(events);

            boolean success = postEventListToServer(restfulProp, dtoList);

            if (log.isDebugEnabled()) {
                log.debug("send to collect result: " + success);
            }
        } catch (Exception ex) {
            log.error("persist have exception:" + ex.getMessage(), ex);
        }
    }

    private List<EventDTO> convertToEventDTO(List<Event> events) {
        // copy
        final List<EventDTO> dtoList = new ArrayList<>(events.size());
        events.forEach(event -> {
            EventDTO dto = new EventDTO();
            dto.setRelation(event.getRelation());
            dto.setFlow(event.getFlow());
            dto.setInfo(event.getInfo());
            dto.setResult(event.getResult());

            DataDTO dataDTO = new DataDTO();
            // Events without data still get an empty DataDTO, so the DTO's data is never null.
            // When data is present its context must be non-null, or the resulting exception drops
            // the whole batch in persist.
            if (event.getData() != null) {
                dataDTO.setTags(event.getData().getTags());
                dataDTO.setLogs(event.getData().getLogs());
                dataDTO.setContextType(event.getData().getContext().getName());
                dataDTO.setContext(event.getData().getContext().generateString());
            }
            dto.setData(dataDTO);
            dtoList.add(dto);
        });

        return dtoList;
    }

    private boolean postEventListToServer(PersistProp.RestfulProp prop, List<EventDTO> events) {
        boolean success;

        // Only whether compress has non-blank text matters; its value is not inspected further.
        if (StringUtils.hasText(prop.getCompress())) {
            byte[] content = compressEventsToByte(events);
            success = postByteToServer(prop.getUrl() + COMPRESS_COLLECT_API, content);
        } else {
            success = postJsonToServer(prop.getUrl() + COMMON_COLLECT_API, events);
        }
        return success;
    }

    private byte[] compressEventsToByte(List<EventDTO> events) {
        // On IOException this empty array is returned and is still posted as an empty body.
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
        // Serialization happens before start is taken, so the logged cost covers only building the
        // body and the HTTP call.
        String jsonBody = JSON.toJSONString(postData);

        long start = System.currentTimeMillis();
        if (log.isDebugEnabled()) {
            log.debug("json body is " + jsonBody);
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                jsonBody
        );

        boolean result = postToServer(url, requestBody);

        if (log.isDebugEnabled()) {
            long cost = System.currentTimeMillis() - start;
            log.debug(String.format("post json data to server result:%s and cost:%d", result, cost));
        }
        return result;
    }

    private boolean postByteToServer(String url, byte[] postData) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/octet-stream;charset=UTF-8"),
                postData
        );

        return postToServer(url, requestBody);
    }

    /**
     * Returns true only for 2xx responses. An IOException such as a timeout or refused connection
     * yields false, while unchecked exceptions such as a malformed URL propagate up to persist.
     */
    private boolean postToServer(String url, RequestBody requestBody) {
        Response response = null;

        try {
            Request request = new Request.Builder().url(url).post(requestBody).build();
            response = okHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                log.error("post to dolog-server by restful is error,code is " + response.code());
                return false;
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return false;
        } finally {
            // Closing the body releases the connection back to OkHttp's pool, including on error
            // responses.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }

        return true;
    }
}
