package com.dradatro.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.ui.GPInvisibleAuthActivity;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.sdk.ui.GPAgreementActivity;
import com.dradatro.gameplus.sdk.ui.GPLoginActivity;
import com.dradatro.gameplus.sdk.ui.GPLoginSelectActivity;
import com.dradatro.gameplus.sdk.ui.GPLoginSuccessActivity;
import com.dradatro.gameplus.stub.PlatformServer;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String CONFIG = "/console/channel/getChannelConfig";

    private final Host.Result<GPUserInfo> login = new Host.Result<>();
    private PlatformServer server;
    private GameImpl game;
    private Activity activity;

    /**
     * One server for the class, so user ids stay unique: the SDK's database (agreement rows) lives
     * as long as the JVM. The channel config goes back to its defaults.
     */
    @Before
    public void setUp() throws Exception {
        server = Host.server != null ? Host.server : Host.startServer();
        server.setAuth(Arrays.asList("GUEST", "GOOGLE", "FACEBOOK"));
        server.setDefaultLogin(null);
        server.setAutoLoginFirstTime(false);
        server.setAgreementCheck(true);
        server.setWelcomeToast(true);
        server.setLogoutToast(false);
    }

    /** Guest login and the login screen's hand-off: agreement, welcome; the same device gets the same guest account, whose agreement is then known. */
    @Test
    public void guestLoginFromTheLoginScreen() throws Exception {
        start();
        game.login(activity);
        click(screen(GPLoginActivity.class), "Guest");
        screen(GPInvisibleAuthActivity.class);
        screen(GPAgreementActivity.class).findViewById(R.id.btn_agree).performClick();
        screen(GPLoginSuccessActivity.class);
        Host.until(login::done);
        GPUserInfo first = login.value.get();
        assertTrue(first.isGuest());
        assertTrue(server.isSessionValid(first.getToken()));

        game.logout(activity);
        login.value.set(null);
        game.login(activity);
        click(screen(GPLoginActivity.class), "Guest");
        screen(GPInvisibleAuthActivity.class);
        screen(GPLoginSuccessActivity.class);
        Host.until(login::done);
        assertEquals(first.getId(), login.value.get().getId());
    }

    /** More than three auth entries give three buttons and "more"; a choice there logs in and, without agreement check or welcome, the game gets the user at once. */
    @Test
    public void severalAuthTypesWithTheMoreScreen() throws Exception {
        // this build has three platform handlers, so the fourth entry repeats one
        server.setAuth(Arrays.asList("GOOGLE", "FACEBOOK", "GUEST", "GUEST"));
        server.setAgreementCheck(false);
        server.setWelcomeToast(false);
        start();
        game.login(activity);
        GPLoginActivity loginScreen = screen(GPLoginActivity.class);
        assertEquals(Arrays.asList("Google", "Facebook", "Guest"), Host.loginButtons(loginScreen));
        loginScreen.findViewById(R.id.gp_btn_more).performClick();
        GPLoginSelectActivity more = screen(GPLoginSelectActivity.class);
        RecyclerView list = more.findViewById(R.id.gp_rv_login);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        screen(GPInvisibleAuthActivity.class);
        Host.until(login::done);
        assertTrue(login.value.get().isGuest());
        assertTrue(more.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** A default login goes without the login screen, the first time only when autoLoginFirstTime says so. */
    @Test
    public void silentDefaultLogin() throws Exception {
        server.setDefaultLogin("guest");
        server.setAutoLoginFirstTime(true);
        server.setWelcomeToast(false);
        start();
        game.login(activity);
        screen(GPInvisibleAuthActivity.class);
        screen(GPAgreementActivity.class).findViewById(R.id.btn_agree).performClick();
        Host.until(login::done);
        assertTrue(login.value.get().isGuest());

        game.logout(activity);
        game.login(activity);
        screen(GPLoginActivity.class).findViewById(R.id.gp_iv_close).performClick();

        server.setAutoLoginFirstTime(false);
        start();
        login.value.set(null);
        game.login(activity);
        screen(GPInvisibleAuthActivity.class);
        Host.until(() -> login.value.get() != null);
    }

    /** Google login, with one auth type, so silently: a cancelled sign-in reaches the game as 7203; a signed-in account logs in. */
    @Test
    public void googleLogin() throws Exception {
        server.setAuth(Collections.singletonList("GOOGLE"));
        server.setAgreementCheck(false);
        start();
        ShadowActivity.IntentForResult signIn = signIn(9001, Activity.RESULT_CANCELED, null);
        assertEquals("1234567890-gameplus.apps.googleusercontent.com",
                signIn.intent.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));
        Host.until(login::done);
        assertEquals(7203, login.error.get().getCode());

        login.error.set(null);
        signIn(9001, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-1")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token"));
        // one auth type: no change of account on the welcome screen
        assertEquals(View.GONE, screen(GPLoginSuccessActivity.class).findViewById(R.id.btn_change_account).getVisibility());
        Host.until(login::done);
        assertEquals(server.findUserId("GOOGLE", "google-id-token"), login.value.get().getId());
        assertFalse(login.value.get().isGuest());
    }

    /** Facebook login, silently as above: cancel gives 7203; a login result's token logs in. */
    @Test
    public void facebookLogin() throws Exception {
        server.setAuth(Collections.singletonList("FACEBOOK"));
        server.setAgreementCheck(false);
        server.setWelcomeToast(false);
        start();
        signIn(64206, Activity.RESULT_CANCELED, null);
        Host.until(login::done);
        assertEquals(7203, login.error.get().getCode());

        login.error.set(null);
        signIn(64206, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-1"));
        Host.until(login::done);
        assertEquals(server.findUserId("FACEBOOK", "fb-token"), login.value.get().getId());
        assertFalse(login.value.get().isGuest());
    }

    /**
     * The hand-off screens' other exits: agreement cancel drops the login and brings back the login
     * screen; agreement close tells the game 7206; the welcome screen's change account drops the
     * login and brings back the login screen. Neither the cancel nor the change of account is a
     * result for the game.
     */
    @Test
    public void agreementAndWelcomeExits() throws Exception {
        start();
        game.login(activity);
        click(screen(GPLoginActivity.class), "Guest");
        screen(GPInvisibleAuthActivity.class);
        screen(GPAgreementActivity.class).findViewById(R.id.btn_cancel).performClick();
        // with the agreements unavailable there is nothing to agree to
        server.setForcedError("/console/channelAgreement/getChannelAgreement", 500);
        click(screen(GPLoginActivity.class), "Guest");
        screen(GPInvisibleAuthActivity.class);
        assertFalse(login.done());
        GPAgreementActivity agreement = screen(GPAgreementActivity.class);
        assertFalse(agreement.findViewById(R.id.btn_agree).isEnabled());
        agreement.findViewById(R.id.gp_iv_close).performClick();
        assertEquals(7206, login.error.get().getCode());
        server.clearForcedErrors();

        login.error.set(null);
        game.login(activity);
        click(screen(GPLoginActivity.class), "Guest");
        screen(GPInvisibleAuthActivity.class);
        screen(GPAgreementActivity.class).findViewById(R.id.btn_agree).performClick();
        // at once, before the welcome screen's timer ends the login
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent welcome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        View changeAccount = Robolectric.buildActivity(GPLoginSuccessActivity.class, welcome).setup().get()
                .findViewById(R.id.btn_change_account);
        assertEquals(View.VISIBLE, changeAccount.getVisibility());
        changeAccount.performClick();
        screen(GPLoginActivity.class);
        Host.settle();
        assertFalse(login.done());
        game.login(activity);
        screen(GPLoginActivity.class).findViewById(R.id.gp_iv_close).performClick();
        assertEquals(7206, login.error.get().getCode());
    }

    /** A new init against the running server, a game Activity and this test's login callback. */
    private void start() {
        game = Host.initGame();
        activity = Host.gameActivity();
        game.unregisterLoginCallback();
        game.registerLoginCallback(login);
    }

    /** Waits for the SDK to start its next screen, checks which one it is and creates it. */
    private static <T extends Activity> T screen(Class<T> expected) {
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Host.next();
    }

    /** game.login, then the sign-in screen the platform handler started answers with the result. */
    private ShadowActivity.IntentForResult signIn(int requestCode, int resultCode, Intent data) {
        game.login(activity);
        GPInvisibleAuthActivity auth = screen(GPInvisibleAuthActivity.class);
        ShadowActivity.IntentForResult signIn = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(requestCode, signIn.requestCode);
        shadowOf(auth).receiveResult(signIn.intent, resultCode, data);
        Host.settle();
        return signIn;
    }

    private static void click(Activity loginScreen, String button) {
        ViewGroup box = loginScreen.findViewById(R.id.ll_login_container);
        for (int i = 0; i < box.getChildCount(); i++) {
            TextView type = box.getChildAt(i).findViewById(R.id.btn_type);
            if (type != null && button.contentEquals(type.getText())) {
                box.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }
}
