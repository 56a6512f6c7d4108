package com.garneno.dolog.core.event.bagger;

/**
 * Application-wide holder of the application name and instance id that each new event's info
 * carries.
 */
public class ApplicationInfoBagger {

    /**
     * Info copies these values when each event is built. Set them before creating events, because
     * events already built keep the old values.
     */
    private static final ApplicationInfoBagger instance = new ApplicationInfoBagger();

    private String applicationName;

    private String instanceId;

    public static ApplicationInfoBagger getInstance() {
        return instance;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}
