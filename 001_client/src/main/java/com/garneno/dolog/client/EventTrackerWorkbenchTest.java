/*
 * Load-tests EventTracker.collect. Ten pool threads each build and collect 2000 root and child
 * event pairs, 40000 events in all. Each pair mirrors the Spring test: a root with one sample
 * object and a tag, and a child in the same trace with five sample objects and a log entry. A
 * CountDownLatch lets the main thread wait for every worker before it records the elapsed time. It
 * then sleeps so collected events can be handled, and logs the cost.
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@EnableDoLog
public class EventTrackerWorkbenchTest {

    private static final Logger log = LoggerFactory.getLogger(EventTrackerWorkbenchTest.class);

    @Before
    public void infoPrepare() {

        ApplicationInfoBagger bagger = ApplicationInfoBagger.getInstance();
        bagger.setApplicationName("dolog-client-work-beach-test");
        bagger.setInstanceId("instance_1");
    }

    @Test
    public void eventCollectWorkbenchTest() {

        try {
            // The 10 second pause lets any work begun at startup settle before timing starts.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        int threadCount = 10;
        int roundCount = 2000;

        // The latch starts at threadCount, and each task counts down once after its last round. So
        // await returns only when all ten loops have completed.
        CountDownLatch countDownLatch = new CountDownLatch(threadCount);
        ExecutorService executor = Executors.newFixedThreadPool(threadCount);

        long start = System.currentTimeMillis();
        log.info("workbench begin");

        for (int i = 0; i < threadCount; i++) {
            executor.execute(() -> {

                System.out.printf("thread:%s is begin%n", Thread.currentThread().getName());

                for (int j = 0; j < roundCount; j++) {
                    perEventCollect();
                }

                // countDown is not in a finally block, so it is reached only if every
                // perEventCollect call in the loop returns normally.
                countDownLatch.countDown();

                System.out.printf("thread:%s is done%n", Thread.currentThread().getName());
            });
        }

        try {
            // If the wait is interrupted, the stack trace is printed and the run carries on to
            // shutdown and timing.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        executor.shutdown();

        // end is taken before the 50 second sleep, so the logged cost covers only building and
        // collecting the events, not the wait afterwards.
        long end = System.currentTimeMillis();

        try {
            Thread.sleep(50000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        log.info("workbench done cost:" + (end - start));
    }

    private void perEventCollect() {

        Event rootEvent = createRoot();
        Event childEvent = createChild(rootEvent.getRelation());

        EventTracker.collect(rootEvent);
        EventTracker.collect(childEvent);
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
        String pid = relation.getEventId();
        String tid = relation.getTraceId();
        String node = "start_2";

        Data data = new Data();
        List<SampleContextObject> list = new ArrayList<>();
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
