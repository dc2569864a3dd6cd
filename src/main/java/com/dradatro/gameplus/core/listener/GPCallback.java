package com.dradatro.gameplus.core.listener;

import com.dradatro.gameplus.core.bean.ErrorResults;

/**
 * Generic result callback. RESULT is the success payload type; failures arrive as ErrorResults.
 */
public interface GPCallback<RESULT> {

    /**
     * Operation success callback
     *
     * @param result operation result
     */
    void onSuccess(RESULT result);

    /**
     * Operation failure callback
     *
     * @param error operation failure result
     */
    void onFailed(ErrorResults error);
}
