/* Stand-in for the networking library: interceptor applying the timeouts set with AndroidNetworking.setDynamicTimeout. */
package com.zorro.networking.interceptors;

import com.zorro.networking.AndroidNetworking;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Uses the timeouts in force when the request was built (kept as its int[] tag), else the current
 * ones; values of 0 or less leave the client's timeouts.
 */
public class DynamicConnectTimeout implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        int[] timeouts = chain.request().tag(int[].class);
        if (timeouts == null) {
            timeouts = AndroidNetworking.getDynamicTimeout();
        }
        Chain next = chain;
        if (timeouts[0] > 0) {
            next = next.withConnectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        }
        if (timeouts[1] > 0) {
            next = next.withReadTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        }
        if (timeouts[2] > 0) {
            next = next.withWriteTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        }
        return next.proceed(next.request());
    }
}
