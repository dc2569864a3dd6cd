/*
 * Drives the SDK from a host Activity through one IGame. onCreate forwards the lifecycle call,
 * registers the login and logout callbacks before init, then prints the SDK version and channel.
 * login, buyGems, openUserCenter and logout each pass this Activity to that same object. onDestroy
 * informs the SDK before the Activity itself goes down. Results arrive through Printer objects,
 * which write success or failure to standard output.
 */
package com.dradatro.gameplus.example;

import android.app.Activity;
import android.os.Bundle;

import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPPayParameters;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.bean.GPRoleInfo;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.sdk.interfaces.IGame;

/**
 * A game's Activity doing the host's part: it keeps one GameImpl, registers the login and logout
 * callbacks, calls init, and offers login, pay, the account center and logout.
 */
public class ExampleGameActivity extends Activity {

    private final IGame game = new GameImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game.onCreate(this, savedInstanceState);
        // Only onSuccess is overridden, to print the user's fields including the token; a failed
        // login still prints through Printer.
        game.registerLoginCallback(new Printer<GPUserInfo>("login") {
            @Override
            public void onSuccess(GPUserInfo user) {
                System.out.println("login: id=" + user.getId() + " name=" + user.getName()
                        + " guest=" + user.isGuest() + " token=" + user.getToken());
            }
        });
        game.registerLogoutCallback(new Printer<Boolean>("logout"));
        // init takes the application context, not the Activity, and reports its own result to a
        // separate printer.
        game.init(getApplicationContext(), "example-app", new Printer<Boolean>("init"));
        System.out.println("sdk " + game.getSDKVersion() + ", channel " + game.getChannel());
    }

    public void login() {
        game.login(this);
    }

    /**
     * Builds a fixed purchase of gems_100 for role r1 on server s1. The role's serverName and
     * roleLevel stay null, and orderNo and total are left for the SDK to fill.
     */
    public void buyGems() {
        GPPayParameters parameters = new GPPayParameters();
        parameters.setProductId("gems_100");
        parameters.setProductName("100 gems");
        parameters.setProductType("inapp");
        parameters.setAmount(0.99);
        parameters.setCurrencyCode("USD");
        GPRoleInfo role = new GPRoleInfo();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        game.pay(this, parameters, role, new Printer<GPPaymentData>("pay"));
    }

    public void openUserCenter() {
        game.enterUserCenter(this);
    }

    public void logout() {
        game.logout(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK's onDestroy runs before super.onDestroy, which reverses the order used in
        // onCreate.
        game.onDestroy(this);
        super.onDestroy();
    }

    /** Prints what a callback returned. */
    private static class Printer<T> implements GPCallback<T> {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(T result) {
            System.out.println(name + ": " + result);
        }

        @Override
        public void onFailed(ErrorResults error) {
            // Expects a non-null error and prints its code and message.
            System.out.println(name + " failed: " + error.getCode() + " " + error.getMessage());
        }
    }
}
