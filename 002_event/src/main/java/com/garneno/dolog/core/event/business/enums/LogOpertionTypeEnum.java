package com.garneno.dolog.core.event.business.enums;

/**
 * Names the kind of operation a log entry describes, with other as the fallback.
 */
public enum LogOpertionTypeEnum {
        add,
        update,
        delete,
        other
}
