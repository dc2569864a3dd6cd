/*
 * Stand-in for the Facebook login library: routes activity results to the callbacks registered
 * for their request codes. The login registers itself for REQUEST_CODE_LOGIN.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager {

    /** Request code the login screen is started with. */
    public static final int REQUEST_CODE_LOGIN = 64206;

    /** Handles the activity result for one request code (registered by the login manager). */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    public static final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Registers (or replaces) the handler for a request code. */
    public synchronized void registerCallback(int requestCode, ResultHandler handler) {
        if (handler == null) {
            handlers.remove(requestCode);
        } else {
            handlers.put(requestCode, handler);
        }
    }

    /** Passes the result on to the handler of its request code; false when there is none. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler;
        synchronized (this) {
            handler = handlers.get(requestCode);
        }
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
