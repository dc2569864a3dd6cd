/*
 * Listener for bind results: each outcome names the PlatformType, with GPBindData on success or
 * ErrorResults on failure.
 */
package com.dradatro.gameplus.api.listener;

import com.dradatro.gameplus.api.bean.GPBindData;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.enums.PlatformType;

public interface BindStatusCallback {

    void onSuccess(PlatformType type, GPBindData data);

    void onFailed(PlatformType type, ErrorResults results);
}
