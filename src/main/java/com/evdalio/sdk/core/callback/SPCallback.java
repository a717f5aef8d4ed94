/*
 * Five host-side hooks: login start, login success with a LoginResult, failure, and fetching or
 * showing certification info as JSON text.
 */
package com.evdalio.sdk.core.callback;

import com.evdalio.sdk.entity.LoginResult;

/**
 * H5 游戏宿主实现的回调, 由 JS 桥与网页登录页通知
 */
public interface SPCallback {
    void onStartLogin(int status, String msg);

    void onSuccess(int status, LoginResult loginResult);

    void onFailure(int status);

    void onGetCertificationInf(int status, String json);

    void onShowCertificationInf(int status, String json);
}
