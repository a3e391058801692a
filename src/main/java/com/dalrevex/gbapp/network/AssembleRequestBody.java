/*
 * Turns MessageInfo pairs into request parameters: a lookup for one key, an ordered query map, and
 * a JSON body built from that map. The requestType entry is left out of both the map and the body.
 */
package com.dalrevex.gbapp.network;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 把 MessageInfo 组装成请求参数（requestType 只决定请求方式，不发送）
 */
public class AssembleRequestBody {

    //key 对应的值，没有时返回 null
    public static String backValue(String key, MessageInfo... messageInfos) {
        for (MessageInfo info : messageInfos) {
            if (key.equals(info.getKey())) {
                // Returns the first match. A null value becomes the text "null", not null.
                return String.valueOf(info.getValue());
            }
        }
        return null;
    }

    //get 请求的参数
    public static Map<String, Object> backMap(MessageInfo... messageInfos) {
        // LinkedHashMap keeps argument order. A repeated key keeps its first position but takes
        // the last value.
        Map<String, Object> map = new LinkedHashMap<>();
        for (MessageInfo info : messageInfos) {
            if (!AllRequestApplication.requestType.equals(info.getKey())) {
                map.put(info.getKey(), info.getValue());
            }
        }
        return map;
    }

    //post 请求的 json 内容
    public static RequestBody jsonPostData(MessageInfo... messageInfos) {
        String json = new JSONObject(backMap(messageInfos)).toJSONString();
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }
}
