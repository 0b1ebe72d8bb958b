/*
 * Builds and sends the SDK's account and payment requests, each as one static method. Each method
 * takes an endpoint URL from BaseApiRequestUrl by index and builds its own parameters with
 * HttpParams. HttpProxy then adds the shared fields and signature, appends everything as a query
 * string and issues a GET on its thread pool. On success, some handlers parse the JSON return code
 * and then set an ActionCallback code, show a toast, turn off auto-login or save the unique
 * identifier with FileUtil. Every success handler passes the raw response string on to the
 * caller's listener, and every failure handler passes the status code on.
 */
package com.obdetix.sdk.api.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.obdetix.sdk.api.params.HttpParams;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.BaseResult;
import com.obdetix.sdk.module.dataresult.ConfigResult;
import com.obdetix.sdk.module.dataresult.LoginResult;
import com.obdetix.sdk.module.dataresult.RegisterResult;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.FileUtil;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMethod {
    public static final String TAG = HttpMethod.class.getSimpleName();

    /**
     * Logs in with passport credentials, using the endpoint at index 0. On success, return code 1
     * sets ActionCallback code 2 and any other value sets code 3. Both carry the return code as
     * the "code" entry.
     */
    public static void loginCall(final Context context, final PassportLoginBean passportLoginBean,
                                 final Http.RequestListener requestListener) {
        final String url = BaseApiRequestUrl.getURL(0);

        KSRequestParams params = HttpParams.getLoginParams(passportLoginBean);
        // Completion must run before the query string is built, because it adds the appId,
        // version, deviceId and sign entries that the server expects in the URL.
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, params);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("tag", "The login success call is-->" + result);
                LoginResult bResult = new LoginResult(context);
                bResult.fromJSON(result);
                // Example: a response with return code 1 gives callback 2 with {"code":"1"}, and
                // return code 0 gives callback 3 with {"code":"0"}.
                if (bResult.getReturnCode() == 1) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("code", bResult.getReturnCode() + "");
                    ActionCallback.setCallback(2, data);
                } else {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("code", bResult.getReturnCode() + "");
                    ActionCallback.setCallback(3, data);
                }
                // The raw JSON is forwarded whatever the return code, so the caller has to read
                // the code itself to tell a rejected login from an accepted one.
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                Log.d("tag", "The login failure call is-->" + statusCode);
                // A transport failure clears auto-login, so the next start will not retry these
                // credentials on its own.
                SdkPreference.setAutoLogin(false);
                requestListener.onFailure(statusCode);
                // This is the only path in this class that also calls sendCallback right away. The
                // other paths only set a callback code and leave delivery to later code.
                ActionCallback.setCallback(100,
                        null);
                ActionCallback.sendCallback();
            }
        });
    }

    /**
     * Logs in with the saved token, using the endpoint at index 14. Return code 1 sets callback
     * 10. Any other code clears auto-login, toasts the server message and sets callback 11. Unlike
     * loginCall, a transport failure here only clears auto-login and sets no ActionCallback code.
     */
    public static void tokenLoginCall(final Context context, final Http.RequestListener requestListener) {
        final String url = BaseApiRequestUrl.getURL(14);

        KSRequestParams params = HttpParams.getTokenLoginParams();
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, params);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                LoginResult bResult = new LoginResult(context);
                bResult.fromJSON(result);
                if (bResult.getReturnCode() == 1) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("code", bResult.getReturnCode() + "");
                    ActionCallback.setCallback(10, data);
                } else {
                    SdkPreference.setAutoLogin(false);
                    // runOnUiToast is used because this handler runs from the HttpProxy thread
                    // pool and not on the caller's thread.
                    CommonMethod.runOnUiToast(context, bResult.getMsg(), Toast.LENGTH_SHORT);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("code", bResult.getReturnCode() + "");
                    ActionCallback.setCallback(11,
                            data);
                }
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                SdkPreference.setAutoLogin(false);
                requestListener.onFailure(statusCode);
            }
        });
    }

    /**
     * Registers a guest player at the endpoint at index 7. It reuses the token-login parameter
     * builder and reads the reply as a ConfigResult. Return code 1 sets callback 0 and saves the
     * current unique id. Any other code sets callback 1.
     */
    public static void registerExpPlayerCall(final Context context, final Http.RequestListener requestListener) {

        final String url = BaseApiRequestUrl.getURL(7);

        KSRequestParams params = HttpParams.getTokenLoginParams();
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, params);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                ConfigResult configResult = new ConfigResult(context);
                configResult.fromJSON(result);
                if (configResult.getReturnCode() == 1) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("code", configResult.getReturnCode() + "");
                    ActionCallback.setCallback(0, data);
                    try {
                        // The identifier is written as {"identifier": <unique id>} through
                        // FileUtil. A JSONException is only printed, and the listener is still
                        // called below.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("identifier", SdkPreference.getUniqueId());
                        FileUtil.save(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("code", configResult.getReturnCode() + "");
                    ActionCallback.setCallback(1,
                            data);
                }
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                requestListener.onFailure(statusCode);
            }
        });
    }

    /**
     * Requests a password reset code from the endpoint at index 21, then passes the raw result or
     * status code straight through to the listener.
     */
    public static void forgetPasswordcall(final Context context, ForgetpwdBean forgetpwdBean,
                                          final Http.RequestListener requestListener) {
        final String url = BaseApiRequestUrl.getURL(21);
        KSRequestParams params = HttpParams.getForgetPasswordParams(forgetpwdBean);
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, params);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                BaseResult bResult = new BaseResult();
                bResult.fromJSON(result);
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                requestListener.onFailure(statusCode);
            }
        });
    }

    /**
     * Sets a new password through the endpoint at index 3. A return code other than 1 only shows
     * the server message as a toast. Code 1 sets callback 2 with the fixed value "1", the same
     * callback code a successful loginCall sets.
     */
    public static void resetPasswordcall(final Context context, ForgetpwdBean forgetpwdBean, final Http.RequestListener requestListener) {
        final String url = BaseApiRequestUrl.getURL(3);
        KSRequestParams params = HttpParams.getResetPasswordParams(forgetpwdBean);
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, params);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                ConfigResult bResult = new ConfigResult(context);
                bResult.fromJSON(result);
                if (bResult.getReturnCode() != 1)
                    CommonMethod.runOnUiToast(context, bResult.getMsg(), Toast.LENGTH_SHORT);
                else {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("code", "1");
                    ActionCallback.setCallback(2, data);
                }
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                requestListener.onFailure(statusCode);
            }
        });
    }

    /**
     * Checks whether a passport exists, using the endpoint at index 8 and parameters built for the
     * given type.
     */
    public static void isExistPassportCall(final Context context, RegisterBean registerBean, int type, boolean check,
                                           final Http.RequestListener requestListener) {
        final String url = BaseApiRequestUrl.getURL(8);
        // When check is false, no request is sent and the listener is never called, so a caller
        // passing false must not wait for a reply.
        if (check) {
            KSRequestParams params = HttpParams.getExistParams(registerBean, type);
            final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, params);
            String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms); // add the url data info.
            HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
                @Override
                public void onSuccess(String result) {
                    requestListener.onSuccess(result);
                }

                @Override
                public void onFailure(int statusCode) {
                    requestListener.onFailure(statusCode);
                }
            });
        }
    }

    /**
     * Sends an SMS code. A flag of 1 uses the endpoint at index 2, and any other flag uses the
     * endpoint at index 30. The flag is also passed to the parameter builder, so both the URL and
     * the parameters depend on it.
     */
    public static void sendMsgCall(final Context context, RegisterBean registerBean, int flag,
                                   final Http.RequestListener requestListener) {
        String url = "";

        if (flag == 1) {
            url = BaseApiRequestUrl.getURL(2);
        } else {
            url = BaseApiRequestUrl.getURL(30);
        }

        KSRequestParams params = HttpParams.getSendMsgRegisterParams(registerBean, flag);
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, params);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                BaseResult bResult = new BaseResult();
                bResult.fromJSON(result);
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                requestListener.onFailure(statusCode);
            }
        });
    }

    /**
     * Registers an account at the endpoint at index 1. Return codes 1 and 708 are both handled as
     * accepted, and every other code is only forwarded.
     */
    public static void registerCall(final Context context, RegisterBean registerBean,
                                    final Http.RequestListener requestListener) {
        final String url = BaseApiRequestUrl.getURL(1);
        KSRequestParams params = HttpParams.getRegisterParams(registerBean);//register params.
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, params);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                RegisterResult resultBean = new RegisterResult(context);
                resultBean.fromJSON(result);
                if (resultBean.getReturnCode() == 1 || resultBean.getReturnCode() == 708) {
                    // When the bind view type is 1003, a fresh unique id is generated and saved,
                    // and no ActionCallback code is set. For any other bind type, callback 2 is
                    // set instead. Example: code 708 with a bind type other than 1003 gives
                    // callback 2 with {"code":"708"}.
                    if (ViewType.getBind() == 1003) {
                        // The new id has to be generated before getUniqueId is read, so that the
                        // saved file holds the new id and not the previous one.
                        SdkPreference.setNewUniquerId();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("identifier", SdkPreference.getUniqueId());
                            FileUtil.save(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    HashMap<String, String> data = new HashMap<>();
                    data.put("code", resultBean.getReturnCode() + "");
                    if (ViewType.getBind() != 1003) {
                        ActionCallback.setCallback(2, data);
                    }
                }

                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                requestListener.onFailure(statusCode);
            }
        });
    }


    /**
     * Confirms an account with AuthBean parameters at the endpoint at index 40 and forwards the
     * result or status code without looking at it.
     */
    public static void accountConfirmCall(final Context context, AuthBean authBean, final Http.RequestListener requestListener) {
        final String url = BaseApiRequestUrl.getURL(40);
        KSRequestParams params = HttpParams.getAccountConfirmParams(authBean);
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, params);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                requestListener.onFailure(statusCode);
            }
        });
    }


    /**
     * Binds a passport at the endpoint at index 4. On return code 1, it generates and saves a new
     * unique id, in the same way as registerCall's 1003 branch, but it sets no ActionCallback
     * code.
     */
    public static void bindPassportCall(final Context context, final PassportBindingBean passportBindingBean,
                                        final Http.RequestListener requestListener) {

        final String url = BaseApiRequestUrl.getURL(4);
        KSRequestParams params = HttpParams.getBindPassportParams(passportBindingBean);
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, params);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                LoginResult resultBean = new LoginResult(context);
                resultBean.fromJSON(result);
                if (resultBean.getReturnCode() == 1) {
                    SdkPreference.setNewUniquerId();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("identifier", SdkPreference.getUniqueId());
                        FileUtil.save(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                requestListener.onFailure(statusCode);
            }
        });
    }

    /**
     * Sends a phone-binding SMS code. It uses the same endpoint index 2 as sendMsgCall with flag
     * 1, but builds its parameters from a PhoneBindingBean. A return code other than 1 is shown as
     * a toast.
     */
    public static void sendPhoneBindingMsgCall(final Context context,
                                               final PhoneBindingBean phoneBindingBean,
                                               final Http.RequestListener requestListener) {
        final String url = BaseApiRequestUrl.getURL(2);
        KSRequestParams parms = HttpParams.getphoneBindingSendMsgParams(phoneBindingBean);
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, parms);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                BaseResult bResult = new BaseResult();
                bResult.fromJSON(result);
                if (bResult.getReturnCode() != 1)
                    CommonMethod.runOnUiToast(context, bResult.getMsg(), Toast.LENGTH_SHORT);
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                requestListener.onFailure(statusCode);

            }
        });
    }

    /**
     * Binds a phone number at the endpoint at index 5. A response that cannot be parsed as JSON
     * with a "code" field only prints the exception, and the raw result is still forwarded.
     */
    public static void bindPhoneCall(final Context context, final PhoneBindingBean phoneBindingBean,
                                     final Http.RequestListener requestListener) {
        final String url = BaseApiRequestUrl.getURL(5);
        KSRequestParams parms = HttpParams.getBindPhoneParams(phoneBindingBean);
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, parms);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                requestListener.onFailure(statusCode);
            }
        });
    }

    /**
     * Requests an order for a PayRequest at the endpoint at index 9 and forwards the raw result or
     * status code.
     */
    public static void orderAddrCall(final Context context, PayRequest payRequest, final Http.RequestListener requestListener) {
        final String url = BaseApiRequestUrl.getURL(9);
        KSRequestParams parms = HttpParams.getOrderAddrParams(payRequest);
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, parms);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                BaseResult bResult = new BaseResult();
                bResult.fromJSON(result);
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                requestListener.onFailure(statusCode);
            }
        });
    }

    /**
     * Reports the order id sdk_order_id together with the PayRequest to the endpoint at index 10.
     * A return code other than 1 shows the server message as a toast before the result is
     * forwarded.
     */
    public static void noticAddrCall(final Context context, PayRequest payRequest, String sdk_order_id,
                                     final Http.RequestListener requestListener) {
        final String url = BaseApiRequestUrl.getURL(10);
        KSRequestParams parms = HttpParams.getNoticAddr(payRequest, sdk_order_id);
        final KSRequestParams allparms = HttpProxy.getInstance().getCompletionParams(context, url, parms);
        String allUrl = HttpProxy.getInstance().getUrlWithQueryString(url, allparms);
        HttpProxy.getInstance().get(allUrl, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                BaseResult bResult = new BaseResult();
                bResult.fromJSON(result);
                if (bResult.getReturnCode() != 1)
                    CommonMethod.runOnUiToast(context, bResult.getMsg(), Toast.LENGTH_SHORT);
                requestListener.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode) {
                requestListener.onFailure(statusCode);
            }
        });
    }

}
