/*
 * Callback with no arguments that reports a logout.
 */
package com.evdalio.sdk.core.callback;

public interface LogoutCallback {
    void onResult();
}
