/*
 * Builds and initializes the PersistBackend selected by the configured type; only Restful is
 * handled.
 */
package com.garneno.dolog.client.persist;

import com.garneno.dolog.client.configuration.PersistProp;
import com.garneno.dolog.client.persist.restful.RestfulBackend;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersistBackendFactory {

    private static final Logger log = LoggerFactory.getLogger(PersistBackendFactory.class);

    public static PersistBackend create(PersistProp prop) {
        PersistBackend persistBackend = null;

        switch (prop.getType()) {
            case Restful:
                persistBackend = createRestful(prop);
                break;
            // Any other type only logs an error, so the method returns null and callers must check
            // for it; a null type makes the switch throw NullPointerException.
            default:
                log.error("persis backend type is not support");
        }

        return persistBackend;
    }

    private static PersistBackend createRestful(PersistProp prop) {
        RestfulBackend backend = new RestfulBackend();
        backend.init(prop);

        return backend;
    }
}
