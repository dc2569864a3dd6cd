/* Stand-in for the networking library: answer of getAsOkHttpResponseAndObject (OkHttp response, body already read, plus parsed body), on the main looper. */
package com.zorro.networking.interfaces;

import com.zorro.networking.error.ANError;

import okhttp3.Response;

public interface OkHttpResponseAndParsedRequestListener<T> {
    void onResponse(Response okHttpResponse, T response);

    void onError(ANError anError);
}
