/*
 * Holds a channel name and a JSON object of string channel data built up through put. getCPData
 * hands out the live object, so later puts show through it.
 */
package com.evdalio.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道参数: 渠道名与交给 SDK 服务器的渠道数据
 */
public class CPParams {
    private String mCpName;
    private JSONObject mCPData = new JSONObject();

    public CPParams(String cpName) {
        mCpName = cpName;
    }

    public void put(String key, String value) {
        try {
            mCPData.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCpName() {
        return mCpName;
    }

    public JSONObject getCPData() {
        return mCPData;
    }
}
