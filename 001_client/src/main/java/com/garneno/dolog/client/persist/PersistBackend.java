/*
 * Contract for event sinks: init once with persistence settings, then persist batches of events.
 */
package com.garneno.dolog.client.persist;

import com.garneno.dolog.client.configuration.PersistProp;
import com.garneno.dolog.core.event.Event;

import java.util.List;

public interface PersistBackend {

    public void init(PersistProp prop);

    public void persist(List<Event> events);
}
