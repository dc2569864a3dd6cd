/*
 * Checks the SDK's network rules in three ways: full flows against a local PlatformServer, where
 * the server's request log counts how often a call went out; bare OkHttp clients in which the
 * interceptor under test sits in front of a final interceptor that answers without any network;
 * and direct calls to ErrorUtils. initWithDownloaded is the shared start for the server-backed
 * tests and waits until the named config file exists. hostsTried and answer together script a
 * sequence of responses, so a test can read off which hosts an interceptor sent one call to.
 */
package com.dradatro.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dradatro.gameplus.api.APIGameManager;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.bean.HttpResults;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.net.GPChangeHostInterceptor;
import com.dradatro.gameplus.core.net.GPRetryInterceptor;
import com.dradatro.gameplus.sdk.impl.GameImpl;
import com.dradatro.gameplus.stub.PlatformServer;
import com.zorro.networking.error.ANError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Network rules: login retry, payment host switching, error messages. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    /** init, then waits until the config downloaded as {@code fileName} has been written and read. */
    private static GameImpl initWithDownloaded(String fileName) throws Exception {
        GameImpl game = Host.initGame();
        // The file appearing only shows that the download was written; Host.settle after it lets
        // the SDK finish reading it before the test relies on the downloaded values.
        Host.until(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName).exists());
        Host.settle();
        return game;
    }

    /** GPRetryInterceptor: a failed login is sent again up to the downloaded retry count; 401 and success are not. */
    @Test
    public void loginIsRetriedUpToTheConfiguredCountButNotOn401() throws Exception {
        PlatformServer server = Host.startServer();
        server.setAuth(Collections.singletonList("GUEST"));
        server.setAgreementCheck(false);
        server.setWelcomeToast(false);
        // With a retry count of 1, a failing login goes out at most twice: the first try plus one
        // retry.
        server.setSdkSwitch("login_retry_count", 1);
        GameImpl game = initWithDownloaded("gp_static_config.json");

        server.setForcedError("/auth/oauth2Login", 500);
        Host.Result<GPUserInfo> login = Host.login(game, Host.gameActivity());
        assertEquals(500, login.error.get().getCode());
        // Request counts add up over the whole test because the server's log is never cleared: 2
        // here from the 500 case.
        assertEquals(2, server.getRequests("/auth/oauth2Login").size());

        server.setForcedError("/auth/oauth2Login", 401);
        login = Host.login(game, Host.gameActivity());
        assertEquals(401, login.error.get().getCode());
        // 3 = 2 + 1: the 401 login went out once, with no retry.
        assertEquals(3, server.getRequests("/auth/oauth2Login").size());

        server.clearForcedErrors();
        login = Host.login(game, Host.gameActivity());
        assertNull(login.error.get());
        // 4 = 3 + 1: a successful login is also sent only once.
        assertEquals(4, server.getRequests("/auth/oauth2Login").size());
    }

    /** The hosts a call went to, answered in turn by {@code answers} ({HTTP status, body code}). */
    private static List<String> hostsTried(Interceptor rule, String url, int[]... answers) throws IOException {
        List<String> hosts = new ArrayList<>();
        // The rule under test is added first, so each chain.proceed it makes reaches the answering
        // interceptor, which returns a response without proceeding any further.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(rule).addInterceptor(chain -> {
            // The answer is picked before the host is recorded, so call n gets answers[n]; past
            // the end the last answer repeats, e.g. with two answers the third call gets the
            // second.
            int[] answer = answers[Math.min(hosts.size(), answers.length - 1)];
            hosts.add(chain.request().url().host());
            return answer(chain, answer[0], answer[1]);
        }).build();
        // execute returns the final response whatever its status; closing it frees the body, and
        // only the recorded hosts matter.
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        return hosts;
    }

    /** An answer with this HTTP status and body code. */
    private static Response answer(Interceptor.Chain chain, int status, int code) {
        // The body carries its own code apart from the HTTP status, e.g. status 500 with code 6003
        // gives the body {"code":6003}, so a test can vary either one.
        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(status).message("answer")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":" + code + "}"))
                .build();
    }

    /** GPChangeHostInterceptor: failed payment calls move through the downloaded backup hosts (aws, then ali). */
    @Test
    public void failedPaymentCallsSwitchToTheBackupHostsInOrder() throws Exception {
        PlatformServer server = Host.startServer();
        // One host in each backup group, so a switch can go at most from the main host to the aws
        // host to the ali host.
        server.setPayServerGroups(Collections.singletonList("aws.pay.example"), Collections.singletonList("ali.pay.example"));
        GameImpl game = initWithDownloaded("gp_static_config.json");

        server.setForcedError("/payment/buyProduct", 503);
        Host.Result<GPPaymentData> pay = new Host.Result<>();
        game.pay(Host.gameActivity(), Host.gems("inapp"), null, pay);
        Host.until(pay::done);
        assertEquals(503, pay.error.get().getCode());
        // 3 requests: the main host and both backups each answered 503 before the error reached
        // the callback.
        assertEquals(3, server.getRequests("/payment/buyProduct").size());

        String buy = "https://api.sdk.example/payment/buyProduct";
        // Two failures and then a success: the call visits all three hosts, and the third answer
        // ends it.
        assertEquals(Arrays.asList("api.sdk.example", "aws.pay.example", "ali.pay.example"),
                hostsTried(new GPChangeHostInterceptor(), buy, new int[]{500, 500}, new int[]{502, 502}, new int[]{200, 200}));
        // A success on the first backup stops the switching there.
        assertEquals(Arrays.asList("api.sdk.example", "aws.pay.example"),
                hostsTried(new GPChangeHostInterceptor(), buy, new int[]{500, 500}, new int[]{200, 200}));
        // Only one host although the HTTP status is 500: the test expects body code 6003 to keep
        // the call on the main host.
        assertEquals(Collections.singletonList("api.sdk.example"),
                hostsTried(new GPChangeHostInterceptor(), buy, new int[]{500, 6003}));
        // A call outside the payment path is not switched, even when it fails.
        assertEquals(Collections.singletonList("api.sdk.example"),
                hostsTried(new GPChangeHostInterceptor(), "https://api.sdk.example/auth/myProfile", new int[]{500, 500}));

        // Two calls at once through one client: the first, held on its first answer while the
        // other moves to a backup host, still starts from the first backup host.
        CountDownLatch otherCallDone = new CountDownLatch(1);
        // The list is written on the worker thread and read by the test thread, so a concurrent
        // list is used.
        List<String> firstCall = new CopyOnWriteArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new GPChangeHostInterceptor()).addInterceptor(chain -> {
            String host = chain.request().url().host();
            // Only the call carrying this header is held, so the second call runs freely through
            // the same client.
            if (chain.request().header("first") != null) {
                firstCall.add(host);
                try {
                    // The held call waits here, after its first request reached the main host,
                    // until the other call has finished its whole host switch.
                    otherCallDone.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            // The main host always fails and any backup succeeds; the status also serves as the
            // body code.
            int status = host.equals("api.sdk.example") ? 500 : 200;
            return answer(chain, status, status);
        }).build();
        FutureTask<Void> first = new FutureTask<>(() -> {
            client.newCall(new Request.Builder().url(buy).header("first", "1").build()).execute().close();
            return null;
        });
        new Thread(first).start();
        // The second call starts only once the first has reached the main host, which fixes the
        // order of events.
        Host.until(() -> firstCall.size() == 1);
        client.newCall(new Request.Builder().url(buy).build()).execute().close();
        // Releasing the latch lets the first call get its 500 and move on to a backup.
        otherCallDone.countDown();
        // get waits for the worker and rethrows anything it failed with.
        first.get();
        // If the other call's switch had moved a host position shared by the client, the first
        // call would be seen going to a host after aws.
        assertEquals(Arrays.asList("api.sdk.example", "aws.pay.example"), firstCall);
    }

    /** GPRetryInterceptor, GPChangeHostInterceptor: a call that gets no answer fails with the network's own error. */
    @Test
    public void aCallWithNoAnswerFailsWithTheNetworkError() {
        for (Interceptor rule : new Interceptor[]{new GPRetryInterceptor(), new GPChangeHostInterceptor()}) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(rule).addInterceptor(chain -> {
                // Every request fails before any response exists, as when the host cannot be
                // reached.
                throw new IOException("no route to host");
            }).build();
            try {
                client.newCall(new Request.Builder().url("https://api.sdk.example/auth/myProfile").build()).execute();
                // Reaching this line means execute returned a response, which counts as a failure.
                fail();
            } catch (IOException e) {
                // The message must be the thrown IOException's own, not one the interceptor put in
                // its place.
                assertEquals("no route to host", e.getMessage());
            }
        }
    }

    /** ErrorUtils / GPErrorCodeUtils: downloaded text first, then the asset's, then the code itself. */
    @Test
    public void errorMessagesComeFromTheDownloadedConfigThenTheAssetThenTheCode() throws Exception {
        PlatformServer server = Host.startServer();
        server.setErrorMessage("en", "7200", "Sign in before you continue.");
        // Only the error-text config is awaited; its entry for 7200 comes from setErrorMessage
        // above.
        initWithDownloaded("gp_error_config.json");

        Host.Result<GPUserInfo> auto = new Host.Result<>();
        APIGameManager api = APIGameManager.getInstance();
        // Unregistering first leaves auto as the only login callback.
        api.unregisterLoginCallback();
        api.registerLoginCallback(auto);
        api.autoLogin(Host.gameActivity()); // nothing stored
        assertEquals(7200, auto.error.get().getCode());
        // The text set on the server takes precedence over any other text for 7200.
        assertEquals("Sign in before you continue.", auto.error.get().getMessage());

        // 7203 has no downloaded text, so the text bundled in the asset is used.
        assertEquals("Authorization was cancelled", ErrorUtils.getErrorResults(7203).getMessage());
        // A code with no text anywhere falls back to the code written as a string.
        assertEquals("12345", ErrorUtils.getErrorResults(12345).getMessage());
        // An ANError made from an IOException has no HTTP answer; the test expects code 0 and the
        // generic network message.
        ErrorResults noAnswer = ErrorUtils.getErrorResults(new ANError(new IOException("connection refused")));
        assertEquals(0, noAnswer.getCode());
        assertEquals("Network error, please check your connection and try again", noAnswer.getMessage());
        // The code is read from the JSON body (4011) instead of the HTTP status 500, and the
        // message comes from the text tables, not from the body's "raw".
        ErrorResults fromBody = ErrorUtils.getErrorResults(new ANError(500, "{\"code\":4011,\"message\":\"raw\"}", "HTTP 500"));
        assertEquals(4011, fromBody.getCode());
        assertEquals("Your login has expired. Please sign in again.", fromBody.getMessage());
        // The cast selects the HttpResults overload for null; the result is the unknown-error code
        // with its text.
        ErrorResults none = ErrorUtils.getErrorResults((HttpResults) null);
        assertEquals(GPCode.UNKNOWN_ERROR, none.getCode());
        assertEquals("Unknown error", none.getMessage());
    }
}
