/*
 * Login outcome: status and msg, plus username, session_id, token and timestamp as they appear in
 * the server reply, and resultStr, which code can also set.
 */
package com.evdalio.sdk.entity;

/**
 * 登录校验返回值 (Gson 按字段名解析)
 */
public class LoginResult {
    private int status;
    private String msg;
    private String username;
    /**
     * The underscore must stay because Gson pairs this field with the JSON key session_id by its
     * name.
     */
    private String session_id;
    private String token;
    private long timestamp;
    /**
     * resultStr has a setter, so code can attach raw text after parsing.
     */
    private String resultStr;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUsername() {
        return username;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getResultStr() {
        return resultStr;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }
}
