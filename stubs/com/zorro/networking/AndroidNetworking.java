/* Stand-in for the networking library: a small working replacement over OkHttp and Gson, only the members the SDK calls. */
package com.zorro.networking;

import android.content.Context;
import android.text.TextUtils;

import com.zorro.networking.common.ANRequest;
import com.zorro.networking.interceptors.HttpLoggingInterceptor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Entry point: keeps the client every request goes through and the timeouts set with
 * setDynamicTimeout. When the system property {@code gameplus.server} holds a base URL (e.g.
 * http://127.0.0.1:8080), the last application interceptor of the client replaces each request's
 * scheme, host and port by it, keeping path and query. The property is read per request.
 */
public class AndroidNetworking {

    private static final String SERVER_PROPERTY = "gameplus.server";

    private static OkHttpClient baseClient;
    private static HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
    private static volatile OkHttpClient client;
    private static volatile int[] dynamicTimeout = {0, 0, 0};

    private AndroidNetworking() {
    }

    /**
     * Keeps okHttpClient (its interceptors run for every request); logging true also turns on
     * body logging, as enableLogging(Level.BODY) does.
     */
    public static synchronized void initialize(Context context, OkHttpClient okHttpClient, boolean logging) {
        baseClient = okHttpClient;
        if (logging) {
            logLevel = HttpLoggingInterceptor.Level.BODY;
        }
        client = null;
    }

    public static synchronized void enableLogging(HttpLoggingInterceptor.Level level) {
        logLevel = level == null ? HttpLoggingInterceptor.Level.NONE : level;
        client = null;
    }

    /**
     * Timeouts in milliseconds for the requests built from now on (applied by DynamicConnectTimeout);
     * 0 or less keeps the client's own value.
     */
    public static void setDynamicTimeout(int connectTimeout, int readTimeout, int writeTimeout) {
        dynamicTimeout = new int[]{connectTimeout, readTimeout, writeTimeout};
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder<>(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder<>(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder<>(url, dirPath, fileName);
    }

    /**
     * The current timeouts {connect, read, write} in milliseconds (a copy).
     */
    public static int[] getDynamicTimeout() {
        return dynamicTimeout.clone();
    }

    /**
     * The client requests go through: the initialized one (or a default one), plus logging as a
     * network interceptor and the server redirect as the last application interceptor.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = (baseClient != null ? baseClient : new OkHttpClient()).newBuilder();
            if (logLevel != HttpLoggingInterceptor.Level.NONE) {
                builder.addNetworkInterceptor(new HttpLoggingInterceptor(logLevel));
            }
            builder.addInterceptor(chain -> chain.proceed(redirect(chain.request())));
            client = builder.build();
        }
        return client;
    }

    private static Request redirect(Request request) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return request;
        }
        HttpUrl base = HttpUrl.parse(server.trim());
        if (base == null) {
            throw new IllegalArgumentException("bad " + SERVER_PROPERTY + ": " + server);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        return request.newBuilder().url(url).build();
    }
}
