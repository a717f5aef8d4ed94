/*
 * Hosts the example game: onCreate starts the SDK, then gives one SPCallback both to MasterAPI as
 * the login callback and to the H5 bridge. After that, every lifecycle method calls super and then
 * forwards to UnicornSDK. The callbacks only print and record state: mInitDone flips when init
 * answers, and mLoginResult holds the last successful login. ExampleRun polls both fields from the
 * same package, which is why they are package-private.
 */
package com.evdalio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdalio.h5_game.utils.DSBridgeApi;
import com.evdalio.sdk.UnicornSDK;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.InitCallback;
import com.evdalio.sdk.core.callback.SPCallback;
import com.evdalio.sdk.entity.LoginResult;

/**
 * An example game: starts the SDK, forwards its lifecycle, and hosts an H5 page's bridge whose
 * SPCallback prints what it is told.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Built in onCreate with the same callback as MasterAPI; ExampleRun drives login and role data
     * through it.
     */
    DSBridgeApi mBridge;
    /**
     * Stays false until the SDK's init callback runs; ExampleRun waits on it before signing in.
     */
    boolean mInitDone;
    /**
     * Null until a login succeeds; ExampleRun treats non-null as signed in.
     */
    LoginResult mLoginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init must come first, because every later UnicornSDK call, the lifecycle forwards below
        // included, goes through the channel object it creates.
        UnicornSDK.getInstance().init(this, new InitCallback() {
            @Override
            public void onResult(int status, String msg) {
                System.out.println("init: " + status + " " + msg);
                mInitDone = true;
            }
        });
        SPCallback callback = new SPCallback() {
            @Override
            public void onStartLogin(int status, String msg) {
                System.out.println("login started: " + status);
            }

            @Override
            public void onSuccess(int status, LoginResult loginResult) {
                System.out.println("login: " + status + " user " + loginResult.getUsername()
                        + " session " + loginResult.getSession_id());
                mLoginResult = loginResult;
            }

            @Override
            public void onFailure(int status) {
                System.out.println("login failed: " + status);
            }

            @Override
            public void onGetCertificationInf(int status, String json) {
                System.out.println("certification info: " + json);
            }

            @Override
            public void onShowCertificationInf(int status, String json) {
                System.out.println("certification: " + json);
            }
        };
        // The same object goes to MasterAPI and to the bridge, so both report to one place.
        MasterAPI.getInstance().setLoginCallback(callback);
        mBridge = new DSBridgeApi(this, callback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnicornSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnicornSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnicornSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnicornSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnicornSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnicornSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnicornSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnicornSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UnicornSDK.getInstance().onBackPressed(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornSDK.getInstance().onDestroy(this);
    }
}
