/*
 * Spring configuration that binds DistributorProp and PersistProp, then exposes the shared
 * LogDistributor and a ThreadBaggerFilter as beans.
 */
package com.garneno.dolog.client.configuration;

import com.garneno.dolog.client.distribute.LogDistributor;
import com.garneno.dolog.client.filter.ThreadBaggerFilter;
import com.garneno.dolog.client.persist.PersistBackendFactory;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Imported by @EnableDoLog: binds the settings and starts the log distributor with its backend.
 */
@Configuration
@EnableConfigurationProperties({DistributorProp.class, PersistProp.class})
public class DoLogConfiguration {

    @Bean
    public LogDistributor logDistributor(DistributorProp distributorProp, PersistProp persistProp) {
        // The bean is the process-wide singleton, so EventTracker.collect reaches the same
        // distributor that Spring configured here.
        LogDistributor distributor = LogDistributor.getInstance();
        // The backend is attached before init runs, so it is already in place when the distributor
        // starts.
        distributor.initPersisBackend(PersistBackendFactory.create(persistProp));
        distributor.init(distributorProp);
        return distributor;
    }

    @Bean
    public ThreadBaggerFilter threadBaggerFilter() {
        return new ThreadBaggerFilter();
    }
}
