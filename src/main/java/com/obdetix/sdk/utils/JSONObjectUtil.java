/*
 * Parses JSON text into a JSONObject and passes on the JSONException for malformed text.
 */
package com.obdetix.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具
 */
public class JSONObjectUtil {

    public static JSONObject getJsonObj(String json) throws JSONException {
        return new JSONObject(json);
    }
}
