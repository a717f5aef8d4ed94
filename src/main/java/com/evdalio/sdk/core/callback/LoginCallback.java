/*
 * Callback handed the LoginResult that a login attempt produced.
 */
package com.evdalio.sdk.core.callback;

import com.evdalio.sdk.entity.LoginResult;

public interface LoginCallback {
    void onResult(LoginResult loginResult);
}
