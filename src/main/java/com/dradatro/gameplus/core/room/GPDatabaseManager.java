/*
 * Runs agreement-table calls on QueuedWork's single background thread against the database
 * obtained from GPInitManager, not on the caller's thread. That executor runs jobs one by one in
 * submission order, so a lookup submitted after an insert or a delete for the same user sees the
 * result of that change. Results reach the callback on that background thread, not on the main
 * thread.
 */
package com.dradatro.gameplus.core.room;

import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.queue.QueuedWork;

public class GPDatabaseManager {

    public static void insertAgreement(final String userId, final boolean agreementChecked, final String agreementIds) {
        QueuedWork.runSingleInBack(new Runnable() {
            @Override
            public void run() {
                // Replaces any earlier row with the same userId, and a failure here is not
                // reported to the caller.
                GPInitManager.getInstance().getDatabase().gpAgreementDao().insert(new GPAgreementEntity(userId, agreementChecked, agreementIds));
            }
        });
    }

    public static void getAgreementEntity(final String userId, final GPCallback<GPAgreementEntity> callback) {
        QueuedWork.runSingleInBack(new Runnable() {
            @Override
            public void run() {
                GPAgreementEntity gpAgreementEntity;
                try {
                    // A null result means there is no saved row for this user, and onSuccess
                    // receives it unchanged.
                    gpAgreementEntity = GPInitManager.getInstance().getDatabase().gpAgreementDao().getByUserId(userId);
                } catch (RuntimeException e) {
                    // A failed lookup is reported, so that the login waiting on it can end.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(ErrorUtils.getErrorResults(GPCode.UNKNOWN_ERROR));
                    }
                    return;
                }
                // A null callback is allowed; the lookup still runs, but its result is dropped.
                if (callback != null) {
                    callback.onSuccess(gpAgreementEntity);
                }
            }
        });
    }

    public static void deleteAgreementFormUserId(final String userId) {
        QueuedWork.runSingleInBack(new Runnable() {
            @Override
            public void run() {
                // A user with no saved row is a no-op, and no result is reported back.
                GPInitManager.getInstance().getDatabase().gpAgreementDao().deleteFormUserId(userId);
            }
        });
    }
}
