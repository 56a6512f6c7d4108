/*
 * Spring test that gets the ThreadBaggerFilter bean declared through @EnableDoLog and calls
 * doFilter directly with a mock request, a mock response and a lambda chain. One case leaves data
 * in the thread's bagger beforehand and expects it to be empty inside the chain and after. The
 * other throws from the chain and expects the bagger to be cleared anyway.
 */
package com.garneno.dolog.client.filter;

import com.garneno.dolog.client.annotation.EnableDoLog;
import com.garneno.dolog.core.event.bagger.EventInfoThreadBagger;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.ServletException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: the filter that @EnableDoLog declares clears the thread's bagger around each request.
 */
@RunWith(SpringRunner.class)
@EnableDoLog
public class ThreadBaggerFilterTest {

    @Autowired
    private ThreadBaggerFilter filter;

    @Test
    public void baggerIsClearedBeforeAndAfterTheChain() throws Exception {
        // Plays the part of data left by an earlier request on the same thread, which the chain
        // must not see.
        EventInfoThreadBagger.putIntoData("left", "over");
        AtomicBoolean emptyInChain = new AtomicBoolean();

        filter.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), (request, response) -> {
            emptyInChain.set(EventInfoThreadBagger.getData().isEmpty());
            // Writes through the bagger inside the chain; the check after doFilter expects the
            // thread's data to be empty again.
            EventInfoThreadBagger.setLastParentEventId("parent_1");
            assertEquals("parent_1", EventInfoThreadBagger.getLastParentEventId());
        });

        assertTrue(emptyInChain.get());
        assertTrue(EventInfoThreadBagger.getData().isEmpty());
    }

    @Test
    public void baggerIsClearedWhenTheChainThrows() {
        // The chain's ServletException is expected to come out of doFilter, and the bagger to be
        // cleared all the same.
        assertThrows(ServletException.class, () -> filter.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(),
                (request, response) -> {
                    EventInfoThreadBagger.setLastParentEventId("parent_2");
                    throw new ServletException("failed");
                }));

        assertTrue(EventInfoThreadBagger.getData().isEmpty());
    }
}
