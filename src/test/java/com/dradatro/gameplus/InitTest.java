package com.dradatro.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.sdk.ui.GPLoginActivity;
import com.dradatro.gameplus.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private static final String CONFIG = "/console/channel/getChannelConfig";

    /** Init answers true, reads the server's channel config, downloads the static and error configs, and log rows go up through the database. */
    @Test
    public void initReadsTheConfigsAndUploadsLogs() throws Exception {
        PlatformServer server = Host.startServer();
        server.setAuth(Arrays.asList("GOOGLE", "GUEST"));
        server.setErrorMessage("en", "7206", "Closed, says the server");
        GameImpl game = new GameImpl();
        Host.Result<Boolean> init = new Host.Result<>();
        game.init(RuntimeEnvironment.getApplication(), "test-app", init);
        assertEquals(Boolean.TRUE, init.value.get());
        Host.until(() -> !server.getRequests(CONFIG).isEmpty()
                && !server.getRequests("/sdk-default/sdkconfig.json").isEmpty()
                && !server.getRequests("/global/en.json").isEmpty());
        Host.settle();
        assertEquals("test-app", server.getRequests(CONFIG).get(0).getParam("appId"));
        assertEquals("GOOGLE", server.getRequests(CONFIG).get(0).getParam("channelType"));

        Host.Result<GPUserInfo> login = new Host.Result<>();
        game.registerLoginCallback(login);
        assertEquals(Arrays.asList("Google", "Guest"), loginScreenButtons(game));
        assertEquals(7206, login.error.get().getCode());
        assertEquals("Closed, says the server", login.error.get().getMessage());
        Host.until(() -> server.getLogRows().toString().contains("startLogin")
                && server.getLogRows().toString().contains("finishLogin"));
    }

    /** The channel from gp_channel.txt, the version, and the debug switch turning the SDK's and the HTTP log on and off. */
    @Test
    public void channelVersionAndDebugSwitch() throws Exception {
        PlatformServer server = Host.startServer();
        GameImpl game = new GameImpl();
        game.setDebugEnabled(true);
        game.init(RuntimeEnvironment.getApplication(), "test-app", null);
        Host.until(() -> !server.getRequests(CONFIG).isEmpty());
        Host.settle();
        assertEquals("GOOGLE", game.getChannel());
        assertEquals("1.3.0.1", game.getSDKVersion());
        assertFalse(ShadowLog.getLogsForTag("GamePlus").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("AndroidNetworking").isEmpty());

        game.setDebugEnabled(false);
        Host.settle();
        ShadowLog.clear();
        game.init(RuntimeEnvironment.getApplication(), "test-app", null);
        Host.until(() -> server.getRequests(CONFIG).size() == 2);
        Host.settle();
        assertTrue(ShadowLog.getLogsForTag("GamePlus").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("AndroidNetworking").isEmpty());
    }

    /**
     * GPChannelConfig: the asset when nothing else is there; the server's answer, without names that
     * are no platform or have no handler (a default login among them falls back to the screen), and
     * saved, so it outlives a later failed request.
     */
    @Test
    public void channelConfigSources() throws Exception {
        PlatformServer server = Host.startServer();
        server.setForcedError(CONFIG, 500);
        assertEquals(Arrays.asList("Guest", "Google", "Facebook"), loginScreenButtons(Host.initGame()));

        server.clearForcedErrors();
        server.setAuth(Arrays.asList("WECHAT", "GOOGLE", "TWITTER", "GUEST"));
        server.setDefaultLogin("TWITTER");
        assertEquals(Arrays.asList("Google", "Guest"), loginScreenButtons(Host.initGame()));

        server.setForcedError(CONFIG, 500);
        assertEquals(Arrays.asList("Google", "Guest"), loginScreenButtons(Host.initGame()));
    }

    /** Opens the login screen, reads its buttons and closes it; "more" must be hidden. */
    private static List<String> loginScreenButtons(GameImpl game) {
        game.login(Host.gameActivity());
        GPLoginActivity screen = Host.next();
        assertEquals(View.GONE, screen.findViewById(R.id.gp_btn_more).getVisibility());
        List<String> buttons = Host.loginButtons(screen);
        screen.findViewById(R.id.gp_iv_close).performClick();
        Host.settle();
        return buttons;
    }
}
