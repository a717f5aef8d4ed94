/*
 * Pairs a username with its password. There are no setters, and only the password can be read
 * back.
 */
package com.evdalio.sdk.entity;

/**
 * 本机保存的账号
 */
public class Account {
    private String username;
    private String password;

    public Account(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
