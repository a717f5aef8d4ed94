// Stand-in for the channel SDK's IDispatcherCallback (a plain stand-in, not the real thing).
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
