package com.talnoria.helpers.time;

/**
 * Short "time ago" texts for the Twitter timeline.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Gives the time between two instants in its largest whole unit, e.g. "5m fa": hours from one
     * hour on, minutes from one minute on, seconds below that (a time in the future counts as 0s).
     *
     * @param nowSec the present, in seconds since the epoch
     * @param thenSec the past instant, in seconds since the epoch
     * @param hours label after the hours (e.g. "h")
     * @param minutes label after the minutes (e.g. "m")
     * @param seconds label after the seconds (e.g. "s")
     * @param suffix word after the amount (e.g. "fa")
     */
    public static String formatTimeAgo(long nowSec, long thenSec, String hours, String minutes, String seconds, String suffix) {
        long elapsed = Math.max(0, nowSec - thenSec);
        String amount;
        if (elapsed >= 3600)
            amount = (elapsed / 3600) + hours;
        else if (elapsed >= 60)
            amount = (elapsed / 60) + minutes;
        else
            amount = elapsed + seconds;
        return amount + " " + suffix;
    }
}
