/*
 * Sends the change-password request. Every key of the given JSON becomes a request field,
 * ParamsGenerate adds the login state, and the result is posted with cookies to the SDK server's
 * modify_password endpoint.
 */
package com.evdalio.sdk.logic;

import android.app.Activity;

import com.evdalio.sdk.entity.ParamsGenerate;
import com.evdalio.sdk.entity.Response;
import com.evdalio.sdk.http.OKHttpCallback;
import com.evdalio.sdk.http.OkHttp;
import com.evdalio.sdk.http.OkHttpParams;
import com.evdalio.sdk.utils.ToastUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 账号相关请求
 */
public class LoginModel {
    private Activity mActivity;

    public LoginModel(Activity activity) {
        mActivity = activity;
    }

    /**
     * 为当前登录用户修改密码, obj 带 old_password 与 password
     */
    public void modifyPassword(JSONObject obj, final DefNativeCallback<Response> callback) {
        ParamsGenerate params = new ParamsGenerate(mActivity);
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt keeps each value's JSON type, so numbers or nested objects pass through
            // unchanged.
            params.put(key, obj.opt(key));
        }
        OkHttpParams okParams = new OkHttpParams();
        // type 1 adds the username and the stored token to the payload.
        okParams.put("data", params.getHttpParams(Constant.MODIFY_PASSWORD, 1));
        // getPrefixURL must follow getHttpParams, which sets the method name it appends.
        OkHttp.getInstance(mActivity).post(params.getPrefixURL(Constant.BASE_URL), okParams, true,
                new OKHttpCallback<Response>() {
                    @Override
                    public void onSuccess(String body, Response response) {
                        // Replies the server refuses still arrive here, so callers must check the
                        // response status.
                        callback.onResult(body, response);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A transport or HTTP failure only shows a toast, and callback is never
                        // called.
                        ToastUtils.toastShort(mActivity, "修改密码失败: " + e.getMessage());
                    }
                });
    }
}
