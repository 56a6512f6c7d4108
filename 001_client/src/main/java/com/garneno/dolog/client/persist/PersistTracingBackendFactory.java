/*
 * Builds the persistence backend named by the configured type, returning an initialized Restful
 * backend or null for any other type.
 */
package com.garneno.dolog.client.persist;

import com.garneno.dolog.client.configuration.PersistProp;
import com.garneno.dolog.client.persist.restful.RestfulTracingBackend;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersistTracingBackendFactory {

    private static final Logger log = LoggerFactory.getLogger(PersistTracingBackendFactory.class);

    public static PersistTracingBackend create(PersistProp prop) {
        PersistTracingBackend persistBackend = null;
        // Only Restful is handled; other types log an error and yield null, which callers must
        // check, and a null type makes this switch throw NullPointerException.
        switch (prop.getType()) {
            case Restful:
                persistBackend = createRestful(prop);
                break;
            default:
                log.error("persis backend type is not support");
                break;
        }

        return persistBackend;

    }

    private static PersistTracingBackend createRestful(PersistProp prop) {
        RestfulTracingBackend backend = new RestfulTracingBackend();
        backend.init(prop);
        return backend;

    }
}
