/*
 * Records, looks up and removes payment orders in the local database, keyed by order id. Each
 * method hands its database work to QueuedWork.runSingleInBack and returns at once, so no method
 * returns a value; a lookup's result arrives only through its callback, on whichever thread runs
 * the task.
 */
package com.dradatro.gameplus.core.pay;

import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.queue.QueuedWork;
import com.dradatro.gameplus.core.room.GPPayEntity;

/**
 * 计费数据库管理类
 */
public class GPPayDatabaseManager {

    public static void insert(final String orderId, final String productId, final String productType) {
        QueuedWork.runSingleInBack(new Runnable() {
            @Override
            public void run() {
                // GPConstants.uid and GPConstants.token are read when the task runs, not when
                // insert is called, so a login change in between is what gets stored.
                GPInitManager.getInstance().getDatabase().gpPayDao().insert(
                        new GPPayEntity(orderId, productId, productType, GPConstants.uid, GPConstants.token)
                );
            }
        });
    }

    public static void getPayEntity(final String orderId, final GPCallback<GPPayEntity> callback) {
        QueuedWork.runSingleInBack(new Runnable() {
            @Override
            public void run() {
                GPPayEntity payEntity = GPInitManager.getInstance().getDatabase().gpPayDao().getByOrderId(orderId);
                // A null callback just drops the result; otherwise onSuccess gets whatever
                // getByOrderId returned, unchecked, so the callback must cope with an order that
                // was never stored.
                if (callback != null) {
                    callback.onSuccess(payEntity);
                }
            }
        });
    }

    public static void deleteFormOrderId(final String orderId) {
        QueuedWork.runSingleInBack(new Runnable() {
            @Override
            public void run() {
                GPInitManager.getInstance().getDatabase().gpPayDao().deleteFormOrderId(orderId);
            }
        });
    }
}
