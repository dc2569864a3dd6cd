package com.dradatro.gameplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.dradatro.gameplus.api.APIGameManager;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPPayParameters;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.stub.PlatformServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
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

    /** init as a game calls it, waited for until this init's channel config request has been answered. */
    public static GameImpl initGame() {
        int before = server.getRequests("/console/channel/getChannelConfig").size();
        GameImpl game = new GameImpl();
        game.init(RuntimeEnvironment.getApplication(), "test-app", new Result<>());
        until(() -> server.getRequests("/console/channel/getChannelConfig").size() > before);
        settle();
        return game;
    }

    /** game.login from a game Activity, waited for until the game's login callback has its answer. */
    public static Result<GPUserInfo> login(GameImpl game, Activity activity) {
        Result<GPUserInfo> login = new Result<>();
        game.unregisterLoginCallback(); // the first registration would win
        game.registerLoginCallback(login);
        game.login(activity);
        next();
        until(login::done);
        return login;
    }

    /** The login token the SDK keeps for the next start; "" when there is none. */
    public static String storedToken() {
        return APIGameManager.getInstance().getLastSignedInToken(RuntimeEnvironment.getApplication());
    }

    /** The type names on the login screen's buttons, in order. */
    public static List<String> loginButtons(Activity loginScreen) {
        ViewGroup box = loginScreen.findViewById(R.id.ll_login_container);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            TextView type = box.getChildAt(i).findViewById(R.id.btn_type);
            if (type != null) {
                texts.add(type.getText().toString());
            }
        }
        return texts;
    }

    /** The pay parameters a game fills in for 100 gems. */
    public static GPPayParameters gems(String productType) {
        GPPayParameters parameters = new GPPayParameters();
        parameters.setProductId("gem_100");
        parameters.setProductName("100 Gems");
        parameters.setProductType(productType);
        parameters.setAmount(0.99);
        parameters.setCurrencyCode("USD");
        return parameters;
    }

    /** A billing client of the test's own, connected, to ask the billing stand-in what is owned. */
    public static BillingClient store(Activity activity) {
        BillingClient store = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener((result, purchases) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        until(store::isReady);
        return store;
    }

    /** The record a log or event row carries in its "json" field. */
    public static JsonObject record(JsonObject row) {
        return JsonParser.parseString(row.get("json").getAsString()).getAsJsonObject();
    }

    /** Runs the work on a thread of its own, as Room refuses queries on the main thread; a failed assertion in it fails here. */
    public static <T> T offMainThread(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new AssertionError(e.getCause());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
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
