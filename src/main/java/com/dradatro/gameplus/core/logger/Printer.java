/*
 * Declares a logging front end. Callers can pick a tag, log at several levels with format
 * arguments or a throwable, print json and xml text, and add or clear the registered LogAdapters.
 */
package com.dradatro.gameplus.core.logger;

/**
 * Description: Robust log print.
 */
public interface Printer {

    Printer t(String tag);

    void d(String message, Object... args);

    void w(String message, Object... args);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void wtf(String message, Object... args);

    void json(String json);

    void xml(String xml);

    void log(int priority, String tag, String message, Throwable throwable);

    void clearLogAdapters();

    void d(Object object);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void addAdapter(LogAdapter adapter);
}
