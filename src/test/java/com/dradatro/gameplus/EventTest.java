/*
 * One Robolectric test that follows the SDK from login and an unpaid purchase through event
 * upload, log upload, timer restarts, a purchase finished after onDestroy, and the end of upload
 * retries after onDestroy. The steps share the server, the game and the SDK's database, so their
 * order matters: each check counts rows or requests left by the steps before it. Host.until and
 * Host.settle drive the paused main looper and the background work in between.
 */
package com.dradatro.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.log.TLogTask;
import com.dradatro.gameplus.core.room.GPDatabase;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.stub.PlatformServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The game's events and the SDK's login and pay logs upload; onDestroy stops the pay plugin and the event timer. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Test
    public void eventsAndLogsUploadAndOnDestroyStopsPluginAndTimer() throws Exception {
        PlatformServer server = Host.startServer();
        server.setAuth(Collections.singletonList("GUEST"));
        server.setAgreementCheck(false);
        server.setWelcomeToast(false);
        server.setSdkSwitch("upload_data_time", 1);
        BillingClient.resetPurchases();
        GameImpl game = Host.initGame();
        Activity activity = Host.gameActivity();
        Host.login(game, activity);
        Host.Result<GPPaymentData> unpaid = new Host.Result<>();
        // No purchase is approved after resetPurchases, so this pay ends unpaid; it is here for
        // the pay/startPay, orderResult and payResult log rows.
        game.pay(activity, Host.gems("inapp"), null, unpaid);
        Host.until(unpaid::done);

        game.onEvent("level_up", "stage-3", "{\"gold\":5}");
        // The three onEvent arguments arrive as #event_name, #product_id and #price in the row's
        // json record; the rows are scanned again on each round until one matches.
        Host.until(() -> {
            for (JsonObject row : server.getEventRows()) {
                JsonObject event = Host.record(row);
                if ("level_up".equals(event.get("#event_name").getAsString())
                        && "stage-3".equals(event.get("#product_id").getAsString())
                        && "{\"gold\":5}".equals(event.get("#price").getAsString())) {
                    return true;
                }
            }
            return false;
        });
        // Empty local tables show that the uploaded rows were deleted after sending.
        Host.until(() -> Host.offMainThread(() -> database().tDataDao().getAllCount()) == 0);
        Host.until(() -> Host.offMainThread(() -> database().logDao().getAllCount()) == 0);
        // A set removes repeated pairs, and containsAll allows other log pairs besides the five
        // expected.
        Set<String> logged = new HashSet<>();
        for (JsonObject row : server.getLogRows()) {
            JsonObject log = Host.record(row);
            logged.add(log.get("process").getAsString() + "/" + log.get("actionName").getAsString());
        }
        assertTrue(logged.toString(), logged.containsAll(Arrays.asList(
                "login/startLogin", "login/finishLogin", "pay/startPay", "pay/orderResult", "pay/payResult")));
        // A queued log task stores its row, into an empty table too.
        new TLogTask("info", "{\"process\":\"task\",\"actionName\":\"stored\"}").enqueue();
        // The count must be exactly 1 because the table was emptied just above.
        Host.until(() -> Host.offMainThread(() -> database().logDao().getAllCount()) == 1);

        // Every event restarts the timer, and the new timer's pass starts at once, while the
        // earlier pass still waits for its answer (the server answers nothing while its lock is
        // held): each row still goes up once.
        synchronized (server) {
            game.onEvent("burst", "b0", "");
            Thread.sleep(300);
            game.onEvent("burst", "b1", "");
            Thread.sleep(300);
        }
        // Waiting for both rows and an empty local table, then settling, gives a duplicate upload
        // time to arrive before the count is checked for exactly 2.
        Host.until(() -> burstRows(server) >= 2 && Host.offMainThread(() -> database().tDataDao().getAllCount()) == 0);
        Host.settle();
        assertEquals(2, burstRows(server));

        // The game's Activity goes away while a purchase is under way: the purchase is still
        // finished with the server, but no callback reaches the destroyed game.
        BillingClient.approveNextPurchase();
        Host.Result<GPPaymentData> paying = new Host.Result<>();
        game.pay(activity, Host.gems("inapp"), null, paying);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Unlike Host.until, this loop runs main-looper tasks one at a time without moving the
        // clock, sleeping when the looper is idle, for at most 10 seconds; the assertion below
        // catches a timeout.
        long end = System.currentTimeMillis() + 10_000;
        while (loading.isShowing() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertFalse(loading.isShowing());
        // The Activity is destroyed only after the loading dialog closes, while the purchase is
        // still being finished with the server.
        game.onDestroy(activity);
        Host.until(() -> server.getAcknowledgedPurchaseTokens().size() == 1);
        Host.settle();
        assertFalse(paying.done());

        // A forced 500 keeps each upload failing, so the timer keeps retrying; waiting for two
        // more requests shows the retries are running before onDestroy.
        server.setForcedError("/gamedatelog/batchUploadLog", 500);
        game.onEvent("boss", "b1", "");
        int before = server.getRequests("/gamedatelog/batchUploadLog").size();
        Host.until(() -> server.getRequests("/gamedatelog/batchUploadLog").size() >= before + 2);
        game.onDestroy(activity);
        // The first pause lets a request already under way finish; the request count must then
        // stay the same over the next 2.2 seconds.
        Thread.sleep(2000);
        int stopped = server.getRequests("/gamedatelog/batchUploadLog").size();
        Thread.sleep(2200);
        assertEquals(stopped, server.getRequests("/gamedatelog/batchUploadLog").size());
    }

    /**
     * Counts the uploaded rows whose event name is "burst", however many times each was sent.
     */
    private static int burstRows(PlatformServer server) {
        int sent = 0;
        for (JsonObject row : server.getEventRows()) {
            if ("burst".equals(Host.record(row).get("#event_name").getAsString())) {
                sent++;
            }
        }
        return sent;
    }

    /**
     * The same database the SDK writes its event and log rows to, reached through the init
     * manager's instance.
     */
    private static GPDatabase database() {
        return GPInitManager.getInstance().getDatabase();
    }
}
