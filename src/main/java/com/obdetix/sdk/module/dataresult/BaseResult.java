/*
 * Holds the code and msg pair shared by server replies. fromJSON fills both fields from a JSON
 * string, and toJSON writes the same two keys back. Subclasses call fromJSON first and then read
 * their own keys from the same text.
 */
package com.obdetix.sdk.module.dataresult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的通用结果：code与msg。fromJSON从不抛出异常，解析失败时code保持-1。
 */
public class BaseResult {

    /**
     * -1 stands both for a reply that has not been parsed and for a reply without a usable code.
     */
    private int code = -1;
    private String msg = "";

    public BaseResult() {
    }

    public void fromJSON(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.optInt("code", -1);
            msg = jsonObject.optString("msg", "");
        } catch (Exception e) {
            // 不是JSON（或为null）：保持默认值
        }
    }

    public String toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public int getReturnCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
