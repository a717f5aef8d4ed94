/*
 * Gives each Robolectric test a fresh SDK. setUpSdk clears the sInstance singletons, loads the
 * game config, starts SdkServer on that config's sdk_server address, resets SdkServer and Matrix,
 * then builds an Activity. initSdk and login drive UnicornSDK the way a game does and then block
 * in await. await polls a condition while idling the main looper, so callbacks posted from other
 * threads get delivered. role hands a fixed GameData to setGameData, and settle gives late answers
 * a fixed pause before the looper runs.
 */
package com.evdalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evdalio.sdk.core.MainController;
import com.evdalio.sdk.core.MainSDK;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.InitCallback;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.entity.LoginResult;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

/**
 * Shared set-up: the stand-ins reset and started on the game config's address, the SDK's
 * singletons cleared, a plain game Activity, and a wait that runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Rebuilt in every setUpSdk and passed to init, so each test's screens and dialogs hang off a
     * new Activity.
     */
    protected Activity mActivity;
    /**
     * Holds one "status msg" entry per init callback. JUnit makes a new instance for each test, so
     * the list starts empty every time.
     */
    protected final List<String> mInit = new ArrayList<String>();

    @Before
    public void setUpSdk() throws Exception {
        // getDeclaredField throws NoSuchFieldException if any of these classes lacks a static
        // sInstance, which fails setup. Setting it to null makes the next getInstance build a new
        // object, so config and callbacks from an earlier test cannot carry over.
        for (Class<?> cls : new Class<?>[]{MasterAPI.class, UnicornSDK.class, MainController.class}) {
            Field field = cls.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The config must be loaded first, because the next line reads its sdk_server property.
        MainSDK.loadGameConfig(RuntimeEnvironment.getApplication());
        SdkServer.start(MainSDK.getGameConfig().getProperty("sdk_server"));
        SdkServer.reset();
        Matrix.reset();
        // setup() takes the Activity through create, start and resume, so dialogs and activity
        // starts behave as they would in a running game.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** UnicornSDK.init as a game calls it, waiting for the channel's init answer. */
    protected void initSdk() throws Exception {
        UnicornSDK.getInstance().init(mActivity, new InitCallback() {
            @Override
            public void onResult(int status, String msg) {
                mInit.add(status + " " + msg);
            }
        });
        // The wait needs both the init callback and the config stored in MasterAPI, so tests can
        // read MasterAPI fields as soon as initSdk returns.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !mInit.isEmpty() && MasterAPI.getInstance().getConfigInfo() != null;
            }
        });
    }

    /** Signs in through UnicornSDK with the channel answering this token. */
    protected LoginResult login(String token) throws Exception {
        // The token is pasted into the JSON text as it is, so a token containing a quote or
        // backslash would break the answer.
        Matrix.setAnswer(257, "{\"errno\":0,\"data\":{\"access_token\":\"" + token + "\"}}");
        final List<LoginResult> results = new ArrayList<LoginResult>();
        UnicornSDK.getInstance().login(new LoginCallback() {
            @Override
            public void onResult(LoginResult loginResult) {
                results.add(loginResult);
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        // Only the first result is checked, and it must have status 1, otherwise the test fails
        // here.
        assertEquals(1, results.get(0).getStatus());
        return results.get(0);
    }

    /**
     * Besides returning the role, this registers it through setGameData under dataType. Its level
     * is "10" and its VIP is "2", with server s1 and role r1, which MainModelTest's expected
     * request fields rely on.
     */
    protected static GameData role(int dataType) {
        GameData data = new GameData();
        data.setServerid("s1");
        data.setServerName("一区");
        data.setRoleId("r1");
        data.setRoleName("勇者");
        data.setLevel("10");
        data.setPartyName("公会");
        data.setRoleType("战士");
        data.setVip("2");
        UnicornSDK.getInstance().setGameData(data, dataType);
        return data;
    }

    /** Runs the main looper until the condition holds (OkHttp answers arrive from its threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, 10 s from the call. The condition is checked before any
        // idling, so a condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep hands time to the network threads, so their answers can be queued on the
            // main looper before the next idle.
            Thread.sleep(10);
        }
    }

    /** Lets any answer still under way arrive, then runs the main looper. */
    protected static void settle() throws Exception {
        // Used where a test checks that something did not happen, which cannot be awaited.
        // Anything that arrives later than 300 ms goes unseen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
