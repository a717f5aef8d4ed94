/*
 * Download hooks. OkHttp.download calls fail with the HTTP code and message.
 */
package com.evdalio.sdk.http;

public interface DownloadListener {
    void start(long size);

    void loading(int progress);

    void complete(String completeStr);

    void fail(int responseCode, String failStr);

    void loadfail(String failStr);
}
