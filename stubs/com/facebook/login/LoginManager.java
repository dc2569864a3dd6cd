/*
 * Stand-in for the Facebook login library: the login. There is no login service behind it:
 * logInWithReadPermissions starts a plain Intent (action ACTION_LOGIN, the asked permissions in
 * EXTRA_PERMISSIONS) for result with CallbackManager.REQUEST_CODE_LOGIN (64206), and whatever
 * answers it (in tests, the test itself) answers with the activity result, which the app passes
 * to CallbackManager.onActivityResult:
 *   - data with EXTRA_ERROR (a message), whatever the result code: onError(FacebookException);
 *   - RESULT_CANCELED: onCancel();
 *   - RESULT_OK with EXTRA_TOKEN and EXTRA_USER_ID (required), EXTRA_NAME, EXTRA_EMAIL,
 *     EXTRA_PICTURE_URL (strings), EXTRA_PERMISSIONS (granted ones, a string ArrayList; the asked
 *     ones when absent) and EXTRA_EXPIRES_IN (seconds, a number; 60 days when absent): the token
 *     becomes the current AccessToken and onSuccess(LoginResult) is called;
 *   - RESULT_OK without a token or user ID, or any other result code: onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {

    /** Action of the login Intent. */
    public static final String ACTION_LOGIN = "com.facebook.login.STANDIN_LOGIN";

    /** Login Intent extra (asked permissions) and result extra (granted permissions). */
    public static final String EXTRA_PERMISSIONS = "standin.facebook.login.PERMISSIONS";
    /** Result Intent extras. */
    public static final String EXTRA_TOKEN = "standin.facebook.login.TOKEN";
    public static final String EXTRA_USER_ID = "standin.facebook.login.USER_ID";
    public static final String EXTRA_NAME = "standin.facebook.login.NAME";
    public static final String EXTRA_EMAIL = "standin.facebook.login.EMAIL";
    public static final String EXTRA_PICTURE_URL = "standin.facebook.login.PICTURE_URL";
    public static final String EXTRA_EXPIRES_IN = "standin.facebook.login.EXPIRES_IN";
    public static final String EXTRA_ERROR = "standin.facebook.login.ERROR";

    private static final long DEFAULT_EXPIRES_IN_SECONDS = 60L * 24 * 60 * 60;

    private static final LoginManager INSTANCE = new LoginManager();

    /** Permissions asked by the last login started. */
    private volatile List<String> askedPermissions = new ArrayList<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Binds the callback to the login's results that reach this callback manager. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (callbackManager == null) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        callbackManager.registerCallback(CallbackManager.REQUEST_CODE_LOGIN, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                onLoginResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        List<String> asked = permissions != null ? new ArrayList<>(permissions) : new ArrayList<String>();
        askedPermissions = asked;
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(asked));
        activity.startActivityForResult(intent, CallbackManager.REQUEST_CODE_LOGIN);
    }

    /** Clears the current access token. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        if (error != null) {
            fail(callback, error);
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            fail(callback, "Unexpected login result code " + resultCode);
            return;
        }
        String token = data != null ? data.getStringExtra(EXTRA_TOKEN) : null;
        String userId = data != null ? data.getStringExtra(EXTRA_USER_ID) : null;
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            fail(callback, "Login answer without an access token or user ID");
            return;
        }
        List<String> granted = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        if (granted == null) {
            granted = askedPermissions;
        }
        long expiresInSeconds = DEFAULT_EXPIRES_IN_SECONDS;
        Bundle extras = data.getExtras();
        Object expiresIn = extras != null ? extras.get(EXTRA_EXPIRES_IN) : null;
        if (expiresIn instanceof Number) {
            expiresInSeconds = ((Number) expiresIn).longValue();
        }
        AccessToken accessToken = new AccessToken(token, userId, granted,
                System.currentTimeMillis() + expiresInSeconds * 1000L,
                data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_PICTURE_URL));
        AccessToken.setCurrentAccessToken(accessToken);
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
    }

    private static void fail(FacebookCallback<LoginResult> callback, String message) {
        if (callback != null) {
            callback.onError(new FacebookException(message));
        }
    }
}
