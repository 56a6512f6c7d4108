/*
 * Spring test that starts the client through @EnableDoLog, collects one root and one child event,
 * and checks the JSON posted for each. A DynamicPropertySource sends dolog.persist.restful.url to
 * a MockWebServer port before PersistProp is bound. receive drains recorded requests until both
 * event ids have arrived. expectedPath and body are protected hooks; EventCompressCollectTest
 * overrides them so the same assertions check the compressed endpoint.
 */
package com.garneno.dolog.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garneno.dolog.client.annotation.EnableDoLog;
import com.garneno.dolog.core.event.Event;
import com.garneno.dolog.core.event.bagger.ApplicationInfoBagger;
import com.garneno.dolog.core.event.business.CommonObjectContext;
import com.garneno.dolog.core.event.structure.Data;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Job 2: events collected through EventTracker reach the collect server as a JSON array.
 */
@RunWith(SpringRunner.class)
@EnableDoLog
public class EventCollectTest {

    /**
     * Static so the static property source can read its port; MockWebServer starts itself on the
     * first getPort call.
     */
    static final MockWebServer server = new MockWebServer();

    @DynamicPropertySource
    static void collectServer(DynamicPropertyRegistry registry) {
        registry.add("dolog.persist.restful.url", () -> "http://localhost:" + server.getPort());
    }

    @Test
    public void rootAndChildArePosted() throws Exception {
        // Info copies the application name from ApplicationInfoBagger in its constructor, so the
        // name is set before any event is built. Otherwise applicationName in the posted JSON
        // would not be collect-test.
        ApplicationInfoBagger.getInstance().setApplicationName("collect-test");
        String rootId = UUID.randomUUID().toString();
        String childId = UUID.randomUUID().toString();
        String traceId = UUID.randomUUID().toString();

        Data rootData = new Data();
        // CommonObjectContext renders the map with fastjson. The test expects the text {"k":"v"}
        // under data.context, with contextType common-object.
        rootData.setContext(new CommonObjectContext(Collections.singletonMap("k", "v")));
        rootData.getTags().put("tag_root", "tag_root_1");
        Event root = EventTracker.createRootEvent(rootId, traceId, "scene_1", "start_1", rootData);
        root.getResult().success();

        Data childData = new Data();
        childData.setContext(new CommonObjectContext(Arrays.asList(1, 2)));
        childData.getLogs().put("log_child", "log_child_1");
        // The child names rootId as its parent and shares traceId, which the child assertions
        // check.
        Event child = EventTracker.createChildEvent(childId, rootId, traceId, "start_2", childData);
        child.getResult().fail("error msg");

        EventTracker.collect(root);
        EventTracker.collect(child);
        // Waits for two distinct event ids rather than two requests, because the distributor may
        // post both events in one batch.
        Map<String, JSONObject> received = receive(2);

        JSONObject r = received.get(rootId);
        // A root has no parent id. fastjson leaves out null fields, so getString on the missing
        // key gives null.
        assertNull(r.getJSONObject("relation").getString("parentEventId"));
        assertEquals(traceId, r.getJSONObject("relation").getString("traceId"));
        assertEquals("scene_1", r.getJSONObject("flow").getString("scene"));
        assertEquals("start_1", r.getJSONObject("flow").getString("node"));
        assertEquals("collect-test", r.getJSONObject("info").getString("applicationName"));
        assertEquals("SUCCESS", r.getJSONObject("result").getString("status"));
        assertEquals("common-object", r.getJSONObject("data").getString("contextType"));
        // The context arrives as a string that holds JSON, not as a nested object, hence the
        // string comparison.
        assertEquals("{\"k\":\"v\"}", r.getJSONObject("data").getString("context"));
        assertEquals("tag_root_1", r.getJSONObject("data").getJSONObject("tags").getString("tag_root"));

        JSONObject c = received.get(childId);
        assertEquals(rootId, c.getJSONObject("relation").getString("parentEventId"));
        assertEquals(traceId, c.getJSONObject("relation").getString("traceId"));
        assertEquals("start_2", c.getJSONObject("flow").getString("node"));
        assertEquals("FAIL", c.getJSONObject("result").getString("status"));
        assertEquals("error msg", c.getJSONObject("result").getString("errMsg"));
        // Arrays.asList(1, 2) renders as the text [1,2].
        assertEquals("[1,2]", c.getJSONObject("data").getString("context"));
        assertEquals("log_child_1", c.getJSONObject("data").getJSONObject("logs").getString("log_child"));
    }

    /**
     * Hook for subclasses: the path every post must hit.
     */
    protected String expectedPath() {
        return "/event/collect";
    }

    /**
     * Hook for subclasses: turns the recorded body into JSON text, read here as plain UTF-8.
     */
    protected String body(RecordedRequest request) throws Exception {
        return request.getBody().readUtf8();
    }

    /**
     * The root and child may come in one batch or two; events are keyed by their event id.
     */
    private Map<String, JSONObject> receive(int count) throws Exception {
        Map<String, JSONObject> events = new HashMap<>();
        while (events.size() < count) {
            // Waits up to 10 seconds and returns null on timeout. The assertNotNull then fails
            // instead of leaving the test hanging.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("nothing posted to the collect server", request);
            assertEquals(expectedPath(), request.getPath());
            // Each body is a JSON array of events. An id seen again overwrites its entry without
            // raising the count, so a repeated event cannot end the loop early.
            for (Object event : JSON.parseArray(body(request))) {
                JSONObject json = (JSONObject) event;
                events.put(json.getJSONObject("relation").getString("eventId"), json);
            }
        }
        return events;
    }
}
