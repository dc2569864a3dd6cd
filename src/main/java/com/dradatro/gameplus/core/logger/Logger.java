package com.dradatro.gameplus.core.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static entry point for SDK logging. A message goes to every registered adapter whose
 * isLoggable accepts it; with no adapter registered nothing is printed.
 */
public final class Logger {

    private static final List<LogAdapter> logAdapters = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    /**
     * Registers an adapter. An adapter of the same class that is already registered is replaced,
     * so configuring output again (e.g. GPLog.setDebugLog(false) after setDebugLog(true)) takes
     * the new setting instead of stacking a second printer beside the old one.
     */
    public static void addLogAdapter(LogAdapter adapter) {
        Utils.checkNotNull(adapter);
        synchronized (logAdapters) {
            for (LogAdapter registered : logAdapters) {
                if (registered.getClass() == adapter.getClass()) {
                    logAdapters.remove(registered);
                }
            }
            logAdapters.add(adapter);
        }
    }

    public static void v(String message) {
        log(Log.VERBOSE, message);
    }

    public static void d(String message) {
        log(Log.DEBUG, message);
    }

    public static void i(String message) {
        log(Log.INFO, message);
    }

    public static void w(String message) {
        log(Log.WARN, message);
    }

    public static void e(String message) {
        log(Log.ERROR, message);
    }

    /**
     * A null message is printed as "null". The tag is left to each adapter's format strategy.
     */
    private static void log(int priority, String message) {
        String text = message == null ? "null" : message;
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, null)) {
                adapter.log(priority, null, text);
            }
        }
    }
}
