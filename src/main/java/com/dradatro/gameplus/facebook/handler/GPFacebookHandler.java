/*
 * Connects Facebook login to the shared sign-on handler. onCreate creates a CallbackManager and
 * records the platform type. authorize registers a login callback on the shared LoginManager and
 * starts a read-permission login from the current activity. The host passes the activity result to
 * onActivityResult so the CallbackManager can route it to that callback. Authorization state is
 * read from the SDK's current access token, and getPlatformInfo turns a Graph API /me response
 * into GPAuthorizeData. Every result reaches the caller as a GPAuthListener event tagged with the
 * platform type and an action code.
 */
package com.dradatro.gameplus.facebook.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dradatro.gameplus.core.authorize.GPAuthCode;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPAuthorizeData;
import com.dradatro.gameplus.core.config.PlatformConfig;
import com.dradatro.gameplus.core.enums.AuthType;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.handler.GPSSOHandler;
import com.dradatro.gameplus.core.listener.GPAuthListener;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GPFacebookHandler extends GPSSOHandler {

    /**
     * Graph path of the logged-in user's own node, queried by fetchUserInfo.
     */
    private final static String ME_ENDPOINT = "/me";

    /**
     * Created once in onCreate and cleared by release; the null check keeps an existing instance
     * when onCreate runs again.
     */
    private CallbackManager mCallbackManager;
    /**
     * Filled lazily by getLoginManger with the SDK singleton; deleteAuth also assigns it through
     * that method.
     */
    private LoginManager loginManager;

    /**
     * Copied from the platform config in onCreate and sent with every listener callback so callers
     * can tell which platform answered.
     */
    private PlatformType platformType;

    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        this.platformType = platform.getName();
    }

    @Override
    public int getRequestCode() {
        return GPAuthCode.FACEBOOK_REQUEST_CODE;
    }

    @Override
    public boolean isInstall() {
        // 有没有安装Facebook客户端都返回true
        return true;
    }

    @Override
    public boolean isAuthorize() {
        // An expired token still exists but counts as not authorized here.
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    @Override
    public boolean isAuthorizeCancel() {
        return false;
    }

    @Override
    public void authorize(final GPAuthListener listener) {
        LoginManager manger = getLoginManger();
        // Any valid session is logged out first, so each call asks the user to log in again
        // instead of reusing the token.
        if (isAuthorize()) {
            manger.logOut();
        }
        // The callback is registered before the login starts, so the result forwarded through
        // onActivityResult finds a receiver.
        manger.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // 登录成功
                AccessToken accessToken = loginResult.getAccessToken();
                // Only the token is set at login; user id, name, email and picture come from
                // getPlatformInfo.
                GPAuthorizeData authData = new GPAuthorizeData(AuthType.ACCESS_TOKEN);
                authData.setToken(accessToken.getToken());
                if (listener != null) {
                    listener.onSuccess(platformType, GPAuthListener.ACTION_AUTHORIZE, authData);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel(platformType, GPAuthListener.ACTION_AUTHORIZE);
                }
            }

            @Override
            public void onError(FacebookException e) {
                if (listener != null) {
                    // Every SDK failure maps to the generic unknown-error code, and the exception
                    // message is kept as the text.
                    listener.onError(platformType, GPAuthListener.ACTION_AUTHORIZE, new ErrorResults(GPCode.UNKNOWN_ERROR, e.getMessage()));
                }
            }
        });
        // Without a live activity no login starts, and the listener receives no callback on this
        // path.
        if (isSurviveActivity()) {
            // Only public_profile is requested at login; email is asked for later through the
            // Graph fields and may be missing from the response.
            manger.logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
            // Zero enter and exit animations make the login screen appear without a transition.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void deleteAuth(GPAuthListener listener) {
        loginManager = getLoginManger();
        loginManager.logOut();
        // Logout is local and synchronous, so success is reported at once with no data.
        if (listener != null) {
            listener.onSuccess(platformType, GPAuthListener.ACTION_DELETE, null);
        }
    }

    @Override
    public void getPlatformInfo(final GPAuthListener listener) {
        if (listener != null) {
            // When the token is missing or expired, UNAUTHORIZED is reported without a network
            // call; with no listener nothing is fetched at all.
            if (isAuthorize()) {
                AccessToken token = AccessToken.getCurrentAccessToken();
                fetchUserInfo(listener, GPAuthListener.ACTION_GET_PROFILE, token);
            } else {
                listener.onError(platformType, GPAuthListener.ACTION_GET_PROFILE, ErrorUtils.getErrorResults(GPCode.UNAUTHORIZED));
            }
        }
    }

    /**
     * Sends an asynchronous GET to /me; the callback runs later and reports success or error under
     * the action passed in.
     */
    private void fetchUserInfo(final GPAuthListener listener, final int action, final AccessToken accessToken) {
        Bundle parameters = new Bundle();
        // Requests a 200 by 200 picture plus name, id, email and permissions; jsonToUserData reads
        // picture.data.url, name, id and, when present, email.
        parameters.putString("fields", "picture.width(200).height(200),name,id,email,permissions");
        /* make the API call */
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                ME_ENDPOINT,
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        /* handle the result */
                        try {
                            JSONObject userInfo = response.getJSONObject();
                            // A null body means the request failed; the Graph error code is
                            // forwarded when one exists, otherwise the generic unknown code is
                            // used.
                            if (userInfo == null) {
                                if (listener != null) {
                                    int code;
                                    FacebookRequestError error = response.getError();
                                    if (error != null) {
                                        code = error.getErrorCode();
                                    } else {
                                        code = GPCode.UNKNOWN_ERROR;
                                    }
                                    listener.onError(platformType, action, new ErrorResults(code, "userInfo is null"));
                                }
                                return;
                            }
                            GPAuthorizeData authData = jsonToUserData(userInfo);
                            // The token comes from the accessToken argument, because
                            // jsonToUserData fills only profile fields.
                            authData.setToken(accessToken.getToken());
                            if (listener != null) {
                                listener.onSuccess(platformType, action, authData);
                            }
                        } catch (JSONException e) {
                            if (listener != null) {
                                listener.onError(platformType, action, new ErrorResults(GPCode.UNKNOWN_ERROR, e.getMessage()));
                            }
                        }
                    }
                }
        ).executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed only while the CallbackManager exists; after release they are
        // dropped.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void release() {
        // Only the CallbackManager is cleared; the cached LoginManager and platform type remain
        // set.
        mCallbackManager = null;
    }

    /**
     * Maps the /me JSON to GPAuthorizeData, where picture.data.url, name and id are required and
     * throw JSONException if absent, and email is optional and left null. For example
     * {"id":"1","name":"A","picture":{"data":{"url":"u"}}} gives userId 1, userName A, iconUrl u
     * and email null.
     */
    private GPAuthorizeData jsonToUserData(JSONObject userInfo) throws JSONException {
        GPAuthorizeData authData = new GPAuthorizeData(AuthType.ACCESS_TOKEN);
        JSONObject pictureObj = userInfo.getJSONObject("picture");
        JSONObject dataObj = pictureObj.getJSONObject("data");
        Uri uri = Uri.parse(dataObj.getString("url"));
        String iconUrl;
        if (uri != null) {
            iconUrl = uri.toString();
        } else {
            iconUrl = null;
        }
        String nickName = userInfo.getString("name");
        String userId = userInfo.getString("id");
        String email;
        if (userInfo.has("email")) {
            email = userInfo.getString("email");
        } else {
            email = null;
        }
        authData.setUserId(userId);
        authData.setUserName(nickName);
        authData.setEmail(email);
        authData.setIconUrl(iconUrl);
        return authData;
    }

    /**
     * Caches the LoginManager singleton so authorize and deleteAuth use the same instance.
     */
    private LoginManager getLoginManger() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }
}
