/*
 * Holds the log distributor's settings, which Spring binds from properties under
 * dolog.distributor; a field keeps its default when the property is absent.
 */
package com.garneno.dolog.client.configuration;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Queue and batch settings of the log distributor; times in milliseconds.
 */
@ConfigurationProperties(prefix = "dolog.distributor")
public class DistributorProp {

    /**
     * Capacity of the distributor's queue. With queueSize 5 and maxPerSend 100, LogDistributorTest
     * expects a first batch of 4.
     */
    private int queueSize = 50000;

    private int maxPerSend = 500;

    /**
     * Gap between scheduled sends; initDelay is the wait before the first one.
     */
    private long perSendPeriod = 200;

    private long initDelay = 1000;

    public int getQueueSize() {
        return queueSize;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public int getMaxPerSend() {
        return maxPerSend;
    }

    public void setMaxPerSend(int maxPerSend) {
        this.maxPerSend = maxPerSend;
    }

    public long getPerSendPeriod() {
        return perSendPeriod;
    }

    public void setPerSendPeriod(long perSendPeriod) {
        this.perSendPeriod = perSendPeriod;
    }

    public long getInitDelay() {
        return initDelay;
    }

    public void setInitDelay(long initDelay) {
        this.initDelay = initDelay;
    }
}
