/*
 * Reruns every EventCollectTest check with dolog.persist.restful.compress set. It overrides only
 * the expected path and decodes each body with Snappy.uncompress before reading it as UTF-8 JSON.
 */
package com.garneno.dolog.client;

import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.RecordedRequest;

import org.springframework.test.context.TestPropertySource;
import org.xerial.snappy.Snappy;

/**
 * Job 3: with compress set, the same events reach /event/compress-collect as Snappy-compressed
 * JSON.
 */
@TestPropertySource(properties = "dolog.persist.restful.compress=snappy")
public class EventCompressCollectTest extends EventCollectTest {

    @Override
    protected String expectedPath() {
        return "/event/compress-collect";
    }

    @Override
    protected String body(RecordedRequest request) throws Exception {
        return new String(Snappy.uncompress(request.getBody().readByteArray()), StandardCharsets.UTF_8);
    }
}
