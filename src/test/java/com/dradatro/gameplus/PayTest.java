/*
 * Follows one logged-in guest through pay. Input checks fail before any server call; a full
 * purchase must then agree across the server order, the callback data, the acknowledge request and
 * the uploaded pay log. A pay flow that the store does not approve fails, and a server refusal of
 * guest payment shows a hint dialog that leads to the account center. role supplies the role info
 * sent with each order, and acknowledgeLog finds the uploaded log record of one acknowledge by its
 * trace id.
 */
package com.dradatro.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.bean.GPRoleInfo;
import com.dradatro.gameplus.core.ui.GPHintDialog;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.stub.PlatformServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Pay from a logged-in game, through the server order, the Google pay plugin and the server acknowledge. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void payChecksOrderPurchaseAcknowledgeAndGuestBindHint() throws Exception {
        PlatformServer server = Host.startServer();
        server.setAuth(Collections.singletonList("GUEST"));
        server.setAgreementCheck(false);
        server.setWelcomeToast(false);
        // Store purchases are static state, so they are reset before the test.
        BillingClient.resetPurchases();
        GameImpl game = Host.initGame();
        Activity activity = Host.gameActivity();
        Host.Result<GPUserInfo> login = Host.login(game, activity);
        assertNotNull(login.value.get());

        Host.Result<GPPaymentData> noParameters = new Host.Result<>();
        // A null product is refused with 7001.
        game.pay(activity, null, role(), noParameters);
        assertEquals(7001, noParameters.error.get().getCode());
        Host.Result<GPPaymentData> badType = new Host.Result<>();
        // Product type "consumable" is refused with 7026; neither refused call reached
        // /payment/buyProduct, as the next assertion checks.
        game.pay(activity, Host.gems("consumable"), role(), badType);
        assertEquals(7026, badType.error.get().getCode());
        assertTrue(server.getRequests("/payment/buyProduct").isEmpty());

        // Only the next store flow is approved; the unpaid case further down relies on that.
        BillingClient.approveNextPurchase();
        Host.Result<GPPaymentData> paid = new Host.Result<>();
        game.pay(activity, Host.gems("inapp"), role(), paid);
        Host.until(paid::done);
        assertNull(paid.error.get());
        PlatformServer.Order order = server.getOrders().get(0);
        assertEquals("gem_100", order.getProductId());
        // The role from role() travels to the server inside the order info JSON.
        assertTrue(order.getOrderInfo().contains("\"roleId\":\"r-7\""));
        assertEquals(PlatformServer.ORDER_PAID, order.getStatus());
        assertEquals("gem_100", paid.value.get().getProductId());
        assertEquals(order.getOrderNo(), paid.value.get().getOrderNo());
        // The source order number is only checked to be present.
        assertNotNull(paid.value.get().getSourceOrderNo());
        // The trace id of the first acknowledge request links it to its pay log record.
        String traceId = server.getRequests("/payment/acknowledgeGoogleOrderItem").get(0).getParam("traceId");
        // Log rows are uploaded later, so the test polls until the matching record arrives.
        Host.until(() -> acknowledgeLog(server, traceId) != null);
        JsonObject log = acknowledgeLog(server, traceId);
        assertEquals("success", log.get("status").getAsString());
        assertEquals(order.getOrderNo(), log.get("orderNo").getAsString());
        assertEquals("gem_100", log.get("productId").getAsString());
        BillingClient store = Host.store(activity);
        // The purchase leaves the store once the flow has finished.
        Host.until(() -> store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());

        Host.Result<GPPaymentData> unpaid = new Host.Result<>();
        // No approval was given this time, so this flow fails with 7009 and nothing more is
        // acknowledged: the token count stays 1.
        game.pay(activity, Host.gems("inapp"), role(), unpaid);
        Host.until(unpaid::done);
        assertNull(unpaid.value.get());
        assertEquals(7009, unpaid.error.get().getCode());
        assertEquals(1, server.getAcknowledgedPurchaseTokens().size());

        // From here the server refuses guests, which gives 6003 and a hint dialog.
        server.setGuestPaymentAllowed(false);
        Host.Result<GPPaymentData> guest = new Host.Result<>();
        game.pay(activity, Host.gems("inapp"), role(), guest);
        Host.until(guest::done);
        assertEquals(6003, guest.error.get().getCode());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof GPHintDialog && hint.isShowing());
        assertEquals(activity.getString(com.dradatro.gameplus.api.R.string.gp_str_pay_hint),
                ((TextView) hint.findViewById(com.dradatro.gameplus.core.R.id.gp_tv_hint_message)).getText().toString());
        // The hint's positive button opens the account center activity.
        hint.findViewById(com.dradatro.gameplus.core.R.id.gp_btn_hint_positive).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dradatro.gameplus.sdk.ui.GPAccountCenterActivity", started.getComponent().getClassName());
    }

    /**
     * A fixed role; its roleId r-7 is what the order info check looks for.
     */
    private static GPRoleInfo role() {
        GPRoleInfo role = new GPRoleInfo();
        role.setServerId("s1");
        role.setRoleId("r-7");
        role.setRoleName("Hero");
        return role;
    }

    /** The pay log record of the server acknowledge with this trace id, as /log/batchUploadLog received it. */
    private static JsonObject acknowledgeLog(PlatformServer server, String traceId) {
        // Scans every uploaded row; null means no match yet, which Host.until keeps polling on.
        for (JsonObject row : server.getLogRows()) {
            JsonObject record = Host.record(row);
            // A record matches only when its api is serverAcknowledge and its traceId equals the
            // one asked for.
            if ("serverAcknowledge".equals(record.get("api").getAsString())
                    && traceId.equals(record.get("traceId").getAsString())) {
                return record;
            }
        }
        return null;
    }
}
