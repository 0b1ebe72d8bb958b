/*
 * Sends HTTP requests synchronously on the calling thread through one shared OkHttp client. Both
 * methods block until the exchange ends, so callers on Android must run them off the main thread.
 */
package com.obdetix.sdk.api.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于 OkHttp 的 Http 实现。get 阻塞执行，2xx 时 onSuccess(body)，否则 onFailure(状态码，无应答时 -1)，
 * 只回调一次；post 提交表单，不理会应答和错误。
 */
public class OkHttp implements Http {

    /**
     * A single client is reused, so all calls share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public void get(String url, RequestListener listener) {
        int statusCode = -1;
        String body = null;
        // try-with-resources closes the response even when its body is never read, as with a
        // non-2xx reply.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            statusCode = response.code();
            if (response.isSuccessful()) {
                body = response.body().string();
            }
        } catch (Exception e) {
            // Any exception, including one thrown while reading a 2xx body, resets the code: a 200
            // whose body read fails reports -1.
            statusCode = -1;
        }
        // The callback runs after the try block, so an exception thrown by the listener is not
        // swallowed by the catch above.
        if (body != null) {
            listener.onSuccess(body);
        } else {
            listener.onFailure(statusCode);
        }
    }

    @Override
    public void post(String url, HashMap<String, String> paramsMap) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            // A null map value is sent as an empty form field.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            // The response is closed at once to release the connection without reading it.
            client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute().close();
        } catch (Exception e) {
            // 上报的应答和错误都不理会
        }
    }
}
