/*
 * Holds the login token sent by the H5 page, read from JSON.
 */
package com.dalrevex.gbapp.bean;

/**
 * H5 发来的登录信息（fastjson 解析）
 */
public class ShowLoginInfo {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Wraps the token in the fixed form ShowLoginInfo{token='...'}; a null token prints as null.
     */
    @Override
    public String toString() {
        return "ShowLoginInfo{token='" + token + "'}";
    }
}
