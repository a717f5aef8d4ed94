/*
 * Listener told the outcome of an exit request as a status code and a message.
 */
package com.evdalio.sdk.core.callback;

public interface ExitListener {
    void onExit(int status, String msg);
}
