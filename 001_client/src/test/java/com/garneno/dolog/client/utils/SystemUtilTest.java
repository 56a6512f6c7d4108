/*
 * Checks that getHostAndPort joins getHost with the environment's server.port. An empty
 * MockEnvironment should give 8080, and the same environment should give 9090 once the property is
 * set, so the port is read at each call.
 */
package com.garneno.dolog.client.utils;

import org.junit.Test;
import org.springframework.mock.env.MockEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Job 7: host and server.port, 8080 when the port is unset.
 */
public class SystemUtilTest {

    @Test
    public void portFromServerPortOr8080() {
        MockEnvironment environment = new MockEnvironment();
        assertEquals(SystemUtil.getHost() + ":8080", SystemUtil.getHostAndPort(environment));

        environment.setProperty("server.port", "9090");
        assertEquals(SystemUtil.getHost() + ":9090", SystemUtil.getHostAndPort(environment));
    }
}
