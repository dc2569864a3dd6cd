/*
 * Robolectric tests of auto login from a stored token against the stub PlatformServer. start sets
 * up the server with the given login types and guest as the default, then initializes the game.
 * login registers a fresh callback, calls game.login and captures the Activity the SDK opened.
 * Each test logs in once, then logs in again with the stored token, and revokes the server's
 * sessions to see how a rejected token is handled with three login types or with one.
 */
package com.dradatro.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.sdk.ui.GPAutoLoginActivity;
import com.dradatro.gameplus.sdk.ui.GPLoginActivity;
import com.dradatro.gameplus.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Auto login with a stored login, and the token-login failure rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * Set by start, which each test calls first.
     */
    private PlatformServer server;

    private GameImpl start(String... auth) throws Exception {
        server = Host.startServer();
        server.setAuth(Arrays.asList(auth));
        server.setDefaultLogin("GUEST");
        server.setAgreementCheck(false);
        server.setWelcomeToast(false);
        return Host.initGame();
    }

    /** game.login as the game calls it, with a fresh login callback; the screen the SDK opened is in {@code screen}. */
    private static Host.Result<GPUserInfo> login(GameImpl game, Activity[] screen) {
        Host.Result<GPUserInfo> login = new Host.Result<>();
        game.unregisterLoginCallback(); // the first registration would win
        game.registerLoginCallback(login);
        game.login(Host.gameActivity());
        // The one-slot array hands the opened Activity back to the test alongside the returned
        // Result.
        screen[0] = Host.next();
        Host.settle();
        return login;
    }

    @Test
    public void storedLoginLogsInWithItsTokenAndARejectedTokenReopensTheLoginScreen() throws Exception {
        GameImpl game = start("GUEST", "GOOGLE", "FACEBOOK");
        Activity[] screen = new Activity[1];
        Host.Result<GPUserInfo> first = login(game, screen); // default login: guest, no screen
        Host.until(first::done);
        String userId = first.value.get().getId();
        // The stored token may carry a "Bearer " prefix; it is stripped before comparing it with
        // the accessToken parameter below.
        String token = Host.storedToken();
        assertTrue(server.isSessionValid(token));

        Host.Result<GPUserInfo> again = login(game, screen);
        assertTrue(screen[0] instanceof GPAutoLoginActivity);
        Host.until(again::done);
        assertEquals(userId, again.value.get().getId());
        // Two oauth2Login requests: the first guest login, then this one, sent with type TOKEN and
        // the stored token.
        List<PlatformServer.RecordedRequest> logins = server.getRequests("/auth/oauth2Login");
        assertEquals(2, logins.size());
        assertEquals("TOKEN", logins.get(1).getParam("type"));
        assertEquals(token.replaceFirst("Bearer ", ""), logins.get(1).getParam("accessToken"));

        // Once the sessions are revoked, the third token login is rejected. With several login
        // types the SDK then opens GPLoginActivity, the game's callback stays unanswered and the
        // stored token is cleared.
        server.revokeSessions(userId);
        Host.Result<GPUserInfo> rejected = login(game, screen);
        assertTrue(screen[0] instanceof GPAutoLoginActivity);
        Host.until(() -> server.getRequests("/auth/oauth2Login").size() == 3);
        Host.settle();
        assertTrue(Host.next() instanceof GPLoginActivity);
        assertFalse(rejected.done());
        assertEquals("", Host.storedToken());
    }

    /** With a single login type a rejected token is reported to the game (4011, downloaded text) and the user is cleared. */
    @Test
    public void rejectedTokenWithOneLoginTypeIsReportedToTheGame() throws Exception {
        GameImpl game = start("GUEST");
        Activity[] screen = new Activity[1];
        Host.Result<GPUserInfo> first = login(game, screen);
        Host.until(first::done);
        server.revokeSessions(first.value.get().getId());

        Host.Result<GPUserInfo> rejected = login(game, screen);
        assertTrue(screen[0] instanceof GPAutoLoginActivity);
        // Here the rejection reaches the callback with no user. No further screen opens, the
        // stored token is cleared and the auto-login screen is finishing.
        Host.until(rejected::done);
        assertNull(rejected.value.get());
        assertEquals(4011, rejected.error.get().getCode());
        assertEquals("Your login has expired. Please sign in again.", rejected.error.get().getMessage());
        assertNull(Host.next());
        assertEquals("", Host.storedToken());
        assertTrue(screen[0].isFinishing());
    }
}
