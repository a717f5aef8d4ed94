/*
 * Builds the JSON text for one SDK server call. Callers put extra values, then getHttpParams
 * merges them with the method name, game id, optional device fields and optional login state.
 * getPrefixURL then forms the endpoint from that method, so getHttpParams must run first because
 * mMethod is set only there.
 */
package com.evdalio.sdk.entity;

import android.content.Context;

import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.logic.Constant;
import com.evdalio.sdk.utils.XDeviceManager;
import com.evdalio.sdk.utils.XPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 生成请求参数: put 的值加上方法名与公共字段, 以 JSON 文本作为表单字段 "data" 发送
 */
public class ParamsGenerate {
    private Context mContext;
    /**
     * false 时不带设备字段 (device_id, sdk_ver): 支付页面的请求由调用方自己带 device_info
     */
    private boolean mWithDevice;
    /**
     * Caller-supplied values. They are copied last in getHttpParams, so a key such as game_id put
     * here replaces the common one.
     */
    private JSONObject mParams = new JSONObject();
    private String mMethod;

    public ParamsGenerate(Context context) {
        this(context, true);
    }

    public ParamsGenerate(Context context, boolean withDevice) {
        mContext = context;
        mWithDevice = withDevice;
    }

    public void put(String key, Object value) {
        try {
            mParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param type 1: 带上登录态 (username, token)
     */
    public String getHttpParams(String method, int type) {
        mMethod = method;
        JSONObject data = new JSONObject();
        try {
            data.put("method", method);
            // Needs MasterAPI's game params to be loaded already, since getGameId is called on
            // them directly.
            data.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
            if (mWithDevice) {
                data.put("device_id", XDeviceManager.getInstance().getImei(mContext));
                data.put("sdk_ver", Constant.SDK_VERSION);
            }
            // type 1 adds the username from MasterAPI and the saved "token" preference, which
            // falls back to empty text. Any other type adds neither.
            if (type == 1) {
                data.put("username", MasterAPI.getInstance().getUsername());
                data.put("token", XPreferenceUtil.getPreference(mContext, "token", ""));
            }
            // Extra keys are copied after the common ones, so a duplicate key overwrites the
            // common value.
            Iterator<String> keys = mParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, mParams.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException occurs, the fields added before it are still returned.
        return data.toString();
    }

    public String getPrefixURL(String baseUrl) {
        // A base ending in "/" plus method "register" gives base + "sdk/register". Before
        // getHttpParams, mMethod is null and the path ends in "sdk/null".
        return baseUrl + "sdk/" + mMethod;
    }
}
