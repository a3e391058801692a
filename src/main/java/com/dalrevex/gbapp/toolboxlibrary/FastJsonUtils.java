/*
 * Thin static wrappers over fastjson's JSON class that turn JSON text into a typed list or into
 * one object of the given class.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson 解析工具
 */
public class FastJsonUtils {

    /**
     * JSON 数组文本转列表
     */
    public static <T> List<T> backList(String json, Class<T> cls) {
        return JSON.parseArray(json, cls);
    }

    /**
     * JSON 对象文本转实体
     */
    public static Object jsonToBean(String json, Class<?> cls) {
        return JSON.parseObject(json, cls);
    }
}
