/* Stand-in for the networking library: answer of getAsObject, delivered on the main looper. */
package com.zorro.networking.interfaces;

import com.zorro.networking.error.ANError;

public interface ParsedRequestListener<T> {
    void onResponse(T response);

    void onError(ANError anError);
}
