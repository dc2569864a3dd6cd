package com.dradatro.gameplus.core.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradatro.gameplus.core.bean.HttpResults;
import com.dradatro.gameplus.core.config.GPStaticConfig;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 切换域名拦截器：自动切换备用域名并重新发送请求。
 */
public class GPChangeHostInterceptor implements Interceptor {
    //已尝试域名切换的次数
    private final ThreadLocal<Integer> retryNum = new ThreadLocal<>();
    //网络请求体业务码
    private final ThreadLocal<Integer> bodyCode = new ThreadLocal<>();
    //最后一次请求的网络错误
    private final ThreadLocal<IOException> failure = new ThreadLocal<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The counters are shared by the nested retry calls, so they are reset once per
        // intercepted call and the switch limit covers the whole chain of attempts. Calls on
        // other threads keep their own.
        this.retryNum.set(0);
        this.bodyCode.set(0);
        Response response = retry(chain, chain.request());
        // No response left means the last attempt failed on the network: its error goes on to
        // the caller, since OkHttp takes no null from an interceptor.
        if (response == null) {
            throw failure.get();
        }
        return response;
    }

    /**
     * 参与拦截的请求返回null，就抛出该请求的网络错误。
     * Response != 200，就返回该response。
     * 最多切换备用域名 bakHost.size() 次。
     */
    private Response retry(Chain chain, Request request) throws IOException {
        Response response = null;
        HttpUrl httpUrl = request.url();
        List<String> paths = httpUrl.pathSegments();
        // Matching is on a whole path segment equal to "payment"; every other request gets one
        // plain attempt.
        if (paths != null && paths.contains("payment")) {//只针对计费接口进行备用地址切换
            List<String> bakHost = GPStaticConfig.getPayAlternateLines();//获取支付备用域名列表
            // An empty backup list gives 0, so the first result is returned with no host
            // switching.
            int maxRetry = bakHost.size();//允许尝试域名切换的最大次数
            response = doRequest(chain, request);

            //解析网络请求返回的响应体
            if (response != null) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    BufferedSource source = responseBody.source();
                    // Reading a clone of the fully buffered body leaves the original unread, so
                    // the response passed back still carries the whole body.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();
                    Charset charset = Charset.forName("UTF-8");//默认字符集Charset
                    MediaType contentType = responseBody.contentType();//响应体的内容类型
                    if (contentType != null) {//从response的“Content-type”字段中解析“charset”属性
                        charset = contentType.charset(charset);
                    }
                    //clone()方法：返回此Buffer的副本
                    String resultContent = buffer.clone().readString(charset);
                    if (!TextUtils.isEmpty(resultContent)) {
                        try {
                            Gson gson = new Gson();
                            HttpResults httpResults = gson.fromJson(resultContent, HttpResults.class);
                            // When parsing fails, bodyCode keeps its earlier value.
                            bodyCode.set(httpResults.code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Only the host changes; path, query and the rest of the request are kept. Backup
            // hosts are tried in list order, each at most once: with 2 entries, at most 3 requests
            // are sent. A body code of 6003 stops switching even when the HTTP status failed.
            while ((response == null || !response.isSuccessful()) && bodyCode.get() != 6003 && (retryNum.get() < maxRetry)) {
                HttpUrl newHttpUrl = httpUrl.newBuilder().host(bakHost.get(retryNum.get())).build();
                Request newRequest = request.newBuilder().url(newHttpUrl).build();
                retryNum.set(retryNum.get() + 1);
                response = retry(chain, newRequest);
            }
            return response;
        }
        response = doRequest(chain, request);//对于非计费请求，直接走这里
        return response;
    }

    /**
     * Exceptions from proceed are logged and turned into null, which the callers count as a failed
     * attempt; the error is kept for intercept.
     */
    private Response doRequest(Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
            failure.set(e instanceof IOException ? (IOException) e : new IOException(e));
        }
        return response;
    }
}
