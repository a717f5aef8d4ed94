/*
 * Ordered string form fields. A repeated key overwrites the earlier value but keeps its original
 * position.
 */
package com.evdalio.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 以表单提交的请求参数
 */
public class OkHttpParams {
    private Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Package-private so that only OkHttp.post reads the fields.
     */
    Map<String, String> getParams() {
        return mParams;
    }
}
