/*
 * Buffers analytics events in a local table and uploads them in batches from a single-thread timer
 * that fires every GPStaticConfig.getUploadDataTime() seconds. uploadEventData stops the timer,
 * inserts the row on the background queue and starts the timer again. Because the initial delay is
 * zero, each new event triggers an immediate pass. A pass removes rows only after a successful
 * upload, leaving failed ones for the next pass.
 */
package com.dradatro.gameplus.core.log;

import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.config.GPStaticConfig;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.net.CommonNetworkApi;
import com.dradatro.gameplus.core.queue.QueuedWork;
import com.dradatro.gameplus.core.room.TDataDao;
import com.dradatro.gameplus.core.room.TDataEntity;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TDataManager {
    private static ScheduledExecutorService scheduler;
    /**
     * Read once when the class loads, so later config changes do not alter the batch size.
     */
    private static int uploadCount = GPStaticConfig.getUploadDataCount();

    public static void uploadEventData(final String level,final String json){
        try {
            QueuedWork.runSingleInBack(new Runnable() {
                @Override
                public void run() {
                    TDataManager.stop();
                    GPInitManager.getInstance().getDatabase().tDataDao().insert(new TDataEntity(level, json));
                    TDataManager.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs while a scheduler exists, so repeated calls do not create a second timer.
     */
    public static void start() {
        try {
            if (scheduler == null) {
                scheduler = Executors.newScheduledThreadPool(1);
                synchronized (scheduler) {
                    scheduler.scheduleAtFixedRate(todoOperation, 0, GPStaticConfig.getUploadDataTime(), TimeUnit.SECONDS);
                }
            }else {
                GPLog.i("数据定时器正在运行!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * shutdown stops future runs but does not interrupt a pass already running. Clearing the field
     * lets the next start build a new scheduler.
     */
    public static void stop() {
        try {
            if(scheduler != null) {
                synchronized (scheduler) {
                    if (scheduler != null && !scheduler.isShutdown()){
                        scheduler.shutdown();
                        scheduler = null;
                        GPLog.i("数据定时器关闭!");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void restart() {
        stop();
        start();
    }

    /**
     * Runs one pass on the calling thread, independently of the timer.
     */
    public static void trigger() {
        todoOperation.run();
    }

    private static final Runnable todoOperation = new Runnable() {
        /**
         * Synchronized: stop() does not wait for a pass in progress, so a pass of the next timer
         * waits here until the earlier one has deleted the rows it sent.
         */
        @Override
        public synchronized void run() {
            // Catching everything here also keeps the periodic task alive, since a scheduled task
            // that throws is not run again.
            try {
                TDataDao dataDao = GPInitManager.getInstance().getDatabase().tDataDao();
                List<TDataEntity> data;
                int allCount = dataDao.getAllCount();
                GPLog.d("TDataEntity Count="+allCount);
                if(allCount > 0){
                    // The batch size is the smaller of the row count and uploadCount. With 250
                    // rows and an uploadCount of 100, 100 rows are sent and the rest wait for
                    // later passes.
                    if (allCount > uploadCount){
                        data = dataDao.getCountData(uploadCount);
                    }else {
                        data = dataDao.getCountData(allCount);
                    }
                    boolean isSuccess = CommonNetworkApi.getInstance().batchUploadData(data);
                    if(isSuccess){
                        dataDao.delete(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
