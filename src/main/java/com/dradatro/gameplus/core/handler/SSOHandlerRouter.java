/*
 * Maps each PlatformType to a login handler that is loaded by class name at construction, so only
 * platform modules present at runtime become usable. Every public operation first checks for a
 * non-null Activity and a loaded handler. It then re-binds that shared handler with onCreate to
 * the given Activity and the platform's config before delegating. A failed check produces an
 * AUTH_PLUGIN_NOT_FOUND error or a fixed boolean. Activity results go by request code to the
 * handler reporting that code, and release passes on to every loaded handler.
 */
package com.dradatro.gameplus.core.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.dradatro.gameplus.core.authorize.GPAuthCode;
import com.dradatro.gameplus.core.config.PlatformConfig;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.debug.GPMessageText;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPAuthListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SSOHandlerRouter {

    private Context mContext;

    private final Map<PlatformType, GPSSOHandler> ssoHandlerMap = new HashMap<>();
    private final List<Pair<PlatformType, String>> pairs = new ArrayList<>();
    private final List<PlatformType> enabledPlatform = new ArrayList<>();

    /**
     * init must run before constructSSOHandlerMap, which iterates pairs, and the enabled list is
     * handed to PlatformConfig only after it has been filled.
     */
    public SSOHandlerRouter(Context context) {
        init();
        this.mContext = context;
        constructSSOHandlerMap();
        PlatformConfig.setEnabledPlatform(enabledPlatform);
    }

    /**
     * Lists the candidate handlers in a fixed order, and that order becomes the order of the
     * enabled platform list.
     */
    private void init() {
        pairs.add(new Pair(PlatformType.GUEST, "com.dradatro.gameplus.guest.handler.GPGuestHandler"));
        pairs.add(new Pair(PlatformType.FACEBOOK, "com.dradatro.gameplus.facebook.handler.GPFacebookHandler"));
        pairs.add(new Pair(PlatformType.GOOGLE, "com.dradatro.gameplus.google.handler.GPGoogleHandler"));
        pairs.add(new Pair(PlatformType.SNAPCHAT, "com.dradatro.gameplus.snapchat.handler.GPSnapChatHandler"));
        pairs.add(new Pair(PlatformType.TWITTER, "com.dradatro.gameplus.twitter.handler.GPTwitterHandler"));
        pairs.add(new Pair(PlatformType.AMAZON, "com.dradatro.gameplus.amazon.handler.GPAmazonHandler"));
        pairs.add(new Pair(PlatformType.LINE, "com.dradatro.gameplus.line.handler.GPLineHandler"));
        pairs.add(new Pair(PlatformType.KAKAO, "com.dradatro.gameplus.kakao.handler.GPKakaoHandler"));
        pairs.add(new Pair(PlatformType.NAVER, "com.dradatro.gameplus.naver.handler.GPNaverHandler"));
    }

    /**
     * Stores the application context, unlike the constructor, which keeps the context as passed.
     */
    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * A platform whose class cannot be loaded still gets a map entry with a null value, so lookups
     * for it fail the same way as an absent key. The contains test keeps duplicates out of the
     * enabled list.
     */
    private void constructSSOHandlerMap() {

        for (Pair<PlatformType, String> pair : pairs) {
            GPSSOHandler handler = newInstance(pair.second);
            if (handler != null && !enabledPlatform.contains(pair.first)) {
                enabledPlatform.add(pair.first);
            }
            ssoHandlerMap.put(pair.first, handler);
        }
    }

    /**
     * @param className SSOHandler className
     * @return SSOHandler instance
     */
    private GPSSOHandler newInstance(String className) {
        GPSSOHandler ssoHandler = null;
        try {
            // Reflection needs the class on the classpath and a public no-argument constructor. A
            // missing class, a failed cast or a constructor error is caught and yields null, which
            // constructSSOHandlerMap treats as an unavailable platform.
            Class clazz = Class.forName(className);
            ssoHandler = (GPSSOHandler) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssoHandler;
    }

    public List<PlatformType> getEnabledPlatform() {
        return enabledPlatform;
    }

    /**
     * onStart is called before authorize so the listener learns that the flow began. A null
     * Activity and an unloaded handler both report AUTH_PLUGIN_NOT_FOUND with ACTION_AUTHORIZE,
     * and authorize is not reached.
     */
    public void doOauthVerify(Activity activity, PlatformType platformType, GPAuthListener listener) {
        if (check(activity, platformType)) {
            GPSSOHandler ssoHandler = ssoHandlerMap.get(platformType);
            ssoHandler.onCreate(activity, PlatformConfig.getPlatformConfig(platformType));
            if (listener != null) {
                listener.onStart(platformType);
            }
            ssoHandler.authorize(listener);
        } else {
            if (listener != null) {
                listener.onError(platformType, GPAuthListener.ACTION_AUTHORIZE, ErrorUtils.getErrorResults(GPCode.AUTH_PLUGIN_NOT_FOUND));
            }
        }
    }

    /**
     * Follows the same sequence as doOauthVerify but ends in deleteAuth, and failures are reported
     * with ACTION_DELETE.
     */
    public void deleteOauth(Activity activity, PlatformType platformType, GPAuthListener listener) {
        if (check(activity, platformType)) {
            GPSSOHandler ssoHandler = ssoHandlerMap.get(platformType);
            ssoHandler.onCreate(activity, PlatformConfig.getPlatformConfig(platformType));
            if (listener != null) {
                listener.onStart(platformType);
            }
            ssoHandler.deleteAuth(listener);
        } else {
            if (listener != null) {
                listener.onError(platformType, GPAuthListener.ACTION_DELETE, ErrorUtils.getErrorResults(GPCode.AUTH_PLUGIN_NOT_FOUND));
            }
        }
    }


    /**
     * Follows the same sequence, ending in the handler's getPlatformInfo; failures are reported
     * with ACTION_GET_PROFILE.
     */
    public void getPlatformInfo(Activity activity, PlatformType platformType, GPAuthListener listener) {
        if (check(activity, platformType)) {
            GPSSOHandler ssoHandler = ssoHandlerMap.get(platformType);
            ssoHandler.onCreate(activity, PlatformConfig.getPlatformConfig(platformType));
            if (listener != null) {
                listener.onStart(platformType);
            }
            ssoHandler.getPlatformInfo(listener);
        } else {
            if (listener != null) {
                listener.onError(platformType, GPAuthListener.ACTION_GET_PROFILE, ErrorUtils.getErrorResults(GPCode.AUTH_PLUGIN_NOT_FOUND));
            }
        }
    }

    /**
     * The handler is re-bound with onCreate before it answers, and a failed check yields false.
     */
    public boolean isInstall(Activity activity, PlatformType platformType) {
        if (check(activity, platformType)) {
            GPSSOHandler ssoHandler = ssoHandlerMap.get(platformType);
            ssoHandler.onCreate(activity, PlatformConfig.getPlatformConfig(platformType));
            return ssoHandler.isInstall();
        }
        return false;
    }

    public boolean isAuthorize(Activity activity, PlatformType platformType) {
        if (check(activity, platformType)) {
            GPSSOHandler ssoHandler = ssoHandlerMap.get(platformType);
            ssoHandler.onCreate(activity, PlatformConfig.getPlatformConfig(platformType));
            return ssoHandler.isAuthorize();
        }
        return false;
    }

    /**
     * Unlike the other queries, a failed check yields true, so a missing Activity or handler reads
     * as cancelled.
     */
    public boolean isAuthorizeCancel(Activity activity, PlatformType platformType) {
        if (check(activity, platformType)) {
            GPSSOHandler ssoHandler = ssoHandlerMap.get(platformType);
            ssoHandler.onCreate(activity, PlatformConfig.getPlatformConfig(platformType));
            return ssoHandler.isAuthorizeCancel();
        }
        return true;
    }


    /**
     * A result with no matching handler is dropped without any callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GPSSOHandler handler = requestCodeGetGPSSOHandler(requestCode);
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the first non-null handler whose getRequestCode equals the normalised code. HashMap
     * iteration order is unspecified, so if two handlers report the same code, which one receives
     * the result is not fixed.
     */
    private GPSSOHandler requestCodeGetGPSSOHandler(int requestCode) {
        // These related request codes are all routed to the handler registered for 64206
        if (requestCode == GPAuthCode.FACEBOOK_REQUEST_CODE
                || requestCode == 64207
                || requestCode == 64208) {
            requestCode = GPAuthCode.FACEBOOK_REQUEST_CODE;
        }
        Iterator iterator = ssoHandlerMap.values().iterator();
        while (iterator.hasNext()) {
            GPSSOHandler handler = (GPSSOHandler) iterator.next();
            if (handler == null || requestCode != handler.getRequestCode()) {
                continue;
            }
            return handler;
        }
        return null;
    }


    /**
     * Releases every loaded handler but keeps the map entries, so later calls still find the
     * handlers and re-bind them through onCreate.
     */
    public void release() {
        if (ssoHandlerMap.isEmpty()) {
            return;
        }
        for (Map.Entry<PlatformType, GPSSOHandler> entry : ssoHandlerMap.entrySet()) {
            GPSSOHandler ssoHandler = entry.getValue();
            if (ssoHandler != null) {
                ssoHandler.release();
            }
        }
    }

    /**
     * The Activity is checked first, so a null Activity is logged as such even when the platform
     * is also missing.
     */
    private boolean check(Activity activity, PlatformType platformType) {
        if (!checkActivity(activity)) {
            return false;
        }

        if (!checkPlatformDepend(platformType)) {
            return false;
        }
        return true;
    }

    private boolean checkActivity(Activity activity) {
        if (activity == null) {
            GPLog.e("传入Activity为空");
            return false;
        }
        return true;
    }

    /**
     * Covers both a null map value left by a failed class load and a platformType that was never
     * listed.
     */
    private boolean checkPlatformDepend(PlatformType platformType) {
        GPSSOHandler ssoHandler = ssoHandlerMap.get(platformType);
        if (ssoHandler == null) {
            GPLog.e(GPMessageText.CHECK.noDepend(platformType));
            return false;
        }
        return true;
    }


}
