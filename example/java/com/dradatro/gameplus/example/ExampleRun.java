package com.dradatro.gameplus.example;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dradatro.gameplus.Host;
import com.dradatro.gameplus.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game under Robolectric (the Android host here) against the platform server
 * stand-in, and plays the player's part: taps the guest button, agrees, buys, opens the account
 * center and logs out. Every callback prints what it got.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() throws Exception {
        System.out.println("platform server stand-in at " + Host.startServer().getBaseUrl());
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Host.until(() -> !Host.server.getRequests("/console/channel/getChannelConfig").isEmpty());
        Host.settle();

        game.login();
        Activity loginScreen = Host.next();
        loginScreen.findViewById(R.id.btn_login).performClick(); // the first button: Guest
        Host.next(); // the invisible auth screen: guest handler, then the server login
        Host.until(loginScreen::isFinishing);
        Host.next().findViewById(R.id.btn_agree).performClick(); // the agreement screen
        Host.next(); // the welcome screen, which reports the login when it slides away
        Host.settle();
        Host.until(() -> Host.server.getRequests("/auth/myProfile").size() > 0);

        game.buyGems(); // billing answers unpaid unless a test approves the purchase
        Host.until(() -> !Host.server.getRequests("/payment/buyProduct").isEmpty());
        Host.settle();

        game.openUserCenter();
        Activity center = Host.next();
        System.out.println("account center: " + ((TextView) center.findViewById(R.id.tv_user_name)).getText()
                + " / " + ((TextView) center.findViewById(R.id.tv_user_id)).getText());
        center.finish();

        game.logout(); // a guest is asked first: log out, go to bind, or close
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("logout dialog: " + ((TextView) dialog.findViewById(R.id.gp_tv_hint_message)).getText());
        dialog.findViewById(R.id.gp_btn_hint_negative).performClick();
        Host.until(() -> !Host.server.getRequests("/auth/logout").isEmpty());
        Host.server.stop();
    }
}
