/*
 * Writes each message to Android Logcat at the given priority, and uses DEFAULT_TAG when the tag
 * is null.
 */
package com.dradatro.gameplus.core.logger;

import android.util.Log;

public class LogcatLogStrategy implements LogStrategy {
    static final String DEFAULT_TAG = "NO_TAG";

    @Override
    public void log(int priority, String tag, String message) {
        Utils.checkNotNull(message);

        Log.println(priority, (tag == null ? DEFAULT_TAG : tag), message);
    }
}
