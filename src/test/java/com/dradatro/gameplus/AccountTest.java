/*
 * Robolectric tests that log a guest in through the SDK against PlatformServer, then check
 * logout's hint dialog and its three exits, the user and bind queries with their failure after the
 * server revokes sessions, and the URL the customer-service page opens. Every test calls
 * loggedInGuest first, which fills the server and game fields that the logout helper and the
 * assertions use.
 */
package com.dradatro.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.core.R;
import com.dradatro.gameplus.core.ui.TWebViewActivity;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.sdk.ui.GPAccountCenterActivity;
import com.dradatro.gameplus.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** Logout, getUserInfo / getUserBindInfo, and customer service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Both fields are set only by loggedInGuest, so it must run before logout or any use of game.
     */
    private PlatformServer server;
    private GameImpl game;

    /** A game with one login type (guest, silent), logged in for real through the SDK. */
    private GPUserInfo loggedInGuest() throws Exception {
        server = Host.startServer();
        server.setAuth(Collections.singletonList("GUEST"));
        // With both checks off, the login needs no agreement or welcome screen before the callback
        // gets its answer.
        server.setAgreementCheck(false);
        server.setWelcomeToast(false);
        game = Host.initGame();
        Host.Result<GPUserInfo> login = Host.login(game, Host.gameActivity());
        Host.settle(); // the profile fetch after login stores the guest flag
        return login.value.get();
    }

    /** game.logout on a game Activity; returns the hint dialog shown. */
    private Dialog logout(Activity activity, Host.Result<Boolean> result) {
        // Dropping the earlier callback first lets each call's own Result receive the answer, not
        // one left from a previous logout in the same test.
        game.unregisterLogoutCallback();
        game.registerLogoutCallback(result);
        game.logout(activity);
        Host.settle();
        // This is the hint dialog only if logout showed one; settle gives it time to appear first.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fails with a ClassCastException or NullPointerException if the id is missing or is not a
     * TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void guestLogoutAsksFirstThenLogsOutOnTheServer() throws Exception {
        loggedInGuest();
        String token = Host.storedToken();
        Activity activity = Host.gameActivity();

        Host.Result<Boolean> closed = new Host.Result<>();
        Dialog dialog = logout(activity, closed);
        assertTrue(dialog.isShowing());
        assertEquals("Notice", text(dialog, R.id.gp_tv_hint_title));
        assertEquals(activity.getString(com.dradatro.gameplus.api.R.string.gp_str_logout_hint), text(dialog, R.id.gp_tv_hint_message));
        assertEquals("Log out", text(dialog, R.id.gp_btn_hint_negative));
        assertEquals("Bind account", text(dialog, R.id.gp_btn_hint_positive));
        // Closing with the cross is reported as a failure with code -1 and message "Close", and
        // nothing is logged out.
        dialog.findViewById(R.id.gp_iv_close).performClick();
        Host.settle();
        assertEquals(-1, closed.error.get().getCode());
        assertEquals("Close", closed.error.get().getMessage());

        // The bind button opens the account center instead: no logout request reaches the server,
        // and the stored token stays as it was.
        logout(activity, new Host.Result<>()).findViewById(R.id.gp_btn_hint_positive).performClick();
        Intent center = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GPAccountCenterActivity.class.getName(), center.getComponent().getClassName());
        assertTrue(server.getRequests("/auth/logout").isEmpty());
        assertEquals(token, Host.storedToken());

        Host.Result<Boolean> loggedOut = new Host.Result<>();
        logout(activity, loggedOut).findViewById(R.id.gp_btn_hint_negative).performClick();
        // The logout request is sent off the main thread, so the test polls the server; settle
        // then lets the callback reach the Result.
        Host.until(() -> !server.getRequests("/auth/logout").isEmpty());
        Host.settle();
        assertTrue(loggedOut.value.get());
        // The server sees the old token as Authorization, ends that session, and the SDK's stored
        // token becomes "".
        assertEquals(token, server.getRequests("/auth/logout").get(0).getAuthorization());
        assertFalse(server.isSessionValid(token));
        assertEquals("", Host.storedToken());
    }

    @Test
    public void userInfoAndBindsComeFromTheServer() throws Exception {
        GPUserInfo user = loggedInGuest();
        Host.Result<GPUserInfo> info = new Host.Result<>();
        game.getUserInfo(info);
        Host.Result<List<String>> binds = new Host.Result<>();
        game.getUserBindInfo(binds);
        // Both queries are issued before waiting, so they run side by side, and until polls for
        // both to finish.
        Host.until(() -> info.done() && binds.done());
        assertEquals(user.getId(), info.value.get().getId());
        assertEquals(server.getUserName(user.getId()), info.value.get().getName());
        assertTrue(info.value.get().isGuest());
        assertEquals(Collections.singletonList("GUEST"), binds.value.get());

        // Revoking the user's sessions makes the SDK's token invalid, so the next getUserInfo
        // fails with 401 and a sign-in message.
        server.revokeSessions(user.getId());
        Host.Result<GPUserInfo> expired = new Host.Result<>();
        game.getUserInfo(expired);
        Host.until(expired::done);
        assertEquals(401, expired.error.get().getCode());
        assertEquals("Please sign in again.", expired.error.get().getMessage());
    }

    @Test
    public void customerServiceOpensTheSupportPage() throws Exception {
        GPUserInfo user = loggedInGuest();
        game.enterCustomerService(Host.gameActivity());
        TWebViewActivity page = Host.next();
        String url = page.getIntent().getStringExtra("url");
        // The URL carries the logged-in user's id and "test-app", the appId that Host.initGame
        // passes; the localeId value is not checked, and the URL is the failure message.
        assertTrue(url, url.startsWith("https://support.example/home?userId=" + user.getId() + "&appId=test-app&localeId="));
        assertFalse(page.isFinishing());
    }
}
