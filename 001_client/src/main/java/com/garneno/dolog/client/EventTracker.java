/*
 * Builds events for application code and hands finished ones to the shared LogDistributor. A root
 * event gets an event id, trace id, scene and node. A child event gets its own id, its parent's
 * event id, the same trace id and a node, but no scene, so root and child are tied by
 * parentEventId and traceId. collect only forwards to the singleton distributor.
 */
package com.garneno.dolog.client;

import com.garneno.dolog.client.distribute.LogDistributor;
import com.garneno.dolog.core.event.Event;
import com.garneno.dolog.core.event.structure.Data;

/**
 * Entry point for application code: builds root and child events and hands them to the
 * distributor.
 */
public class EventTracker {

    public static Event createRootEvent(String eventId, String traceId, String scene, String node, Data data) {
        Event.Builder builder = new Event.Builder();
        builder.getRelationBuilder().eventId(eventId).traceId(traceId);
        builder.getFlowBuilder().scene(scene).node(node);
        return builder.build(data);
    }

    public static Event createChildEvent(String eventId, String parentEventId, String traceId, String node, Data data) {
        Event.Builder builder = new Event.Builder();
        builder.getRelationBuilder().eventId(eventId).parentEventId(parentEventId).traceId(traceId);
        builder.getFlowBuilder().node(node);
        return builder.build(data);
    }

    public static void collect(Event event) {
        LogDistributor.getInstance().collect(event);
    }
}
