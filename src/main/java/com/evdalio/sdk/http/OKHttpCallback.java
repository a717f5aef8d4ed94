/*
 * Result sink for OkHttp.post. parsed follows the implementer's declared type argument.
 */
package com.evdalio.sdk.http;

/**
 * 请求结果, 在主线程回调. parsed 为按类型参数 T 用 Gson 解析的返回体, 未给类型参数时为 null
 */
public interface OKHttpCallback<T> {
    void onSuccess(String body, T parsed);

    void onFailure(Exception e);
}
