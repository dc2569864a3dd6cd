package com.dradatro.gameplus.core.net;

import com.dradatro.gameplus.core.config.GPStaticConfig;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自动重试拦截器：登录请求失败后自动重新发送，直至成功或达到重试上限。
 */
public class GPRetryInterceptor implements Interceptor {
    /*
    retryNum：已重试的次数
     */
    private final ThreadLocal<Integer> retryNum = new ThreadLocal<>();
    /*
    failure：最后一次请求的网络错误
     */
    private final ThreadLocal<IOException> failure = new ThreadLocal<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Reset per intercepted call; the nested retry calls share this count, and calls on other
        // threads keep their own.
        retryNum.set(0);
        Response response = retry(chain);
        // No response left means the last attempt failed on the network: its error goes on to
        // the caller, since OkHttp takes no null from an interceptor.
        if (response == null) {
            throw failure.get();
        }
        return response;
    }

    /**
     * 参与拦截的请求：返回null，就尝试重联。
     * 参与拦截的请求：Response != 200 且不是401，就尝试重联。
     */
    private Response retry(Interceptor.Chain chain) {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        List<String> paths = httpUrl.pathSegments();
        Response response;
        // Only requests with a path segment equal to "oauth2Login" are retried.
        if (paths != null && paths.contains("oauth2Login")) {//只针对登录接口进行重试机制
            int maxRetry = GPStaticConfig.getLoginRetryCount();//允许重试的最大次数
            response = doRequest(chain, request);
            // A null response, or a failed code other than 401, is retried, and each retry resends
            // chain.request(). With a limit of 3, up to 4 requests are sent.
            while (response == null || (!response.isSuccessful() && response.code() != 401)) {
                if (retryNum.get() >= maxRetry) {
                    return response;
                }
                retryNum.set(retryNum.get() + 1);
                // OkHttp 3.14 refuses a new request while the failed response is still open.
                if (response != null) response.close();
                response = retry(chain);
            }
            return response;
        }
        response = doRequest(chain, request);
        return response;
    }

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
