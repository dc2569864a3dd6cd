/* Stand-in for the networking library: a request, its builders, and how it runs (async answers on the main looper). */
package com.zorro.networking.common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zorro.networking.AndroidNetworking;
import com.zorro.networking.error.ANError;
import com.zorro.networking.interfaces.DownloadListener;
import com.zorro.networking.interfaces.OkHttpResponseAndParsedRequestListener;
import com.zorro.networking.interfaces.ParsedRequestListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * A request goes through AndroidNetworking.getClient(). A 2xx body is parsed with Gson into the
 * class asked for; a non-2xx answer becomes an ANError with the status and body; no answer, or a
 * body that does not parse, becomes an ANError with code 0. Asynchronous calls run on a small
 * pool (IMMEDIATE first) and answer on the main looper.
 */
public class ANRequest {

    private static final Gson GSON = new Gson();
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "AndroidNetworking");
                thread.setDaemon(true);
                return thread;
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final String method;
    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private final List<String[]> queryParameters = new ArrayList<>();
    private String contentType;
    private String stringBody;
    private Object tag;
    private Priority priority = Priority.MEDIUM;
    private String dirPath;
    private String fileName;
    private int[] timeouts;

    private ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public <T> void getAsObject(final Class<T> objectClass, final ParsedRequestListener<T> listener) {
        submit(() -> {
            ANResponse<T> response = fetch(objectClass);
            deliver(() -> {
                if (response.isSuccess()) {
                    listener.onResponse(response.result);
                } else {
                    listener.onError(response.error);
                }
            });
        });
    }

    public <T> void getAsOkHttpResponseAndObject(final Class<T> objectClass,
                                                 final OkHttpResponseAndParsedRequestListener<T> listener) {
        submit(() -> {
            ANResponse<T> response = fetch(objectClass);
            deliver(() -> {
                if (response.isSuccess()) {
                    listener.onResponse(response.okHttpResponse, response.result);
                } else {
                    listener.onError(response.error);
                }
            });
        });
    }

    /**
     * Synchronous, on the calling thread; failures are in the returned ANResponse.
     */
    public <T> ANResponse<T> executeForObject(Class<T> objectClass) {
        return fetch(objectClass);
    }

    /**
     * Writes the body to dirPath/fileName (through a temporary file, so a failure leaves an earlier
     * file in place).
     */
    public void startDownload(final DownloadListener listener) {
        submit(() -> {
            ANError error = null;
            try (Response response = AndroidNetworking.getClient().newCall(toOkHttpRequest()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    error = new ANError(response.code(), body != null ? body.string() : null, "HTTP " + response.code());
                } else {
                    File dir = new File(dirPath);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    File target = new File(dir, fileName);
                    File temp = new File(dir, fileName + ".download");
                    try (BufferedSink sink = Okio.buffer(Okio.sink(temp))) {
                        if (body != null) {
                            sink.writeAll(body.source());
                        }
                    }
                    if (!temp.renameTo(target)) {
                        temp.delete();
                        throw new IOException("cannot write " + target);
                    }
                }
            } catch (Exception e) {
                error = new ANError(e);
            }
            final ANError result = error;
            deliver(() -> {
                if (result == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(result);
                }
            });
        });
    }

    private <T> ANResponse<T> fetch(Class<T> objectClass) {
        try (Response response = AndroidNetworking.getClient().newCall(toOkHttpRequest()).execute()) {
            ResponseBody body = response.body();
            String text = body != null ? body.string() : "";
            if (!response.isSuccessful()) {
                return new ANResponse<>(null, response, new ANError(response.code(), text, "HTTP " + response.code()));
            }
            T result;
            try {
                result = GSON.fromJson(text, objectClass);
            } catch (RuntimeException e) {
                return new ANResponse<>(null, response, new ANError(0, text, "parseError: " + e.getMessage()));
            }
            if (result == null) {
                return new ANResponse<>(null, response, new ANError(0, text, "parseError: empty body"));
            }
            return new ANResponse<>(result, response, null);
        } catch (Exception e) {
            return new ANResponse<>(null, null, new ANError(e));
        }
    }

    private Request toOkHttpRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (String[] parameter : queryParameters) {
            urlBuilder.addQueryParameter(parameter[0], parameter[1]);
        }
        Request.Builder builder = new Request.Builder()
                .url(urlBuilder.build())
                .headers(headers.build())
                .tag(int[].class, timeouts);
        if (tag != null) {
            builder.tag(tag);
        }
        if ("POST".equals(method)) {
            MediaType type = contentType != null ? MediaType.parse(contentType) : null;
            builder.post(RequestBody.create(type, stringBody != null ? stringBody : ""));
        }
        return builder.build();
    }

    private void submit(Runnable work) {
        EXECUTOR.execute(new Job(priority, SEQUENCE.getAndIncrement(), work));
    }

    private static void deliver(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private ANRequest built() {
        timeouts = AndroidNetworking.getDynamicTimeout();
        return this;
    }

    private void addHeader(String key, String value) {
        // A header without a value is not sent.
        if (key != null && value != null) {
            headers.add(key, value);
        }
    }

    private void addQuery(String key, String value) {
        // A parameter without a value is not sent.
        if (key != null && value != null) {
            queryParameters.add(new String[]{key, value});
        }
    }

    private static final class Job implements Runnable, Comparable<Job> {
        private final Priority priority;
        private final long sequence;
        private final Runnable work;

        Job(Priority priority, long sequence, Runnable work) {
            this.priority = priority;
            this.sequence = sequence;
            this.work = work;
        }

        @Override
        public void run() {
            work.run();
        }

        @Override
        public int compareTo(Job other) {
            if (priority != other.priority) {
                return other.priority.ordinal() - priority.ordinal();
            }
            return Long.compare(sequence, other.sequence);
        }
    }

    public static class GetRequestBuilder<T extends GetRequestBuilder> {
        private final ANRequest request;

        public GetRequestBuilder(String url) {
            request = new ANRequest("GET", url);
        }

        @SuppressWarnings("unchecked")
        public T addHeaders(String key, String value) {
            request.addHeader(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addQueryParameter(String key, String value) {
            request.addQuery(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setTag(Object tag) {
            request.tag = tag;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setPriority(Priority priority) {
            request.priority = priority;
            return (T) this;
        }

        public ANRequest build() {
            return request.built();
        }
    }

    public static class PostRequestBuilder<T extends PostRequestBuilder> {
        private final ANRequest request;

        public PostRequestBuilder(String url) {
            request = new ANRequest("POST", url);
        }

        @SuppressWarnings("unchecked")
        public T addHeaders(String key, String value) {
            request.addHeader(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addQueryParameter(String key, String value) {
            request.addQuery(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setTag(Object tag) {
            request.tag = tag;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setContentType(String contentType) {
            request.contentType = contentType;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addStringBody(String body) {
            request.stringBody = body;
            return (T) this;
        }

        public ANRequest build() {
            return request.built();
        }
    }

    public static class DownloadBuilder<T extends DownloadBuilder> {
        private final ANRequest request;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            request = new ANRequest("GET", url);
            request.dirPath = dirPath;
            request.fileName = fileName;
        }

        @SuppressWarnings("unchecked")
        public T setPriority(Priority priority) {
            request.priority = priority;
            return (T) this;
        }

        public ANRequest build() {
            return request.built();
        }
    }
}
