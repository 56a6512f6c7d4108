/*
 * Buffers collected events in a bounded queue and hands them to a PersistBackend in batches of at
 * most maxPerSend. A single-thread scheduler drains one batch every perSendPeriod milliseconds.
 * collect also triggers an extra drain on a one-slot executor when the queue grows past
 * maxPerSend. init must run before collect, and initPersisBackend must run before any drain finds
 * events.
 */
package com.garneno.dolog.client.distribute;

import com.garneno.dolog.client.configuration.DistributorProp;
import com.garneno.dolog.client.persist.PersistBackend;
import com.garneno.dolog.core.event.Event;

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

/**
 * @Description: 输出日志的队列
 */
public class LogDistributor {

    private static final Logger log = LoggerFactory.getLogger(LogDistributor.class);

    /**
     * Eager singleton; the protected constructor leaves every field unset until init and
     * initPersisBackend are called.
     */
    private static LogDistributor instance = new LogDistributor();

    private LinkedBlockingQueue<Event> queue;

    private ScheduledExecutorService scheduledService;

    private ExecutorService immediatelyService;

    private ScheduledExecutorService monitorService;

    // 持久化backend接口
    private PersistBackend persisBackend;

    /**
     * Batch size per drain, clamped in init to at most the queue capacity minus one.
     */
    private int maxPerSend;

    private long perSendPeriod;

    public static LogDistributor getInstance() {
        return instance;
    }

    public void initPersisBackend(PersistBackend persisBackend) {
        this.persisBackend = persisBackend;
        log.info("log distributor persist backend init ready");
    }

    public PersistBackend getPersisBackend() {
        return persisBackend;
    }

    public void init(DistributorProp prop) {
        maxPerSend = prop.getMaxPerSend();

        // 如果maxPerSend大于队列的长度，则强制修改maxPerSend的值
        if (prop.getMaxPerSend() > (prop.getQueueSize() - 1)) {
            // The clamp is needed because the queue never holds more than its capacity, so
            // collect's size > maxPerSend test could otherwise never fire. With capacity 100 and
            // maxPerSend 200 the value becomes 99, and the 100th queued event triggers an
            // immediate drain.
            maxPerSend = prop.getQueueSize() - 1;
            log.warn("max-per-send size bigger than queue size will not work,will force change to {}", maxPerSend);
        }

        perSendPeriod = prop.getPerSendPeriod();
        // Bounded capacity; the LinkedBlockingQueue constructor rejects a non-positive size with
        // IllegalArgumentException.
        queue = new LinkedBlockingQueue<Event>(prop.getQueueSize());

        // 创建单线程的定时发送
        scheduledService = Executors.newSingleThreadScheduledExecutor();

        // 定时任务处理队列
        scheduledService.scheduleAtFixedRate(this::processQueue, prop.getInitDelay(), perSendPeriod, TimeUnit.MILLISECONDS);

        // 立刻发送任务
        immediatelyService = createImmediatelyExecutor();

        // 创建单线程的定时监控
        monitorService = Executors.newSingleThreadScheduledExecutor();

        // 定时监控队列长度
        monitorService.scheduleAtFixedRate(this::distributorMonitor, prop.getInitDelay(), perSendPeriod, TimeUnit.MILLISECONDS);

        log.info("log distributor base init ready");
    }

    protected LogDistributor() {

    }

    /**
     * create a single-thread pool that discards tasks submitted while it is busy.
     */
    private ExecutorService createImmediatelyExecutor() {
        // One worker plus a one-slot queue: while a drain runs, one more can wait, and further
        // submissions are silently dropped. The next scheduled or triggered drain still picks up
        // whatever remains queued.
        return new ThreadPoolExecutor(1,
                1,
                0L,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(1),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    private boolean checkReady() {
        return queue != null;
    }

    public void collect(Event event) {
        if (!checkReady()) {
            log.warn("log distributor is not ready,can not to collect span");
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug("collect event content: " + event.toString());
        }
        // add, unlike offer, throws IllegalStateException when the queue is full, and that
        // exception reaches the caller of collect.
        queue.add(event);

        if (queue.size() > maxPerSend) {
            immediatelyService.execute(this::processQueue);
        }
    }

    /**
     * Polls until it has maxPerSend events or the queue is empty, so one call never sends more
     * than one batch even if more events are waiting.
     */
    private void processQueue() {
        List<Event> handleList = new ArrayList<>();
        for (int i = 0; i < maxPerSend; i++) {
            Event need = queue.poll();
            if (need == null) {
                break;
            }
            handleList.add(need);
        }

        persistSpanList(handleList);
    }

    private void persistSpanList(List<Event> events) {
        if (events.isEmpty()) {
            if (log.isDebugEnabled()) {
                log.debug("persist span list is empty");
            }
            return;
        }

        // A failure, or a backend not set yet, is logged and the batch is dropped, so an exception
        // never cancels the scheduled send.
        try {
            persisBackend.persist(events);
        } catch (Exception ex) {
            log.error("persist span list have exception:" + ex.getMessage(), ex);
        }
    }

    private void distributorMonitor() {
        if (log.isDebugEnabled()) {
            log.debug("queue size is:" + queue.size());
        }
    }
}
