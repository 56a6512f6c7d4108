/*
 * Servlet filter, run once per request, that clears the EventInfoThreadBagger context before
 * passing the request down the chain. It clears it again in a finally block, so the clearing also
 * happens when a later filter or handler throws.
 */
package com.garneno.dolog.client.filter;

import com.garneno.dolog.core.event.bagger.EventInfoThreadBagger;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * @Description: preventing request disturbance
 */
public class ThreadBaggerFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
        try {
            // cleaning potential disturbance
            EventInfoThreadBagger.cleanContext();
            // continue filter
            chain.doFilter(request, response);
        } finally {
            // cleaning
            EventInfoThreadBagger.cleanContext();
        }
    }
}
