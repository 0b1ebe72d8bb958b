package com.obdetix.sdk.api.http;

import java.util.HashMap;

/**
 * 接口:向外暴露 Get 请求  和  Post 请求接口
 *
 */
public interface Http {
    void get(String url, RequestListener listener);

    void post(String url, HashMap<String, String> paramsMap);

    /**
     * Get 回调接口
     *
     */
    interface RequestListener {
        /**
         * 成功回调
         *
         @param result 回调成功返回字符串
         */
        void onSuccess(String result);

        /**
         * 失败回调
         *
         @param statusCode 状态码
         */
        void onFailure(int statusCode);
    }

}
