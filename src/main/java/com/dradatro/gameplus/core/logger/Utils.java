package com.dradatro.gameplus.core.logger;

/**
 * Small checks shared by the logger classes.
 */
final class Utils {

    private Utils() {
    }

    /**
     * Returns obj, or throws NullPointerException when it is null.
     */
    static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
