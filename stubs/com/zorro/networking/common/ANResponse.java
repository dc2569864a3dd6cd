/* Stand-in for the networking library: the outcome of a synchronous request (parsed result or error). */
package com.zorro.networking.common;

import com.zorro.networking.error.ANError;

import okhttp3.Response;

public class ANResponse<T> {
    final T result;
    final Response okHttpResponse;
    final ANError error;

    ANResponse(T result, Response okHttpResponse, ANError error) {
        this.result = result;
        this.okHttpResponse = okHttpResponse;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }
}
