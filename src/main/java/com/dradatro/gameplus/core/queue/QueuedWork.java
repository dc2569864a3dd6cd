/*
 * Hands a Runnable either to one of four shared executors, all created once when the class is
 * loaded, or to the Android main thread through a Handler. The single-thread executor runs its
 * jobs one at a time in submission order, the fixed and scheduled pools run up to five at once,
 * and the cached pool adds threads as needed.
 */
package com.dradatro.gameplus.core.queue;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QueuedWork {
    private static ExecutorService fixedExecutor;
    private static ExecutorService cachedExecutor;
    private static ExecutorService scheduledExecutor;
    private static ExecutorService singleExecutor;
    private static Handler uiHandler;

    static {
        fixedExecutor = Executors.newFixedThreadPool(5);
        cachedExecutor = Executors.newCachedThreadPool();
        scheduledExecutor = Executors.newScheduledThreadPool(5);
        singleExecutor = Executors.newSingleThreadExecutor();
    }

    public static void runFixedInBack(Runnable runnable) {
        if (fixedExecutor != null) {
            fixedExecutor.execute(runnable);
        }
    }

    public static void runCachedInBack(Runnable runnable) {
        if (cachedExecutor != null) {
            cachedExecutor.execute(runnable);
        }
    }

    public static void runScheduledInBack(Runnable runnable) {
        // Plain execute on the scheduled pool runs the job right away, with no delay.
        if (scheduledExecutor != null) {
            scheduledExecutor.execute(runnable);
        }
    }

    public static void runSingleInBack(Runnable runnable) {
        if (singleExecutor != null) {
            singleExecutor.execute(runnable);
        }
    }

    public static void runInMain(Runnable runnable) {
        if (uiHandler == null) {
            // Made on the first runInMain call and reused afterwards.
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(runnable);
    }
}
