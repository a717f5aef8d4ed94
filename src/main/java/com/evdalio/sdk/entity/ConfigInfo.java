/*
 * Carries the server config's update_switch integer, which stays 0 when absent.
 */
package com.evdalio.sdk.entity;

/**
 * 服务器 config 对象 (Gson 按字段名解析)
 */
public class ConfigInfo {
    private int update_switch;

    public int getUpdate_switch() {
        return update_switch;
    }
}
