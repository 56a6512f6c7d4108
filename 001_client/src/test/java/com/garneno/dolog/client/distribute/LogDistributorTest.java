/*
 * Builds LogDistributor instances directly, apart from the singleton. Each uses a recording
 * PersistBackend that puts every persisted batch on a blocking queue, which the tests poll with a
 * five-second limit. The cases cover the cap on batch size, events collected before init, sends
 * that run with no backend, and a full queue.
 */
package com.garneno.dolog.client.distribute;

import com.garneno.dolog.client.EventTracker;
import com.garneno.dolog.client.configuration.DistributorProp;
import com.garneno.dolog.client.configuration.PersistProp;
import com.garneno.dolog.client.persist.PersistBackend;
import com.garneno.dolog.core.event.Event;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * The queue and batch rules that delivery rests on, on distributors of their own.
 */
public class LogDistributorTest {

    /**
     * JUnit 4 creates a new test instance for each method, so batches never carry over between
     * cases.
     */
    private final BlockingQueue<List<Event>> batches = new LinkedBlockingQueue<>();

    /**
     * Records batches instead of sending them. init does nothing because nothing here reads
     * persist settings.
     */
    private final PersistBackend recorder = new PersistBackend() {
        @Override
        public void init(PersistProp prop) {
        }

        @Override
        public void persist(List<Event> events) {
            batches.add(events);
        }
    };

    private static Event event(String id) {
        // Null data is enough, since only the event id is checked.
        return EventTracker.createRootEvent(id, "t", "s", "n", null);
    }

    private LogDistributor distributor(int queueSize, int maxPerSend, long initDelay) {
        DistributorProp prop = new DistributorProp();
        prop.setQueueSize(queueSize);
        prop.setMaxPerSend(maxPerSend);
        prop.setInitDelay(initDelay);
        // A 60-second period keeps the timer from sending another batch within a test's
        // five-second wait.
        prop.setPerSendPeriod(60000);
        LogDistributor distributor = new LogDistributor();
        distributor.initPersisBackend(recorder);
        distributor.init(prop);
        return distributor;
    }

    @Test
    public void maxPerSendIsCappedBelowQueueSizeAndBoundsTheBatch() throws Exception {
        // With initDelay and perSendPeriod both 60000, the timer cannot fire in time, so the test
        // expects a send that does not wait for it. The five events fill the queue, and the first
        // batch should hold 4, in collect order starting with e0.
        LogDistributor distributor = distributor(5, 100, 60000);
        for (int i = 0; i < 5; i++) {
            distributor.collect(event("e" + i));
        }

        List<Event> batch = batches.poll(5, TimeUnit.SECONDS);
        assertEquals(4, batch.size());
        assertEquals("e0", batch.get(0).getRelation().getEventId());
    }

    @Test
    public void collectBeforeInitDropsTheEvent() throws Exception {
        LogDistributor distributor = new LogDistributor();
        distributor.initPersisBackend(recorder);
        // Collected with a backend set but before init. The only batch later holds just late, so
        // early is expected to be gone rather than queued.
        distributor.collect(event("early"));

        DistributorProp prop = new DistributorProp();
        prop.setInitDelay(0);
        distributor.init(prop);
        distributor.collect(event("late"));

        List<Event> batch = batches.poll(5, TimeUnit.SECONDS);
        assertEquals(1, batch.size());
        assertEquals("late", batch.get(0).getRelation().getEventId());
    }

    @Test
    public void scheduledSendGoesOnAfterTheBackendThrows() throws Exception {
        DistributorProp prop = new DistributorProp();
        prop.setInitDelay(0);
        prop.setPerSendPeriod(50);
        LogDistributor distributor = new LogDistributor();
        // init runs with no backend, a 0 ms delay and a 50 ms period, so the sends during the 300
        // ms sleep run without one. The later batch is expected to start with after-backend, so
        // before-backend is not delivered.
        distributor.init(prop);
        distributor.collect(event("before-backend"));
        Thread.sleep(300);

        distributor.initPersisBackend(recorder);
        distributor.collect(event("after-backend"));

        List<Event> batch = batches.poll(5, TimeUnit.SECONDS);
        assertEquals("after-backend", batch.get(0).getRelation().getEventId());
    }

    @Test
    public void fullQueueThrows() {
        // initDelay 60000 means nothing drains the queue, so with queueSize 1 the first event
        // fills it. The second collect is expected to throw IllegalStateException rather than
        // block or drop.
        LogDistributor distributor = distributor(1, 100, 60000);
        distributor.collect(event("first"));

        assertThrows(IllegalStateException.class, () -> distributor.collect(event("second")));
    }
}
