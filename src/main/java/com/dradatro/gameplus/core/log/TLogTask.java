/*
 * Queue task that stores one log entry. doTask posts the insert to the background queue and
 * returns without waiting. Unlike TLogManager, it does not upload, and finishTask only defers to
 * BaseTask.
 */
package com.dradatro.gameplus.core.log;

import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.queue.BaseTask;
import com.dradatro.gameplus.core.queue.QueuedWork;
import com.dradatro.gameplus.core.room.LogDao;
import com.dradatro.gameplus.core.room.LogEntity;

public class TLogTask extends BaseTask {

    private String level;
    private String json;

    public TLogTask(String level,String json) {
        this.level = level;
        this.json = json;
    }

    @Override
    public void doTask() {
        super.doTask();
        QueuedWork.runSingleInBack(new Runnable() {
            @Override
            public void run() {
                LogDao logDao = GPInitManager.getInstance().getDatabase().logDao();
                // The logged count is taken before the insert, so it does not include this entry.
                GPLog.i("logDao.getAllCount()=="+logDao.getAllCount());
                logDao.insert(new LogEntity(level, json));
            }
        });
    }

    @Override
    public void finishTask() {
        super.finishTask();
    }

}
