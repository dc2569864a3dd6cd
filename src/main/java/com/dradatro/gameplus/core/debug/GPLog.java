/*
 * Routes the SDK's log calls through the Logger facade under the single tag "GamePlus" and lets
 * logging be switched on or off. setDebugLog registers an AndroidLogAdapter that uses a pretty
 * format strategy and answers every loggability check with the flag it was given. The level
 * methods e, i, d, v and w each pass one message on to Logger. Any exception from those calls is
 * caught and printed, so a failing log call does not reach the caller.
 */
package com.dradatro.gameplus.core.debug;

import com.dradatro.gameplus.core.logger.AndroidLogAdapter;
import com.dradatro.gameplus.core.logger.Logger;
import com.dradatro.gameplus.core.logger.PrettyFormatStrategy;

/**
 * @Desc: 重封装LOG，可手动关闭
 */
public class GPLog {
    private static final String TAG = "GamePlus";
    public static void setDebugLog(final boolean isEnabled) {
        try {
            // The strategy is asked for a method count of 3 and the shared tag.
            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .methodCount(3).tag(TAG).build();
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
                @Override
                public boolean isLoggable(int priority, String tag) {
                    // The flag is captured when setDebugLog runs, so this adapter keeps that
                    // answer for all priorities and tags; calling setDebugLog again does not
                    // change it.
                    return isEnabled;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String msg) {
        try {
            Logger.e(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void i(String msg) {
        try {
            Logger.i(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void d(String msg) {
        try {
            Logger.d(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(String msg) {
        try {
            Logger.v(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(String msg) {
        try {
            Logger.w(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
