/*
 * Runs the SDK's HTTP traffic through one lazily created instance. The instance completes and
 * signs the request parameters, builds query URLs, and hands each GET or POST to a shared thread
 * pool, where the okHttp field performs the request. Callers in HttpMethod must call
 * getCompletionParams before getUrlWithQueryString, so that the signature ends up in the URL.
 */
package com.obdetix.sdk.api.http;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.obdetix.sdk.config.ExcutorThreadPool;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.utils.AndroidUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 自定义 http 的代理类，目前使用 OkHttp
 *
 */
public class HttpProxy implements Http {
    private static final String TAG = "HttpProxy";

    //在我们应用的生命周期内只有一个.
    private static volatile HttpProxy httpProxy;

    private ExcutorThreadPool excutorThreadPool;

    private Http okHttp = new OkHttp();

    /**
     * Double-checked locking on the volatile field creates exactly one instance, even when the
     * first calls come from several threads at once.
     */
    public static HttpProxy getInstance() {
        if (httpProxy == null) {
            synchronized (HttpProxy.class) {
                if (httpProxy == null) {
                    httpProxy = new HttpProxy();
                }
            }
        }
        return httpProxy;
    }

    private HttpProxy() {

    }

    /**
     * get the url with query
     */
    public String getUrlWithQueryString(String url, KSRequestParams requestParams) {
        if (url == null) {
            return null;
        }
        // A null or empty parameter set, or one that renders as just "?", leaves the URL
        // unchanged. Otherwise, "&" is used if the URL already has a query and "?" if not.
        // Example: "/api/login" plus "a=1" gives "/api/login?a=1".
        if (requestParams != null) {
            String paramString = requestParams.getParamString().trim();
            Log.d("test", "The paramString is-->" + paramString);
            if (!paramString.equals("") && !paramString.equals("?")) {
                url += url.contains("?") ? "&" : "?";
                url += paramString;
            }
        }
        Log.d("test", "------------The url is------------------" + url);
        return url;
    }

    /**
     * Takes the text after the last "/" and cuts it at any "?". Example: "/v1/login?x=1" gives
     * "login".
     */
    private static String getPostfix(String url) {
        String postfix = url.substring(url.lastIndexOf("/") + 1,
                url.length());
        if (postfix.indexOf("?") > -1) {
            postfix = postfix.substring(0, postfix.indexOf("?"));

        }
        return postfix;

    }

    /**
     * get complete params, the params is orgination!
     */
    public KSRequestParams getCompletionParams(Context context, String url,
                                               KSRequestParams requestParams) {
        // Mutates the given params and returns the same object. The sign entry is added last and
        // is computed from the params' string after appId, version and deviceId are added, so the
        // signature covers those fields and not itself.
        String postfix = getPostfix(url);
        Log.d("test", "-----------------The appid is--------------" + KingSoftConfig.getAppId());
        requestParams.add("appId", KingSoftConfig.getAppId());
        requestParams.add("version",
                KingSoftConfig.SDK_VERSION);
        requestParams.add(
                "deviceId",
                AndroidUtil.getDeviceId(context)
                        + AndroidUtil.getMacAddress(context));
        requestParams.add(
                "sign",
                Sign(postfix, requestParams.toString(),
                        KingSoftConfig.getAppKey()));
        return requestParams;
    }

    /**
     * Builds a url-encoded query string from the given params plus the common ones.
     */
    public String getHashParams(Context context, HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            int pos = 0;
            // Writes timestamp, appId, version and deviceId into the caller's map, replacing any
            // entries with those keys. The map's key order is not fixed, so the order of pairs in
            // the output is not fixed either.
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("appId", KingSoftConfig.getAppId());
            params.put("version", KingSoftConfig.SDK_VERSION);
            params.put("deviceId", AndroidUtil.getDeviceId(context)
                    + AndroidUtil.getMacAddress(context));
            for (String key : params.keySet()) {
                if (pos > 0) {
                    builder.append("&");
                }
                builder.append(
                        String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
                pos++;
            }
        } catch (Exception e) {
            Log.d(TAG, "The e is-->"+e);
        }

        return builder.toString();
    }

    /**
     * Takes the MD5 of "params:postfix:key" and Base64-encodes the 16 bytes. The line breaks that
     * Base64.DEFAULT inserts are stripped so the value fits in a query string.
     */
    private String Sign(String postfix, String strSign, String privateKey) {
        return Base64.encodeToString(
                DigestUtils.md5(strSign + ":" + postfix + ":" + privateKey),
                Base64.DEFAULT).replace("\n", "").replace("\r", "");
    }

    /**
     * use the http to request and get the http result.used the thread pool.
     *
     */
    @Override
    public void get(final String url, final RequestListener listener) {
        // The request runs on a pool thread, so get returns before any listener callback.
        excutorThreadPool = ExcutorThreadPool.getIntance();
        excutorThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                okHttp.get(url, listener);
            }
        });
    }

    /**
     * use the http to request and get the http result.used the thread pool.
     */
    @Override
    public void post(final String url,
                     final HashMap<String, String> paramsMap) {
        excutorThreadPool = ExcutorThreadPool.getIntance();
        excutorThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                okHttp.post(url, paramsMap);
            }
        });

    }

}
