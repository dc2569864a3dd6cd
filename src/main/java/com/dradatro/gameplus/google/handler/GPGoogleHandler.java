/*
 * Connects Google Sign-In to the shared sign-on handler. onCreate reads the server client ID from
 * string resources and builds a GoogleSignInClient that requests an ID token and email, but only
 * when there is a live activity and the ID is configured. authorize stores the listener and
 * launches the sign-in intent for a result. The host passes that result to onActivityResult, which
 * hands the completed task to handleSignInResult to report success, cancel or error. authorize
 * reports an error while the client is null, and deleteAuth and the private refresh and revoke
 * steps then do nothing. Profile data comes from the account that Google Sign-In keeps cached.
 */
package com.dradatro.gameplus.google.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dradatro.gameplus.core.authorize.GPAuthCode;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPAuthorizeData;
import com.dradatro.gameplus.core.config.PlatformConfig;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.enums.AuthType;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.handler.GPSSOHandler;
import com.dradatro.gameplus.core.listener.GPAuthListener;
import com.dradatro.gameplus.google.R;

public class GPGoogleHandler extends GPSSOHandler {

    /**
     * Copied from the platform config in onCreate and sent with every listener callback.
     */
    private PlatformType platformType;

    // The GoogleSignInClient object.
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Only the listener from the latest authorize call is kept; after release clears it, sign-in
     * results produce no callback.
     */
    private GPAuthListener listener;

    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
        platformType = platform.getName();
        // Configure Google Sign In
        if (isSurviveActivity()) {
            // The host build must define this resource; comparing with the literal name catches a
            // placeholder that was never replaced.
            String serverClientID = context.getString(R.string.google_client_id);
            GPLog.i(serverClientID);
            if (TextUtils.isEmpty(serverClientID) ||
                    "google_client_id".equals(serverClientID)) {
                GPLog.e("请在项目build.gradle中配置resValue('string', 'google_client_id', 'your google_client_id')");
                // Returning here leaves mGoogleSignInClient null, so a later authorize reports
                // ACTIVITY_NULL.
                return;
            }
            // A mismatched suffix is only logged, so setup continues with the given ID.
            validateServerClientID(serverClientID);
            // requestIdToken and requestEmail make the signed-in account carry the ID token and
            // email that parseAuthData reads.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(serverClientID)
                    .requestEmail()
                    .build();
            // The client is tied to the activity that is live at creation time.
            mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        }
    }

    @Override
    public int getRequestCode() {
        return GPAuthCode.GOOGLE_REQUEST_CODE;
    }

    @Override
    public boolean isInstall() {
        // Without an activity Google Play services are treated as available
        int googlePlayRet = isSurviveActivity()
                ? GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity())
                : ConnectionResult.SUCCESS;
        return googlePlayRet == ConnectionResult.SUCCESS;
    }

    @Override
    public boolean isAuthorize() {
        // Check to see if the user is currently signed in.
        if (isSurviveActivity()) {
            // Any cached account counts as signed in; token freshness is not checked here.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
            return account != null;
        } else {
            return false;
        }
    }

    @Override
    public boolean isAuthorizeCancel() {
        return false;
    }

    @Override
    public void authorize(final GPAuthListener listener) {
        if (isAuthorize()) {
            // An earlier session is signed out first, with no listener, so the account chooser is
            // shown again.
            deleteAuth(null);
        }
        if (isSurviveActivity() && mGoogleSignInClient != null) {
            this.listener = listener;
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // The request code lets onActivityResult pick out this result from others.
            getActivity().startActivityForResult(signInIntent, getRequestCode());
        } else {
            if (listener != null) {
                // Both a missing activity and a missing client, such as when no client ID is
                // configured, are reported as ACTIVITY_NULL.
                listener.onError(platformType, GPAuthListener.ACTION_AUTHORIZE, ErrorUtils.getErrorResults(GPCode.ACTIVITY_NULL));
            }
        }
    }

    @Override
    public void deleteAuth(final GPAuthListener listener) {
        // With no activity or client nothing happens and no callback fires; otherwise completion
        // is reported as success whatever the task's outcome.
        if (isSurviveActivity() && mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (listener != null) {
                                listener.onSuccess(platformType, GPAuthListener.ACTION_DELETE, null);
                            }
                        }
                    });
        }
    }

    @Override
    public void getPlatformInfo(final GPAuthListener listener) {
        // Returns data from the last signed-in account, or 7210 when there is none or no live
        // activity to look it up with.
        GoogleSignInAccount account = isSurviveActivity() ? GoogleSignIn.getLastSignedInAccount(getActivity()) : null;
        if (listener != null) {
            if (account != null) {
                // No network call is made; the data, including the ID token, come from the cached
                // account.
                listener.onSuccess(platformType, GPAuthListener.ACTION_GET_PROFILE, parseAuthData(account));
            } else {
                listener.onError(platformType, GPAuthListener.ACTION_GET_PROFILE, ErrorUtils.getErrorResults(GPCode.UNAUTHORIZED));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == getRequestCode()) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // Results with any other request code are ignored.
            handleSignInResult(task);
        }
    }

    @Override
    public void release() {
        listener = null;
        // After release, authorize reports ACTIVITY_NULL until onCreate builds a new client.
        mGoogleSignInClient = null;
    }

    /**
     * getResult rethrows a failed sign-in as ApiException, and its status code chooses the
     * outcome: SIGN_IN_CANCELLED or CANCELED become onCancel, DEVELOPER_ERROR gets a fixed
     * misconfiguration message, and any other code is passed on as the error code. All outcomes go
     * to the stored listener under ACTION_AUTHORIZE.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully
            if (account != null) {
                account.getIdToken();
                if (listener != null) {
                    listener.onSuccess(platformType, GPAuthListener.ACTION_AUTHORIZE, parseAuthData(account));
                }
            } else {
                // A null account without an exception is reported as AUTH_FAILED.
                if (listener != null) {
                    listener.onError(platformType, GPAuthListener.ACTION_AUTHORIZE, ErrorUtils.getErrorResults(GPCode.AUTH_FAILED));
                }
            }
        } catch (ApiException e) {
            GPLog.w("signInResult:failed code= " + e.getStatusCode() + "--->" + e.getMessage());
            if (listener != null) {
                // 用户取消时返回 12501 或 16
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED ||
                        e.getStatusCode() == GoogleSignInStatusCodes.CANCELED) {
                    listener.onCancel(platformType, GPAuthListener.ACTION_AUTHORIZE);
                } else if (e.getStatusCode() == GoogleSignInStatusCodes.DEVELOPER_ERROR) {
                    listener.onError(platformType, GPAuthListener.ACTION_AUTHORIZE, new ErrorResults(GoogleSignInStatusCodes.DEVELOPER_ERROR, "The application is misconfigured. This error is not recoverable and will be treated as fatal. The developer should look at the logs after this to determine more actionable information." + " code= " + e.getStatusCode() + "--->" + e.getMessage()));
                } else {
                    listener.onError(platformType, GPAuthListener.ACTION_AUTHORIZE, new ErrorResults(e.getStatusCode(), "signInResult:failed code= " + e.getStatusCode() + "--->" + e.getMessage()));
                }
            }
        }
    }

    /**
     * A null account yields empty data, and the icon URL stays unset when the account has no
     * photo.
     */
    private GPAuthorizeData parseAuthData(GoogleSignInAccount account) {
        GPAuthorizeData authData = new GPAuthorizeData(AuthType.ACCESS_TOKEN);
        if (account != null) {
            authData.setToken(account.getIdToken());
            authData.setUserId(account.getId());
            authData.setUserName(account.getDisplayName());
            authData.setEmail(account.getEmail());
            if (account.getPhotoUrl() != null) {
                authData.setIconUrl(account.getPhotoUrl().toString());
            }
        }
        return authData;
    }

    /**
     * Revokes the app's access for the current account; the completion result is ignored.
     */
    private void revokeAccess() {
        if (isSurviveActivity() && mGoogleSignInClient != null) {
            mGoogleSignInClient.revokeAccess()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });
        }
    }

    /**
     * 操作已经拥有一段时间了，并且令牌过期了，没有最新的令牌了
     */
    private void refreshIdToken() {
        // Attempt to silently refresh the GoogleSignInAccount. If the GoogleSignInAccount
        // already has a valid token this method may complete immediately.
        if (isSurviveActivity() && mGoogleSignInClient != null) {
            // The silent sign-in result goes through handleSignInResult, so the stored listener is
            // told about it as ACTION_AUTHORIZE, the same as for an interactive sign-in.
            mGoogleSignInClient.silentSignIn()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            handleSignInResult(task);
                        }
                    });
        }
    }

    /**
     * Checks the trimmed ID against the standard client ID suffix; a mismatch is only logged at
     * debug level.
     */
    private void validateServerClientID(String serverClientID) {
        String suffix = ".apps.googleusercontent.com";
        if (!serverClientID.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with " + suffix;
            GPLog.d(message);
        }
    }
}
