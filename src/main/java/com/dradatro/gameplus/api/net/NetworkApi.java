/*
 * Sends the SDK's account requests to the platform server through AndroidNetworking and turns each
 * reply into a GPCallback result. The requests cover channel agreements, agreement
 * acknowledgement, OAuth login, profile, bind list, logout, bind and unbind. Every call first sets
 * the library's timeouts, then adds appId and channelType from GPConstants. All calls except login
 * use the shared GPConstants.traceId, and all except login and getChannelAgreement send the stored
 * token as Authorization. A reply whose code equals GPCode.SUCCESS goes to onSuccess; any other
 * code, or a transport error, is turned by ErrorUtils into ErrorResults for onFailed. Callbacks
 * may be null, and every outcome is also logged through GPLog.
 */
package com.dradatro.gameplus.api.net;

import android.text.TextUtils;

import com.dradatro.gameplus.api.bean.GPBindStatusData;
import com.dradatro.gameplus.api.bean.GPChannelAgreementData;
import com.dradatro.gameplus.api.bean.GPCheckedAgreementData;
import com.dradatro.gameplus.api.bean.GPLoginParameter;
import com.dradatro.gameplus.api.bean.GPLogoutData;
import com.dradatro.gameplus.api.bean.GPUserBindInfo;
import com.dradatro.gameplus.api.bean.GPUserData;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.utils.SPUserDataUtils;
import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.agent.TDEventAgent;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.config.GPStaticConfig;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.enums.AuthType;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TLogEventUtils;
import com.zorro.networking.AndroidNetworking;
import com.zorro.networking.common.ANRequest;
import com.zorro.networking.error.ANError;
import com.zorro.networking.interfaces.OkHttpResponseAndParsedRequestListener;
import com.zorro.networking.interfaces.ParsedRequestListener;

import java.util.List;
import java.util.UUID;

import okhttp3.Response;

public class NetworkApi {

    /**
     * Lazily created shared instance. NetworkApi has no per-instance fields, so every caller works
     * through the same object.
     */
    private static NetworkApi api;

    /**
     * Double-checked creation. The unlocked check skips the lock once the instance exists. The
     * second check, inside the lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static NetworkApi getInstance() {
        if (api == null) {
            synchronized (NetworkApi.class) {
                if (api == null) {
                    api = new NetworkApi();
                }
            }
        }
        return api;
    }


    public void getChannelAgreement(final GPCallback<GPChannelAgreementData> callback) {
        // Passes the same GPStaticConfig connect timeout as all three AndroidNetworking timeout
        // values before the request is built. Login uses the login timeout here instead.
        AndroidNetworking.setDynamicTimeout(
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout());

        // Sends no Authorization header, unlike the other calls in this class; the caller is
        // identified only by trace id, channel and appId.
        AndroidNetworking.get("https://api.sdk-platform.example/console/channelAgreement/getChannelAgreement")
                .addQueryParameter("traceId", GPConstants.traceId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("appId", GPConstants.appId)
                .build()
                .getAsObject(GPChannelAgreementData.class, new ParsedRequestListener<GPChannelAgreementData>() {
                    // A parsed reply is not necessarily a success. The server's code field
                    // decides, and only GPCode.SUCCESS reaches onSuccess, which receives the whole
                    // parsed object.
                    @Override
                    public void onResponse(GPChannelAgreementData response) {
                        if (response.code == GPCode.SUCCESS) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                            GPLog.d("get Channel Agreement info success");
                        } else {
                            // ErrorUtils builds the failure from the parsed reply here and from
                            // the ANError in onError. Both server rejections and transport
                            // failures therefore reach the caller as ErrorResults.
                            ErrorResults errorResults = ErrorUtils.getErrorResults(response);
                            if (callback != null) {
                                callback.onFailed(errorResults);
                            }
                            GPLog.d("get Channel Agreement info failed " + errorResults.getMessage());

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResults errorResults = ErrorUtils.getErrorResults(error);
                        if (callback != null) {
                            callback.onFailed(errorResults);
                        }
                        GPLog.d("get Channel Agreement info failed " + errorResults.getMessage());
                    }
                });
    }


    /**
     * Reports which agreements the user accepted, passing agreementIds through unchanged. There is
     * no callback: success and failure are only logged, so the caller gets no signal either way.
     */
    public void agreementChecked(String agreementIds) {
        AndroidNetworking.setDynamicTimeout(
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout());

        AndroidNetworking.post("https://api.sdk-platform.example/auth/checkAgreement")
                .addHeaders("Authorization", GPConstants.token)
                .addQueryParameter("traceId", GPConstants.traceId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("appId", GPConstants.appId)
                .addQueryParameter("agreementIds", agreementIds)
                .build()
                .getAsObject(GPCheckedAgreementData.class, new ParsedRequestListener<GPCheckedAgreementData>() {
                    @Override
                    public void onResponse(GPCheckedAgreementData response) {
                        if (response.code == GPCode.SUCCESS) {
                            GPLog.d("agreement checked success");
                        } else {
                            ErrorResults errorResults = ErrorUtils.getErrorResults(response);
                            GPLog.d("agreement checked failed " + errorResults.getMessage());

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResults errorResults = ErrorUtils.getErrorResults(anError);
                        GPLog.d("agreement checked failed " + errorResults.getMessage());
                    }
                });
    }

    /**
     * Exchanges a guest, third-party or token credential for an SDK account. On success, the
     * reply's user data gets the Authorization response header as its token, and its id becomes
     * GPConstants.uid. The caller is told before a follow-up profile fetch is started. The outcome
     * and duration of every attempt are recorded through TLogEventUtils under this call's own
     * trace id.
     */
    public void login(GPLoginParameter parameter, final GPCallback<GPUserInfo> callback) {
        // Uses the login timeout for all three values instead of the connect timeout used by the
        // other calls.
        AndroidNetworking.setDynamicTimeout(
                GPStaticConfig.getLoginTimeout(),
                GPStaticConfig.getLoginTimeout(),
                GPStaticConfig.getLoginTimeout());

        // A fresh id for each attempt, unlike the shared GPConstants.traceId used elsewhere. The
        // same value goes into the query and into every TLogEventUtils record, so server and
        // client entries for one attempt carry the same id.
        final String traceId = UUID.randomUUID().toString();

        // Start of the interval reported as the attempt's duration. It is measured from just
        // before the request is built to when the listener runs.
        final long startTime = System.currentTimeMillis();

        ANRequest.PostRequestBuilder builder = new ANRequest.PostRequestBuilder<>("https://api.sdk-platform.example/auth/oauth2Login");
        builder.setTag("oauth2Login");
        builder.addQueryParameter("appId", GPConstants.appId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("traceId", traceId);
        // Any exception while reading the parameter is printed and swallowed. The request is still
        // built and sent with whatever query parameters were added before the exception.
        try {
            String connectionType = parameter.getLoginConnectionType();
            // Chooses the type value. GUEST sends GUEST, AUTHORIZATION sends
            // parameter.getRegisterAccountType(), and TOKEN sends TOKEN. Any other connection type
            // adds no type parameter at all.
            if ("GUEST".equals(connectionType)) {
                builder.addQueryParameter("type", "GUEST");
            } else if ("AUTHORIZATION".equals(connectionType)) {
                builder.addQueryParameter("type", parameter.getRegisterAccountType());
            } else if ("TOKEN".equals(connectionType)) {
                builder.addQueryParameter("type", connectionType);
            }

            // With AuthType.CODE the credential goes out as the code parameter; any other auth
            // type, including null, sends it as accessToken.
            if (AuthType.CODE.equals(parameter.getAuthType())) {
                builder.addQueryParameter("code", parameter.getAccessToken());
            } else {

                // Removes the first "Bearer " so that only the raw token is sent; for example,
                // "Bearer abc123" becomes "abc123". replaceFirst matches the text anywhere in the
                // string, not only at the start. A null or empty token skips this step and is
                // added as it is.
                String accessToken = parameter.getAccessToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    accessToken = accessToken.replaceFirst("Bearer ", "");
                }
                builder.addQueryParameter("accessToken", accessToken);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        ANRequest request =
                builder
                        .build();

        // Asks for the raw OkHttp response alongside the parsed body, because the session token is
        // read from the Authorization response header rather than from the body.
        OkHttpResponseAndParsedRequestListener listener = new OkHttpResponseAndParsedRequestListener<GPUserData>() {
            @Override
            public void onResponse(Response okHttpResponse, GPUserData response) {

                if (response.code == GPCode.SUCCESS) {

                    // The token and uid are stored only when the body carries user data. A success
                    // reply with no data still calls onSuccess, passing null.
                    GPUserInfo userInfo = response.getData();
                    if (userInfo != null) {
                        userInfo.setToken(okHttpResponse.headers().get("Authorization"));
                        // Stores the new account id globally in GPConstants.uid, replacing any
                        // previous value.
                        GPConstants.uid = userInfo.getId();
                    }
                    // On success the steps run in this order: record the login event, notify the
                    // caller, then fetch the profile. The caller therefore gets its result before
                    // the profile request is made.
                    TDEventAgent.loginEvent();

                    if (callback != null) {
                        callback.onSuccess(userInfo);
                    }

                    // Passes a null callback, so the fetch is made only for getUserInfo's step of
                    // saving the profile to shared preferences. That request sends
                    // GPConstants.token, which this method does not set. Exceptions are caught
                    // here so that they cannot escape after success has already been reported.
                    try {
                        getUserInfo(null);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // Logs the attempt as successful, with the elapsed milliseconds. For example,
                    // a start at 1000 and an end at 1350 records 350.
                    TLogEventUtils.saveLoginData("oauth2Login", "loginApiResult", GPConstants.channelId
                            , traceId, System.currentTimeMillis() - startTime, true, null);

                    GPLog.d("login success");

                } else {
                    // A parsed reply whose code is not SUCCESS still counts as a failed attempt.
                    // It is logged with its ErrorResults, the same way a transport error is logged
                    // in onError.
                    ErrorResults errorResults = ErrorUtils.getErrorResults(response);
                    if (callback != null) {
                        callback.onFailed(errorResults);
                    }

                    TLogEventUtils.saveLoginData("oauth2Login", "loginApiResult", GPConstants.channelId
                            , traceId, System.currentTimeMillis() - startTime, false, errorResults);

                    GPLog.d("login failed " + errorResults.getMessage());

                }
            }

            @Override
            public void onError(ANError error) {
                ErrorResults errorResults = ErrorUtils.getErrorResults(error);
                if (callback != null) {
                    callback.onFailed(errorResults);
                }

                TLogEventUtils.saveLoginData("oauth2Login", "loginApiResult", GPConstants.channelId
                        , traceId, System.currentTimeMillis() - startTime, false, errorResults);

                GPLog.d("login failed " + errorResults.getMessage());
            }
        };

        // The listener receives both the OkHttp response and the body parsed as GPUserData.
        request
                .getAsOkHttpResponseAndObject(GPUserData.class, listener);
    }


    /**
     * Fetches the current account's profile using the stored token. On success the profile is
     * first saved to shared preferences and then passed to the callback. Login calls this method
     * with a null callback, only to get that save.
     */
    public void getUserInfo(final GPCallback<GPUserInfo> callback) {
        AndroidNetworking.setDynamicTimeout(
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout());

        AndroidNetworking.get("https://api.sdk-platform.example/auth/myProfile")
                .addHeaders("Authorization", GPConstants.token)
                .addQueryParameter("traceId", GPConstants.traceId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("appId", GPConstants.appId)
                .build()
                .getAsObject(GPUserData.class, new ParsedRequestListener<GPUserData>() {
                    @Override
                    public void onResponse(GPUserData response) {
                        if (response.code == GPCode.SUCCESS) {

                            // A failed save is only logged, so the caller still receives the
                            // profile.
                            try {
                                GPUserInfo userInfo = response.getData();
                                SPUserDataUtils.updateUserInfoToSP(GPInitManager.getInstance().getApplicationContext(), userInfo);
                            } catch (Exception exception) {
                                GPLog.e("update UserInfo To SP failed");
                            }

                            if (callback != null) {
                                callback.onSuccess(response.getData());
                            }
                            GPLog.d("get user info success");
                        } else {
                            ErrorResults errorResults = ErrorUtils.getErrorResults(response);
                            if (callback != null) {
                                callback.onFailed(errorResults);
                            }
                            GPLog.d("get user info failed " + errorResults.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResults errorResults = ErrorUtils.getErrorResults(error);
                        if (callback != null) {
                            callback.onFailed(errorResults);
                        }
                        GPLog.d("get user info failed " + errorResults.getMessage());
                    }
                });
    }

    /**
     * Fetches the platforms bound to the current account. On success the callback receives the
     * reply's data list as parsed.
     */
    public void getUserBindInfo(final GPCallback<List<String>> callback) {
        AndroidNetworking.setDynamicTimeout(
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout());

        AndroidNetworking.get("https://api.sdk-platform.example/auth/getUserBinds")
                .addHeaders("Authorization", GPConstants.token)
                .addQueryParameter("traceId", GPConstants.traceId)
                .addQueryParameter("appId", GPConstants.appId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .build()
                .getAsObject(GPUserBindInfo.class, new ParsedRequestListener<GPUserBindInfo>() {
                    @Override
                    public void onResponse(GPUserBindInfo response) {
                        if (response.code == GPCode.SUCCESS) {
                            if (callback != null) {
                                callback.onSuccess(response.getData());
                            }
                            GPLog.d("get user bind info success");
                        } else {
                            ErrorResults errorResults = ErrorUtils.getErrorResults(response);
                            if (callback != null) {
                                callback.onFailed(errorResults);
                            }
                            GPLog.d("get user bind info failed " + errorResults.getMessage());

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResults errorResults = ErrorUtils.getErrorResults(error);
                        if (callback != null) {
                            callback.onFailed(errorResults);
                        }
                        GPLog.d("get user bind info failed " + errorResults.getMessage());
                    }
                });
    }


    /**
     * Ends the session on the server only: this method does not clear GPConstants.token or uid. On
     * success the callback simply receives true.
     */
    public void logout(final GPCallback<Boolean> callback) {
        AndroidNetworking.setDynamicTimeout(

                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout());

        AndroidNetworking.post("https://api.sdk-platform.example/auth/logout")
                .addHeaders("Authorization", GPConstants.token)
                .addQueryParameter("appId", GPConstants.appId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("traceId", GPConstants.traceId)
                .build()
                .getAsObject(GPLogoutData.class, new ParsedRequestListener<GPLogoutData>() {
                    @Override
                    public void onResponse(GPLogoutData response) {
                        if (response.code == GPCode.SUCCESS) {
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                            GPLog.d("logout success");

                        } else {
                            ErrorResults errorResults = ErrorUtils.getErrorResults(response);
                            if (callback != null) {
                                callback.onFailed(errorResults);
                            }
                            GPLog.d("logout failed " + errorResults.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResults errorResults = ErrorUtils.getErrorResults(error);
                        if (callback != null) {
                            callback.onFailed(errorResults);
                        }
                        GPLog.d("logout failed " + errorResults.getMessage());
                    }
                });
    }


    /**
     * Links another platform account to the signed-in account. type names the platform, and
     * loginMode decides whether accessTokenOrCode is sent as code or as accessToken. Unlike login,
     * no "Bearer " prefix is removed here, so the value is sent exactly as given.
     */
    public void bindPlatform(String type, AuthType loginMode, String accessTokenOrCode, final GPCallback<GPBindStatusData> callback) {
        AndroidNetworking.setDynamicTimeout(
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout());

        ANRequest.PostRequestBuilder builder = new ANRequest.PostRequestBuilder<>("https://api.sdk-platform.example/auth/appBind");
        builder.addHeaders("Authorization", GPConstants.token)
                .addQueryParameter("type", type)
                .addQueryParameter("appId", GPConstants.appId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("traceId", GPConstants.traceId);

        if (AuthType.CODE.equals(loginMode)) {
            builder.addQueryParameter("code", accessTokenOrCode);
        } else {
            try {
                builder.addQueryParameter("accessToken", accessTokenOrCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        builder.build().getAsOkHttpResponseAndObject(GPBindStatusData.class, new OkHttpResponseAndParsedRequestListener<GPBindStatusData>() {
            @Override
            public void onResponse(Response okHttpResponse, GPBindStatusData response) {
                // On success the whole GPBindStatusData reply is passed on, not just its data
                // field.
                if (response.code == GPCode.SUCCESS) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                    GPLog.d("bind success");

                } else {

                    ErrorResults errorResults = ErrorUtils.getErrorResults(response);
                    if (callback != null) {
                        callback.onFailed(errorResults);
                    }

                    GPLog.d("bind failed " + errorResults.getMessage());
                }
            }

            @Override
            public void onError(ANError e) {
                ErrorResults errorResults = ErrorUtils.getErrorResults(e);
                if (callback != null) {
                    callback.onFailed(errorResults);
                }
                GPLog.d("bind failed " + errorResults.getMessage());
            }
        });
    }

    /**
     * Removes the binding for the platform named by type. Apart from the shared appId, channel,
     * trace id and token, type is the only thing sent to say which binding to remove.
     */
    public void unbindPlatform(String type, final GPCallback<GPBindStatusData> callback) {
        AndroidNetworking.setDynamicTimeout(
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout(),
                GPStaticConfig.getAndroidConnectTimeout());

        AndroidNetworking.post("https://api.sdk-platform.example/auth/unbound")
                .addHeaders("Authorization", GPConstants.token)
                .addQueryParameter("type", type)
                .addQueryParameter("appId", GPConstants.appId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("traceId", GPConstants.traceId)
                .build()
                .getAsOkHttpResponseAndObject(GPBindStatusData.class, new OkHttpResponseAndParsedRequestListener<GPBindStatusData>() {
                    @Override
                    public void onResponse(Response okHttpResponse, GPBindStatusData response) {
                        if (response.code == GPCode.SUCCESS) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                            GPLog.d("unbind success");
                        } else {
                            ErrorResults errorResults = ErrorUtils.getErrorResults(response);
                            if (callback != null) {
                                callback.onFailed(errorResults);
                            }
                            GPLog.d("unbind failed " + errorResults.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResults errorResults = ErrorUtils.getErrorResults(error);
                        if (callback != null) {
                            callback.onFailed(errorResults);
                        }
                        GPLog.d("unbind failed " + errorResults.getMessage());
                    }
                });

    }

}
