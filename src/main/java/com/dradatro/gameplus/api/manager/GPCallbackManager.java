/*
 * Holds process-wide listeners for login, logout and bind-status events in three static maps keyed
 * by an int request code. Every method is synchronized on the class, so registration, removal and
 * lookup from different threads never interleave on the HashMaps. RequestCodeOffset supplies the
 * standard keys, and the code that raises an event looks up its listener with the same key.
 */
package com.dradatro.gameplus.api.manager;

import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.listener.BindStatusCallback;
import com.dradatro.gameplus.core.listener.GPCallback;

import java.util.HashMap;
import java.util.Map;

public class GPCallbackManager {

    private static Map<Integer, GPCallback<GPUserInfo>> loginCallbacks = new HashMap<>();
    private static Map<Integer, GPCallback<Boolean>> logoutCallbacks = new HashMap<>();
    private static Map<Integer, BindStatusCallback> bindStatusCallbacks = new HashMap<>();

    /**
     * Base for every RequestCodeOffset code. 0xface is 64206, so Login maps to 64206, Logout to
     * 64207 and BindStatus to 64208.
     */
    private static final int DEFAULT_CALLBACK_REQUEST_CODE_OFFSET = 0xface;

    public enum RequestCodeOffset {
        Login(0x0),
        Logout(0x1),
        BindStatus(0x2);

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return DEFAULT_CALLBACK_REQUEST_CODE_OFFSET + offset;
        }
    }


    public synchronized static void registerLoginCallback(int requestCode, GPCallback<GPUserInfo> callback) {
        // The first listener registered under a code wins. A second registration with the same
        // code is ignored until unregisterLoginCallback removes the first one. The logout and
        // bind-status maps follow the same rule.
        if (loginCallbacks.containsKey(requestCode)) {
            return;
        }
        loginCallbacks.put(requestCode, callback);
    }

    public synchronized static void unregisterLoginCallback(int requestCode) {
        loginCallbacks.remove(requestCode);
    }

    /**
     * Returns null when no listener is registered under the key.
     */
    public synchronized static GPCallback<GPUserInfo> getLoginCallback(Integer key) {
        return loginCallbacks.get(key);
    }

    public synchronized static void registerLogoutCallback(int requestCode, GPCallback<Boolean> callback) {
        if (logoutCallbacks.containsKey(requestCode)) {
            return;
        }
        logoutCallbacks.put(requestCode, callback);
    }

    public synchronized static void unregisterLogoutCallback(int requestCode) {
        logoutCallbacks.remove(requestCode);
    }

    public synchronized static GPCallback<Boolean> getLogoutCallback(Integer key) {
        return logoutCallbacks.get(key);
    }

    public synchronized static void registerBindStatusCallback(int requestCode, BindStatusCallback callback) {
        if (bindStatusCallbacks.containsKey(requestCode)) {
            return;
        }
        bindStatusCallbacks.put(requestCode, callback);
    }

    public synchronized static void unregisterBindStatusCallback(int requestCode) {
        bindStatusCallbacks.remove(requestCode);
    }

    public synchronized static BindStatusCallback getBindStatusCallback(Integer key) {
        return bindStatusCallbacks.get(key);
    }


    public synchronized static void release() {

    }
}
