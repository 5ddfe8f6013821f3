package com.talnoria.helpers.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    private static final long NOW = 1_700_000_000L;

    @Test
    public void givesTheLargestWholeUnitWithTheLabelsAndSuffix() {
        assertEquals("12s fa", TimeFormatter.formatTimeAgo(NOW, NOW - 12, "h", "m", "s", "fa"));
        assertEquals("5m fa", TimeFormatter.formatTimeAgo(NOW, NOW - 5 * 60 - 59, "h", "m", "s", "fa"));
        assertEquals("3h fa", TimeFormatter.formatTimeAgo(NOW, NOW - 3 * 3600 - 120, "h", "m", "s", "fa"));
        assertEquals("50h fa", TimeFormatter.formatTimeAgo(NOW, NOW - 50 * 3600, "h", "m", "s", "fa"));
    }
}
