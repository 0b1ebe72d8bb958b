/*
 * Holds ordered request parameters and renders them as an encoded query or a raw joined string.
 * Both renderings walk the same map, so they always list pairs in the same order.
 */
package com.obdetix.sdk.api.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入的顺序保存。getParamString() 是 URL 编码后的查询串，toString() 是未编码的签名串。
 */
public class KSRequestParams {

    /**
     * Adding an existing key again replaces its value but keeps the key's first position.
     */
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void add(String key, String value) {
        // A null value is stored as an empty string, so both outputs show "key=" and URLEncoder
        // never receives null.
        params.put(key, value == null ? "" : value);
    }

    public String getParamString() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Puts "&" before every pair except the first; with no parameters the result is
                // "".
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            // Values are not encoded here: add("k","a b") gives "k=a b" here but "k=a+b" from
            // getParamString.
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return builder.toString();
    }
}
