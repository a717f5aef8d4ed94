/*
 * Plays one session of the example game in a Robolectric test. It reads the SDK server address
 * from the app's config asset and starts a local server there, builds and starts the activity,
 * signs in through the H5 bridge, sends role data and makes one payment. Each step that answers
 * asynchronously is followed by waitFor, which keeps draining the main looper until the activity's
 * fields or the collected orders show the answer arrived. The order is init, then login, then role
 * data, then pay.
 */
package com.evdalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdalio.sdk.UnicornSDK;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.PayOrder;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

/**
 * Runs the example game under Robolectric against the stand-ins and plays as a
 * player would: sign in, role data, one payment. Run with: mvn test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() throws Exception {
        Properties config = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("yx_game_config.properties")) {
            config.load(in);
        }
        // Uses the same sdk_server key that MainSDK.loadGameConfig reads, so the SDK's requests
        // reach this server.
        SdkServer.start(config.getProperty("sdk_server"));

        // setup() runs create, start and resume, so UnicornSDK.init runs here and the init wait
        // below can end.
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        final ExampleGameActivity game = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.mInitDone;
            }
        });

        // The channel's own sign-in screen answers with a token.
        Matrix.setAnswer(257, "{\"errno\":0,\"data\":{\"access_token\":\"example-player-token\"}}");
        game.mBridge.login("{}");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.mLoginResult != null;
            }
        });

        // The role data is sent before paying, since MasterAPI.reqPayOrder reads the stored role's
        // server id.
        game.mBridge.setGameData("{\"serviceId\":\"1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"勇者\","
                + "\"roleLevel\":\"10\",\"partyName\":\"公会\",\"vip\":\"1\",\"dataType\":\"2\"}");

        final List<PayOrder> orders = new ArrayList<PayOrder>();
        UnicornSDK.getInstance().pay("6", "example-order|1", "p1", "60元宝", new PayCallback() {
            @Override
            public void onResult(PayOrder payOrder) {
                System.out.println("pay: status " + payOrder.getStatus() + " order " + payOrder.getOrderid()
                        + " " + payOrder.getMsg());
                orders.add(payOrder);
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends only after this one pay call has reported twice.
                return orders.size() == 2;
            }
        });
        // Runs the remaining lifecycle so the SDK's pause, stop and destroy forwards are exercised
        // too.
        controller.pause().stop().destroy();
    }

    /**
     * Polls the condition about every 10 ms for up to 10 s and throws AssertionError when time
     * runs out. Each round idles the main looper, so tasks posted to it, such as SDK callbacks,
     * run on this test thread before the next check.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
