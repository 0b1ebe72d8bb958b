/*
 * Turns a string-keyed map into JSON text by wrapping it in a JSONObject.
 */
package com.obdetix.sdk.utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * HashMap与JSON文本的转换（值按原样写入）
 */
public class Hashon {

    public String fromHashMap(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
