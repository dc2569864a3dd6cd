/*
 * Robolectric tests that drive the SDK's account center and its bind and unbind calls against a
 * stub PlatformServer. Each test first logs in as a guest through loggedInGuest, which fills the
 * server and game fields. The helpers then answer the Google sign-in screen and read the rows of
 * the center's lists. One test checks the center's profile, bind rows, agreement link, a Google
 * bind and logout. The other checks bind errors that name the platform, and a bind and unbind
 * round trip through the server's bind list.
 */
package com.dradatro.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradatro.gameplus.api.APIGameManager;
import com.dradatro.gameplus.api.bean.GPBindData;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.listener.BindStatusCallback;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.ui.TWebViewActivity;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.sdk.ui.GPAccountCenterActivity;
import com.dradatro.gameplus.stub.PlatformServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The account center, and bindPlatform / unbindPlatform. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {

    /**
     * Both fields are set by loggedInGuest, so a test must call it before using them.
     */
    private PlatformServer server;
    private GameImpl game;

    /** Login types guest, Google, Facebook with guest as the default (silent) login, logged in for real. */
    private GPUserInfo loggedInGuest() throws Exception {
        // The server is set up before Host.initGame and login: guest is the default login, and the
        // agreement check and welcome toast are turned off.
        server = Host.startServer();
        server.setAuth(Arrays.asList("GUEST", "GOOGLE", "FACEBOOK"));
        server.setDefaultLogin("GUEST");
        server.setAgreementCheck(false);
        server.setWelcomeToast(false);
        game = Host.initGame();
        Host.Result<GPUserInfo> login = Host.login(game, Host.gameActivity());
        // Host.settle runs before login.value is read, which the return value relies on.
        Host.settle();
        return login.value.get();
    }

    /** Answers the Google sign-in screen that the SDK's auth Activity (started last) opened. */
    private static void signInWithGoogle(String id, String idToken) {
        // Takes the auth Activity from Host.next, checks that it started Google's sign-in action
        // for a result, and replies RESULT_OK with the given id and id token.
        Activity auth = Host.next();
        ShadowActivity.IntentForResult signIn = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.intent.getAction());
        Intent answer = new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken);
        shadowOf(auth).receiveResult(signIn.intent, Activity.RESULT_OK, answer);
    }

    /**
     * findViewByPosition answers only for rows the layout manager has laid out, and null
     * otherwise.
     */
    private static View row(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The resource id that the bind button's drawable was made from; the assertions below expect
     * gp_img_right for an unbound platform and gp_img_finish once bound.
     */
    private static int markOf(View bindRow) {
        return shadowOf(((ImageView) bindRow.findViewById(R.id.btn_bind_unbind)).getDrawable()).getCreatedFromResId();
    }

    private static String textOf(View row) {
        return ((TextView) row.findViewById(R.id.tv_platform_name)).getText().toString();
    }

    @Test
    public void accountCenterShowsTheAccountAndBindsAndLogsOut() throws Exception {
        GPUserInfo user = loggedInGuest();
        game.enterUserCenter(Host.gameActivity());
        GPAccountCenterActivity center = Host.next();
        assertEquals(server.getUserName(user.getId()), ((TextView) center.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("ID:" + user.getId(), ((TextView) center.findViewById(R.id.tv_user_id)).getText().toString());
        // Two bind rows for three login types: guest, the current account's type, has no row, and
        // Google and Facebook follow in the server's order.
        assertEquals(2, ((RecyclerView) center.findViewById(R.id.gp_rv_bind)).getAdapter().getItemCount());
        assertEquals("Bind Google", textOf(row(center, R.id.gp_rv_bind, 0)));
        assertEquals("Bind Facebook", textOf(row(center, R.id.gp_rv_bind, 1)));
        assertEquals(R.mipmap.gp_img_right, markOf(row(center, R.id.gp_rv_bind, 0)));

        assertEquals("Privacy Policy", textOf(row(center, R.id.gp_rv_agreement, 1)));
        // The first agreement row opens TWebViewActivity with the server's /agreement/1 URL; row 1
        // is the privacy policy.
        row(center, R.id.gp_rv_agreement, 0).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/agreement/1", page.getStringExtra("url"));

        row(center, R.id.gp_rv_bind, 0).performClick();
        signInWithGoogle("g-1", "google-token-1");
        // until waits for the server to record the bind, then settle lets the list redraw, so row
        // 0 shows the finished mark while Facebook's row stays unbound.
        Host.until(() -> server.getBinds(user.getId()).contains("GOOGLE"));
        Host.settle();
        assertEquals(R.mipmap.gp_img_finish, markOf(row(center, R.id.gp_rv_bind, 0)));
        assertEquals(R.mipmap.gp_img_right, markOf(row(center, R.id.gp_rv_bind, 1)));

        // No longer a guest: logout needs no confirmation.
        Host.Result<Boolean> logout = new Host.Result<>();
        // The new Result is registered only after unregistering, so it replaces the logout
        // callback from any earlier registration.
        game.unregisterLogoutCallback();
        game.registerLogoutCallback(logout);
        center.findViewById(R.id.btn_logout).performClick();
        // The test waits for both the callback and the server's /auth/logout request; the center
        // is expected to be finishing afterwards.
        Host.until(() -> logout.done() && !server.getRequests("/auth/logout").isEmpty());
        assertTrue(logout.value.get());
        assertTrue(center.isFinishing());
    }

    /** Records what a BindStatusCallback got. */
    private static class BindResult implements BindStatusCallback {
        final AtomicReference<GPBindData> data = new AtomicReference<>();
        final AtomicReference<ErrorResults> error = new AtomicReference<>();
        final AtomicReference<PlatformType> platform = new AtomicReference<>();

        @Override
        public void onSuccess(PlatformType type, GPBindData bindData) {
            platform.set(type);
            data.set(bindData);
        }

        @Override
        public void onFailed(PlatformType type, ErrorResults errorResults) {
            platform.set(type);
            error.set(errorResults);
        }

        boolean done() {
            return data.get() != null || error.get() != null;
        }
    }

    /**
     * Swaps in a fresh bind callback, starts a Google bind and answers its sign-in. It returns
     * once success or failure arrives, after checking that the callback named GOOGLE.
     */
    private BindResult bindGoogle(String id, String idToken) {
        BindResult result = new BindResult();
        game.unregisterBindStatusCallback();
        game.registerBindStatusCallback(result);
        game.bindPlatform(Host.gameActivity(), PlatformType.GOOGLE);
        signInWithGoogle(id, idToken);
        Host.until(result::done);
        assertEquals(PlatformType.GOOGLE, result.platform.get());
        return result;
    }

    @Test
    public void bindAndUnbindGoogleWithThePlatformNameInBindErrors() throws Exception {
        GPUserInfo user = loggedInGuest();
        // The server already has a Google account for this token, so the bind fails with 4006 and
        // a message that names Google.
        server.createAccount("GOOGLE", "taken-token");
        BindResult taken = bindGoogle("g-0", "taken-token");
        assertEquals(4006, taken.error.get().getCode());
        assertEquals("This Google account is already bound to another user.", taken.error.get().getMessage());

        // Status 1 marks a bind; the server's list then holds GUEST followed by GOOGLE.
        BindResult bound = bindGoogle("g-1", "google-token-1");
        assertEquals("GOOGLE", bound.data.get().getType());
        assertEquals(1, bound.data.get().getStatus());
        assertEquals(Arrays.asList("GUEST", "GOOGLE"), server.getBinds(user.getId()));

        // A second Google identity is refused with 4009 while one is already bound.
        BindResult second = bindGoogle("g-2", "google-token-2");
        assertEquals(4009, second.error.get().getCode());
        assertEquals("Your account is already bound to a Google account.", second.error.get().getMessage());

        BindResult unbound = new BindResult();
        APIGameManager api = APIGameManager.getInstance();
        api.unregisterBindStatusCallback();
        api.registerBindStatusCallback(unbound);
        // unbindPlatform opens a screen, which Host.next takes. The result's status 0 marks the
        // unbind, after which the server's list holds only GUEST.
        api.unbindPlatform(Host.gameActivity(), PlatformType.GOOGLE);
        Host.next();
        Host.until(unbound::done);
        assertEquals("GOOGLE", unbound.data.get().getType());
        assertEquals(0, unbound.data.get().getStatus());
        assertEquals(Arrays.asList("GUEST"), server.getBinds(user.getId()));
    }
}
