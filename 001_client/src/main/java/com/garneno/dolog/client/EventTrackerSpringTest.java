/*
 * Builds a root event and a child event in the same trace and passes both to EventTracker.collect.
 * The root's context wraps one generated sample object and adds a tag. The child's context wraps a
 * list of five such objects and adds a log entry. Before each test, the ApplicationInfoBagger gets
 * this run's application name and instance id. The test asserts nothing and ends after a fixed
 * pause.
 */
package com.garneno.dolog.client;

import com.garneno.dolog.client.annotation.EnableDoLog;
import com.garneno.dolog.core.event.Event;
import com.garneno.dolog.core.event.bagger.ApplicationInfoBagger;
import com.garneno.dolog.core.event.business.CommonObjectContext;
import com.garneno.dolog.core.event.structure.Data;
import com.garneno.dolog.core.event.structure.Relation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@EnableDoLog
public class EventTrackerSpringTest {

    @Before
    public void infoPrepare() {

        ApplicationInfoBagger bagger = ApplicationInfoBagger.getInstance();
        bagger.setApplicationName("dolog-client-unit-test");
        bagger.setInstanceId("instance_1");
    }

    @Test
    public void eventCollectTest() {

        Event rootEvent = createRoot();
        Event childEvent1 = createChild(rootEvent.getRelation());

        EventTracker.collect(rootEvent);
        EventTracker.collect(childEvent1);

        // Waits 50 seconds after collecting, so any processing of the events done off this thread
        // can finish while the test is still alive.
        try {
            Thread.sleep(50000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        System.out.println("done");
    }

    private Event createRoot() {

        String eid = UUID.randomUUID().toString();
        String tid = UUID.randomUUID().toString();
        String scene = "hello word";
        String node = "start_1";

        Data data = new Data();

        CommonObjectContext context = new CommonObjectContext(SampleContextCreator.create());
        data.setContext(context);
        data.getTags().put("tag_root", "tag_root_1");

        Event event = EventTracker.createRootEvent(eid, tid, scene, node, data);
        event.getResult().success();

        return event;
    }

    private Event createChild(Relation relation) {

        String eid = UUID.randomUUID().toString();
        // pid and tid are copied from the root's relation, so the child lands in the root's trace.
        String pid = relation.getEventId();
        String tid = relation.getTraceId();
        String node = "start_2";

        Data data = new Data();
        List<SampleContextObject> list = new ArrayList<>();
        // Five generated objects, each holding 31 child objects, give the child event a much
        // larger context than the root.
        for (int i = 0; i < 5; i++) {
            list.add(SampleContextCreator.create());
        }
        CommonObjectContext context = new CommonObjectContext(list);
        data.setContext(context);
        data.getLogs().put("log_child", "log_child_1");

        Event event = EventTracker.createChildEvent(eid, pid, tid, node, data);
        event.getResult().success();

        return event;
    }

}
