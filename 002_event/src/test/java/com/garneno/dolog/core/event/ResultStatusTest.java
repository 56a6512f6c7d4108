package com.garneno.dolog.core.event;

import java.util.NoSuchElementException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * Job 8: codes convert back to their status, and an unknown code throws.
 */
public class ResultStatusTest {

    @Test
    public void convertsKnownValueAndRejectsUnknown() {
        assertEquals(ResultStatus.PASS, ResultStatus.convertWithValue(2));
        // 3 maps to no status, so conversion throws instead of returning null.
        assertThrows(NoSuchElementException.class, () -> ResultStatus.convertWithValue(3));
    }
}
