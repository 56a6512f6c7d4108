/*
 * Exposes one eagerly created shared instance through a public static field, offering
 * createEventTrace for an EventTrace argument.
 */
package com.garneno.dolog.client.trace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventTraceAction {

    private static final Logger log = LoggerFactory.getLogger(EventTraceAction.class);

    public static final EventTraceAction instance = new EventTraceAction();


    public void createEventTrace(EventTrace eventTrace) {

    }

}
