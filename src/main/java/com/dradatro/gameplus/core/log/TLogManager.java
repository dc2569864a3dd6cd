/*
 * Stores each log row and then tries to upload a batch at once, with no timer. On the background
 * queue it inserts the row, counts rows, fetches up to uploadCount of them, and deletes that batch
 * only if the upload succeeded. Rows from a failed upload are retried when the next entry is
 * logged.
 */
package com.dradatro.gameplus.core.log;

import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.config.GPStaticConfig;
import com.dradatro.gameplus.core.net.CommonNetworkApi;
import com.dradatro.gameplus.core.queue.QueuedWork;
import com.dradatro.gameplus.core.room.LogDao;
import com.dradatro.gameplus.core.room.LogEntity;

import java.util.List;

public class TLogManager {

    /**
     * Fixed when the class loads.
     */
    private static int uploadCount = GPStaticConfig.getUploadLogCount();

    public static void uploadLog(final String level, final String json) {
        QueuedWork.runSingleInBack(new Runnable() {
            @Override
            public void run() {
                LogDao logDao = GPInitManager.getInstance().getDatabase().logDao();
                logDao.insert(new LogEntity(level, json));
                int allCount = logDao.getAllCount();
                List<LogEntity> data;
                if (allCount > uploadCount){
                    data = logDao.getCountData(uploadCount);
                }else {
                    data = logDao.getCountData(allCount);
                }
                boolean isSuccess = CommonNetworkApi.getInstance().batchUploadLog(data);
                if(isSuccess){
                    logDao.delete(data);
                }
            }
        });
    }

}
