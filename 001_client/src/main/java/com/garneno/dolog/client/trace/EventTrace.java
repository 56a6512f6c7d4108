package com.garneno.dolog.client.trace;

/**
 * The trace handed to EventTraceAction.createEventTrace; nothing reads a member of it yet.
 */
public class EventTrace {

}
