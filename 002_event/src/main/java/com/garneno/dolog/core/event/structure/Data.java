package com.garneno.dolog.core.event.structure;

import com.garneno.dolog.core.event.business.AbstractDataContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The business data of an event: free tags and logs, and one data context.
 */
public class Data {

    /**
     * Final and created here. Callers fill the maps through the getters.
     */
    private final Map<String, String> tags = new HashMap<>();

    private final Map<String, String> logs = new HashMap<>();

    /**
     * null until setContext is called.
     */
    private AbstractDataContext context;

    public Map<String, String> getTags() {
        return tags;
    }

    public Map<String, String> getLogs() {
        return logs;
    }

    public AbstractDataContext getContext() {
        return context;
    }

    public void setContext(AbstractDataContext context) {
        this.context = context;
    }
}
