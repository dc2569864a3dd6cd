package com.dradatro.gameplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.stub.PlatformServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the platform server stand-in, a game Activity, and the loop that
 * lets background work and the paused main looper run until a condition holds.
 */
public final class Host {

    public static PlatformServer server;

    private Host() {
    }

    /** Starts the server stand-in and points the SDK's requests at it. */
    public static PlatformServer startServer() throws Exception {
        server = new PlatformServer();
        System.setProperty("gameplus.server", server.start());
        return server;
    }

    public static Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** init as a game calls it, waited for until the server's channel config has been read. */
    public static GameImpl initGame() throws Exception {
        GameImpl game = new GameImpl();
        game.init(RuntimeEnvironment.getApplication(), "test-app", new Result<>());
        until(() -> !server.getRequests("/console/channel/getChannelConfig").isEmpty());
        settle();
        return game;
    }

    /** Runs background work and main-looper messages (the clock moving 100 ms a round) until the condition holds (20 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep();
        }
    }

    /** Lets pending background work and main-looper messages run for a short while. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    /** The Activity the SDK started last, created and shown as Android would; null if none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A game callback that keeps what it got. */
    public static class Result<T> implements GPCallback<T> {
        public final AtomicReference<T> value = new AtomicReference<>();
        public final AtomicReference<ErrorResults> error = new AtomicReference<>();

        @Override
        public void onSuccess(T result) {
            value.set(result);
        }

        @Override
        public void onFailed(ErrorResults errorResults) {
            error.set(errorResults);
        }

        public boolean done() {
            return value.get() != null || error.get() != null;
        }
    }
}
