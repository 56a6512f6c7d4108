/*
 * Serializable carrier of an event's data for sending. The context travels as its type name and
 * its already generated text, so the receiver gets strings rather than the context object.
 */
package com.garneno.dolog.core.event.dto;

import java.io.Serializable;
import java.util.Map;

/**
 * An event's data as sent: tags, logs, the context's name and its generated string.
 */
public class DataDTO implements Serializable {

    private Map<String, String> tags;

    private Map<String, String> logs;

    /**
     * The tests expect common-object here for a CommonObjectContext, which is the name it passes
     * to its superclass.
     */
    private String contextType;

    /**
     * Rendered text such as {"k":"v"}. fastjson writes it as a JSON string, not a nested object.
     */
    private String context;

    public Map<String, String> getTags() {
        return tags;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public Map<String, String> getLogs() {
        return logs;
    }

    public void setLogs(Map<String, String> logs) {
        this.logs = logs;
    }

    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
