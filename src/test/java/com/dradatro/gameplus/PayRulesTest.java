/*
 * Runs one pay session against a local PlatformServer and the billing library's BillingClient with
 * its static purchase state. A saved channel config without a pay channel makes pay fail with 7002
 * until the server's channel config has been fetched. After login, a purchase that the server's
 * verifier rejects ends in 5004 while the store still holds it unacknowledged. The next pay flow
 * for the same product then completes that earlier order instead of opening a new one.
 */
package com.dradatro.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.queue.QueuedWork;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Pay rules: no pay channel, and a purchase the server rejects. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void noPayChannelUntilServerConfigAndRejectedPurchaseStaysOwnedUntilNextFlow() throws Exception {
        PlatformServer server = Host.startServer();
        server.setAuth(Collections.singletonList("GUEST"));
        server.setAgreementCheck(false);
        server.setWelcomeToast(false);
        // Purchases live in static store state, so they are cleared before the test.
        BillingClient.resetPurchases();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Host.gameActivity();
        // The channel config this device saved earlier names no pay channel.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "gp_channel_config.json"))) {
            out.write("{\"auth\":[\"GUEST\"],\"agreementCheck\":false,\"welcomeToast\":false}".getBytes(StandardCharsets.UTF_8));
        }
        // Built and initialized directly rather than through Host.initGame, so the saved file is
        // in place before init and pay is tried without waiting for the server config.
        GameImpl game = new GameImpl();
        game.init(app, "test-app", new Host.Result<Boolean>());
        CountDownLatch loaded = new CountDownLatch(1);
        // Waits up to five seconds for a task queued behind init's background work, so the saved
        // config has been loaded when pay is called.
        QueuedWork.runSingleInBack(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        Host.Result<GPPaymentData> noChannel = new Host.Result<>();
        game.pay(activity, Host.gems("inapp"), null, noChannel);
        // 7002 comes back at once, before any server call.
        assertEquals(7002, noChannel.error.get().getCode());

        // Pay is tried again only after the channel config request has reached the server and its
        // result has settled.
        Host.until(() -> !server.getRequests("/console/channel/getChannelConfig").isEmpty());
        Host.settle();
        Host.login(game, activity);

        // From here the server refuses every purchase token.
        server.setPurchaseVerifier((productId, token) -> false);
        BillingClient.approveNextPurchase();
        Host.Result<GPPaymentData> rejected = new Host.Result<>();
        game.pay(activity, Host.gems("inapp"), null, rejected);
        Host.until(rejected::done);
        // A rejected purchase yields no payment data, only the 5004 error.
        assertNull(rejected.value.get());
        assertEquals(5004, rejected.error.get().getCode());
        PlatformServer.Order first = server.getOrders().get(0);
        assertTrue(first.getStatus() < PlatformServer.ORDER_PAID);
        Host.settle();
        BillingClient store = Host.store(activity);
        List<Purchase> owned = store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        assertEquals(1, owned.size());
        // The store still holds the purchase, unacknowledged, so the earlier order stays open.
        assertFalse(owned.get(0).isAcknowledged());

        // The next flow for the same product finds it owned and finishes the earlier purchase.
        server.setPurchaseVerifier(null);
        BillingClient.approveNextPurchase();
        Host.Result<GPPaymentData> recovered = new Host.Result<>();
        game.pay(activity, Host.gems("inapp"), null, recovered);
        Host.until(recovered::done);
        assertNull(recovered.error.get());
        // The same order number as the rejected order shows that the owned purchase was matched to
        // it.
        assertEquals(first.getOrderNo(), recovered.value.get().getOrderNo());
        assertEquals(PlatformServer.ORDER_PAID, server.getOrder(first.getOrderNo()).getStatus());
        // Polls because the store entry is removed only after the callback.
        Host.until(() -> store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }

}
