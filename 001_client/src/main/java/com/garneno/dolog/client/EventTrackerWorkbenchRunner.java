/*
 * Starts the workbench load test from a plain main method through JUnitCore and discards the
 * returned result.
 */
package com.garneno.dolog.client;

import org.junit.runner.JUnitCore;

public class EventTrackerWorkbenchRunner {

    public static void main(String[] args) {
        JUnitCore.runClasses(EventTrackerWorkbenchTest.class);
    }
}
