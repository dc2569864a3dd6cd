package com.dradatro.gameplus.core.logger;

/**
 * Determine how to print log
 */
public interface LogStrategy {
    /**
     * Writes one message at the given priority to some output.
     */
    void log(int priority, String tag, String message);
}
