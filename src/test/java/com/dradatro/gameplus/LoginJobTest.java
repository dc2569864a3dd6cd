package com.dradatro.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.sdk.ui.GPAgreementActivity;
import com.dradatro.gameplus.sdk.ui.GPLoginActivity;
import com.dradatro.gameplus.sdk.ui.GPLoginSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void guestLoginFromTheLoginScreen() throws Exception {
        Host.startServer();
        GameImpl game = Host.initGame();
        Activity activity = Host.gameActivity();
        Host.Result<GPUserInfo> login = new Host.Result<>();
        game.registerLoginCallback(login);
        game.login(activity);

        GPLoginActivity loginScreen = Host.next();
        assertNotNull(loginScreen);
        android.widget.LinearLayout container = loginScreen.findViewById(com.dradatro.gameplus.sdk.R.id.ll_login_container);
        container.findViewById(com.dradatro.gameplus.sdk.R.id.btn_login).performClick();
        Host.next(); // GPInvisibleAuthActivity runs the guest handler and the server login
        Host.until(() -> Host.server.getRequests("/auth/oauth2Login").size() == 1);
        Host.settle();
        GPAgreementActivity agreement = Host.next();
        assertNotNull(agreement);
        agreement.findViewById(com.dradatro.gameplus.sdk.R.id.btn_agree).performClick();
        Host.settle();
        GPLoginSuccessActivity welcome = Host.next();
        assertNotNull(welcome);
        Host.until(login::done);
        assertEquals(null, login.error.get());
        assertTrue(login.value.get().isGuest());
    }
}
