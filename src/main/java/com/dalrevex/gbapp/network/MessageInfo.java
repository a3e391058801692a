/*
 * Holds one request parameter as a key and value in final fields; the value may be any object,
 * including null.
 */
package com.dalrevex.gbapp.network;

/**
 * 请求参数：一个 key 对应一个值
 */
public class MessageInfo {
    private final String key;
    private final Object value;

    public MessageInfo(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
