/*
 * Two helper methods build sample events without collecting them. One is a successful root event
 * with fresh event and trace ids. The other is a failed child event whose parent and trace ids are
 * random, so it links to no root built here.
 */
package com.garneno.dolog.client;

import com.garneno.dolog.core.event.Event;
import com.garneno.dolog.core.event.structure.Data;

import java.util.UUID;

public class EventTrackerTest {

    public Event rootEventCreate() {

        String eid = UUID.randomUUID().toString();
        String tid = UUID.randomUUID().toString();
        String scene = "hello word";
        String node = "start_1";
        Data data = new Data();
        Event event = EventTracker.createRootEvent(eid, tid, scene, node, data);
        event.getResult().success();

        return event;
    }

    public Event childEventCreate() {

        String eid = UUID.randomUUID().toString();
        String pid = UUID.randomUUID().toString();
        String tid = UUID.randomUUID().toString();
        String node = "start_1";
        Data data = new Data();
        Event event = EventTracker.createChildEvent(eid, pid, tid, node, data);
        // Unlike the root, the child also calls finish on its info after recording the failure.
        event.getResult().fail("error msg");
        event.getInfo().finish();

        return event;
    }
}
