/*
 * Holds one lazily created APIGameManager per process, so every getInstance caller shares the same
 * APIGameImpl state.
 */
package com.dradatro.gameplus.api;

import com.dradatro.gameplus.api.impl.APIGameImpl;

/**
 * The process-wide APIGameImpl that GameImpl and the SDK's screens share.
 */
public class APIGameManager extends APIGameImpl {

    private volatile static APIGameManager INSTANCE;

    private APIGameManager() {
    }

    public static APIGameManager getInstance() {
        // The volatile field lets this unlocked read see a fully built instance, and the second
        // check stops two threads from each creating one.
        if (INSTANCE == null) {
            synchronized (APIGameManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new APIGameManager();
                }
            }
        }
        return INSTANCE;
    }
}
