/*
 * Outcome codes for an event result, each tied to a fixed int so it can be stored as a number and
 * converted back.
 */
package com.garneno.dolog.core.event;

import java.util.NoSuchElementException;

public enum ResultStatus {

    /**
     * 成功
     */
    SUCCESS(0),

    /**
     * 失败
     */
    FAIL(1),

    /**
     * 跳过
     */
    PASS(2);

    private final int value;

    ResultStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Linear search over values(); an unknown code such as 3 throws NoSuchElementException instead
     * of returning null.
     */
    public static ResultStatus convertWithValue(int value) {
        for (ResultStatus result : values()) {
            if (result.getValue() == value) {
                return result;
            }
        }
        throw new NoSuchElementException("Result type is not value with:" + value);
    }
}
