/*
 * Callback receiving the initialisation outcome as a status code and a message.
 */
package com.evdalio.sdk.core.callback;

public interface InitCallback {
    void onResult(int status, String msg);
}
