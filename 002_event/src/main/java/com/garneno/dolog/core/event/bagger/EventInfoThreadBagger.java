/*
 * Keeps a per-thread map of values, created on first access, so code on the same thread can share
 * data such as the last parent event id without passing it through calls. Entries written on one
 * thread are not visible on another.
 */
package com.garneno.dolog.core.event.bagger;

import java.util.HashMap;
import java.util.Map;

public class EventInfoThreadBagger {

    private final static String LAST_PARENT_EVENT_ID_KEY = "lastParentEventId";

    final static ThreadLocal<Map<String, Object>> baggerData = new ThreadLocal<>();


    /**
     * Creates and binds the map on first use, so callers never get null; every accessor below goes
     * through here.
     */
    public static Map<String, Object> getData() {
        Map<String, Object> data = baggerData.get();
        if (data == null) {
            data = new HashMap<>();
            baggerData.set(data);
        }
        return data;
    }

    /**
     * Empties the map but keeps it bound to the thread; if no map exists yet, none is created.
     */
    public static void cleanContext() {
        Map<String, Object> data = baggerData.get();
        if (data != null && !data.isEmpty()) {
            data.clear();
        }
    }


    public static void putIntoData(String key, Object value) {
        getData().put(key, value);
    }

    public static Object getFromData(String key) {
        return getData().get(key);
    }


    public static void setLastParentEventId(String eventId) {
        putIntoData(LAST_PARENT_EVENT_ID_KEY, eventId);
    }

    public static String getLastParentEventId() {
        return getFromData(LAST_PARENT_EVENT_ID_KEY).toString();
    }

}
