/*
 * Buffers tracing events in a bounded in-memory queue and hands them in batches to a persistence
 * backend. Events fed through collect are ignored until init has built the queue. A fixed-rate
 * task drains up to maxPerSend events each period. A collect that pushes the queue past maxPerSend
 * also triggers an early drain on a one-thread executor. Both drain paths share the queue and the
 * backend set by initPersisBackend, while a second scheduled task only logs the queue size at
 * debug level.
 */
package com.garneno.dolog.client.distribute;

import com.garneno.dolog.client.configuration.DistributorProp;
import com.garneno.dolog.client.persist.PersistTracingBackend;
import com.garneno.dolog.core.event.structure.EventTracing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TracingLogDistributor {

    private static final Logger log = LoggerFactory.getLogger(TracingLogDistributor.class);

    /**
     * Created eagerly at class load; the constructor does nothing, so every field stays null or
     * zero until init and initPersisBackend run.
     */
    private static TracingLogDistributor instance = new TracingLogDistributor();

    private LinkedBlockingQueue<EventTracing> queue;

    private ScheduledExecutorService scheduledService;

    private ExecutorService immediatelyService;

    /**
     * 日志分发监控服务
     */
    private ScheduledExecutorService monitorService;

    private PersistTracingBackend persisBackend;

    /**
     * Largest batch taken from the queue in one drain; init caps it at the queue capacity minus
     * one.
     */
    private int maxPerSend;

    /**
     * Milliseconds between scheduled drains, also used as the period of the monitor task.
     */
    private long perSendPeriod;

    public static TracingLogDistributor getInstance() {
        return instance;
    }

    public void initPersisBackend(PersistTracingBackend persisBackend) {
        this.persisBackend = persisBackend;
        log.info("log distributor persist backend init ready");
    }

    public void init(DistributorProp prop) {
        this.maxPerSend = prop.getMaxPerSend();
        // The cap keeps the early-drain test in collect reachable: with queue size 100 and
        // max-per-send 200, maxPerSend becomes 99, so a full queue of 100 still exceeds it.
        if (prop.getMaxPerSend() > prop.getQueueSize() - 1) {
            this.maxPerSend = prop.getQueueSize() - 1;
            log.warn("max-per-send size bigger than queue size will not work,will force change to {}", maxPerSend);
        }
        this.perSendPeriod = prop.getPerSendPeriod();
        this.queue = new LinkedBlockingQueue<>(prop.getQueueSize());
        this.scheduledService = Executors.newSingleThreadScheduledExecutor();
        // A fixed-rate task on a single thread never overlaps itself, so a slow persist delays
        // later scheduled drains instead of running them in parallel.
        this.scheduledService.scheduleAtFixedRate(this::processQueue, prop.getInitDelay(), this.perSendPeriod, TimeUnit.MILLISECONDS);
        this.immediatelyService = createImmediatelyExecutor();

        //队列监控服务
        this.monitorService = Executors.newSingleThreadScheduledExecutor();
        this.monitorService.scheduleAtFixedRate(this::distributorMonitor, prop.getInitDelay(), this.perSendPeriod, TimeUnit.MILLISECONDS);
        log.info("log distributor base init ready");
    }

    protected TracingLogDistributor() {
    }

    private ExecutorService createImmediatelyExecutor() {
        // One worker and a one-slot queue with DiscardPolicy: at most one early drain runs and one
        // waits, and any further request is dropped silently, leaving those events for the waiting
        // or scheduled drain.
        return new ThreadPoolExecutor(1


                , 1
                , 0L, TimeUnit.SECONDS
                , new LinkedBlockingDeque<>(1)
                , new ThreadPoolExecutor.DiscardPolicy());


    }


    /**
     * Can run at the same time on the scheduled thread and the immediate thread;
     * LinkedBlockingQueue.poll is thread-safe, so each event lands in exactly one batch.
     */
    private void processQueue() {
        List<EventTracing> handleList = new ArrayList<>();

        //大于最大value值就不处理了
        for (int i = 0; i < maxPerSend; i++) {
            // poll takes the head in one step and returns null once the queue is drained.
            EventTracing need = queue.poll();
            if (need == null) {
                break;
            }
            handleList.add(need);
        }

        // If maxPerSend is zero or negative the loop never runs and the empty batch is skipped in
        // persistSpanList.
        persistSpanList(handleList);
    }

    /**
     * An empty batch is skipped. A failure, or a backend not set yet, is logged and the batch is
     * dropped, so an exception never cancels the scheduled send.
     */
    private void persistSpanList(List<EventTracing> events) {
        if (events.isEmpty()) {
            if (log.isDebugEnabled()) {
                log.debug("persist span list is empty");
            }
            return;
        }

        try {
            this.persisBackend.persist(events);
        } catch (Exception ex) {
            log.error("persist span list have exception:" + ex.getMessage(), ex);
        }
    }

    private void distributorMonitor() {
        if (log.isDebugEnabled()) {
            log.debug("queue size is:" + queue.size());
        }
    }


    public void collect(EventTracing event) {
        if (!checkReady()) {
            log.warn("log distributor is not ready,can not to collect span");
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("collect event content: " + event.toString());
        }

        // add throws IllegalStateException when the bounded queue is already full, so that event
        // is not enqueued and the exception reaches the caller.
        this.queue.add(event);
        // Only a queue holding more than one batch triggers an early drain; smaller backlogs wait
        // for the scheduled period.
        if (this.queue.size() > this.maxPerSend) {
            immediatelyService.execute(this::processQueue);
        }
    }

    public void collect(List<EventTracing> eventList) {
        if (!checkReady()) {
            log.warn("log distributor is not ready,can not to collect span");
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("collect event list content: " + eventList.toString());
        }

        // addAll inserts events one at a time, so if the queue fills midway it throws
        // IllegalStateException with the earlier events already enqueued.
        this.queue.addAll(eventList);
        if (this.queue.size() > this.maxPerSend) {
            this.immediatelyService.execute(this::processQueue);
        }
    }


    /**
     * Readiness depends only on init having built the queue; whether a backend is set is not
     * checked here.
     */
    private boolean checkReady() {
        return this.queue != null;
    }
}
