package com.garneno.dolog.core.event.structure;

import com.garneno.dolog.core.event.bagger.ApplicationInfoBagger;

/**
 * Where and when an event happened: the application name and instance id held by
 * ApplicationInfoBagger when the event is built, its start time and, once finished, its finish
 * time (epoch milliseconds).
 */
public class Info {

    private final String applicationName;

    private final String instanceId;

    private final long startTime;

    /**
     * A Long that stays null until finish is called. startTime is always set.
     */
    private Long finishTime;

    /**
     * A name or instance id set in ApplicationInfoBagger after this point is not seen by this
     * event.
     */
    public Info() {
        ApplicationInfoBagger bagger = ApplicationInfoBagger.getInstance();
        this.applicationName = bagger.getApplicationName();
        this.instanceId = bagger.getInstanceId();
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Calling it again overwrites the earlier finish time.
     */
    public void finish() {
        this.finishTime = System.currentTimeMillis();
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public Long getFinishTime() {
        return finishTime;
    }
}
