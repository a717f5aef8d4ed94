/*
 * Minimal status and message reply. status is 0 when absent from the JSON.
 */
package com.evdalio.sdk.entity;

/**
 * 服务器通用返回值 (Gson 按字段名解析)
 */
public class Response {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
