/*
 * Reads values from an org.json JSONObject by key through optString and optBoolean, so a missing
 * key yields the given default instead of throwing JSONException.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import org.json.JSONObject;

/**
 * org.json 取值工具
 */
public class JSONUtils {

    /**
     * 取文本（对象、数组取其 JSON 文本），没有时为 ""
     */
    public static String getValueFromJSONObject(JSONObject jsonObject, String key) {
        return jsonObject.optString(key, "");
    }

    /**
     * 取布尔值，没有时为 false
     */
    public static boolean getBooleanValueFromJSONObject(JSONObject jsonObject, String key) {
        return jsonObject.optBoolean(key, false);
    }
}
