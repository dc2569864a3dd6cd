/* Stand-in for the networking library: answer of startDownload, delivered on the main looper. */
package com.zorro.networking.interfaces;

import com.zorro.networking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
