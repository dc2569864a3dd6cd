package com.dradatro.gameplus.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for amounts sent to the server and the event log.
 */
public class TFormatUtils {

    /**
     * Rounds to two decimals, halves away from zero: 0.995 gives 1.0, 4.994 gives 4.99. The value
     * goes through its shortest decimal text first, so a float amount such as 0.99f (stored as
     * 0.99000000953...) rounds as 0.99. NaN and infinities are returned unchanged.
     */
    public static double formatTo2(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(shortestText(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String shortestText(double value) {
        // A double that holds a widened float prints as the float would; anything else keeps
        // its own digits.
        float asFloat = (float) value;
        if ((double) asFloat == value) {
            return Float.toString(asFloat);
        }
        return Double.toString(value);
    }
}
