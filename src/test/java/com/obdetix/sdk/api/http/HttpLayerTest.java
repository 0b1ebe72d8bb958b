/*
 * Robolectric tests that drive each SDK model against the recording server set up by
 * RecordedTestBase. Each test checks what arrived via wire.last(path) and what the model reported.
 * Model callbacks are turned into "ok code|msg" or "fail code|msg" strings in a shared list, and
 * next() waits for and removes them in arrival order, so every model call must be matched by one
 * next(). Failure cases either point the passport URL at a closed port (noServer) or call
 * wire.failWith with an HTTP status, and expect code 100. The report tests read the posted forms
 * through reports(action).
 */
package com.obdetix.sdk.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.model.AccountAuthenticationModel;
import com.obdetix.sdk.module.model.AccountBindingModel;
import com.obdetix.sdk.module.model.ForgetPasswordModel;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.IForgetPwdResult;
import com.obdetix.sdk.module.model.IRegisterResult;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.module.model.PayModel;
import com.obdetix.sdk.module.model.PhoneBindingModel;
import com.obdetix.sdk.module.model.RegisterModel;
import com.obdetix.sdk.module.pay.JingdongPayCallActivity;
import com.obdetix.sdk.module.pay.PayNoticeResult;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.RecordedTestBase;
import testsupport.RecordingServer;

/**
 * The HTTP layer, one test per call family: the request the SDK sends (seen on the wire), how the
 * model reads the stand-in's answer, and the failure path (no server or an HTTP error: 100 "网络异常").
 * Then the data reports.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest extends RecordedTestBase {

    /**
     * Every account these tests register or log into uses this password, and the login, register
     * and binding asserts compare the wire's password field against it.
     */
    private static final String PASSWORD = "abc12345";

    /**
     * Callbacks may run on a worker thread while next() polls and removes on the test thread. A
     * CopyOnWriteArrayList lets both sides work without locks.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void startScreen() {
        // A fresh started Activity is built before each test, because the models need one to show
        // toasts and start the pay screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** HTTP, login calls (0, 14, 7): signed requests with the common fields, answers read; no server: 100, game told. */
    @Test
    public void loginCalls() throws Exception {
        // recordEvents collects what the game listener hears into events, which is checked at the
        // end of this test.
        recordEvents();
        // Id app1 and key key1 are set here so that signed requests can be recomputed below with
        // sign(..., "key1").
        KSGameSdk.getInstance().initSDK(app, false, "app1", "key1", (code, data) -> { });
        PassportLoginModel model = new PassportLoginModel();

        model.quickLogin(activity, dataResult());
        assertEquals("ok 5|登录成功", next());
        RecordingServer.Request quick = wire.last("/passport/registerExpPlayer");
        // The parameter order itself is asserted, because sign() joins the parameters in arrival
        // order. A different order would give a different signature for the same values.
        assertEquals(List.of("token", "identifier", "appId", "version", "deviceId", "sign"),
                new ArrayList<>(quick.params.keySet()));
        assertEquals("app1", quick.get("appId"));
        assertEquals("4.0.6", quick.get("version"));
        // The postfix is the last path segment of /passport/registerExpPlayer, and the key is the
        // one passed to initSDK.
        assertEquals(sign(quick, "registerExpPlayer", "key1"), quick.get("sign"));
        // The token from the quick-login answer must be stored as the auth token. Account type 3
        // is what quick login leaves behind.
        String token = new JSONObject(quick.answer).getString("token");
        assertEquals(token, SdkPreference.getAuthToken());
        assertEquals(3, KingSoftAccountData.getInstance().getAccountType());

        // autoLogin sends the stored token to /passport/tokenLogin, so it must run after
        // quickLogin has saved one.
        model.autoLogin(activity, dataResult());
        assertEquals("ok 3|登录成功", next());
        assertEquals(token, wire.last("/passport/tokenLogin").get("token"));

        PassportLoginBean nobody = new PassportLoginBean();
        // A unique name guarantees the server has no such account, which gives fail code 2.
        nobody.setAccount(unique("nobody"));
        nobody.setPwd(PASSWORD);
        model.doLogin(activity, nobody, dataResult());
        assertEquals("fail 2|账号不存在", next());
        RecordingServer.Request login = wire.last("/passport/login");
        assertEquals(nobody.getAccount(), login.get("passportId"));
        assertEquals(PASSWORD, login.get("password"));

        // From here on, every request in this test goes to a port where nothing listens.
        noServer();
        model.doLogin(activity, nobody, dataResult());
        assertEquals("fail 100|网络异常", next());
        // The game listener is told about the failure asynchronously, so the test waits for events
        // first. The exact-list check also shows that the earlier successes and the code-2 failure
        // sent nothing to the game listener.
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("loginFail 100|网络异常"), events);
    }

    /** HTTP, registration (8, 2, 1, 30): exists check (701) then SMS, register, mail code; an HTTP error: 100. */
    @Test
    public void registerCalls() throws Exception {
        RegisterModel model = new RegisterModel();
        RegisterBean bean = new RegisterBean();
        bean.setPassportId(unique("r"));
        bean.setPhone("13912345678");

        // Type 1 checks the account and then asks for an SMS. The server's 701 answer to isExist
        // leads the model to report 11 and to post the phone number to /passport/sendSms.
        model.isExitPassport(activity, bean, 1, registerResult());
        assertEquals("ok 11", next());
        RecordingServer.Request exists = wire.last("/passport/isExist");
        assertEquals(bean.getPassportId(), exists.get("passportId"));
        assertEquals("1", exists.get("type"));
        assertEquals(701, new JSONObject(exists.answer).getInt("code"));
        assertEquals("13912345678", wire.last("/passport/sendSms").get("phone"));

        // lastCaptcha reads the code the server issued for this passport, so no real SMS is
        // needed.
        bean.setVerifCode(server().lastCaptcha(bean.getPassportId()));
        bean.setPassword(PASSWORD);
        bean.setProtocol(true);
        model.doRegister(activity, bean, 1, registerResult());
        assertEquals("ok 18", next());
        RecordingServer.Request register = wire.last("/passport/register");
        assertEquals(bean.getVerifCode(), register.get("captcha"));
        assertEquals(PASSWORD, register.get("password"));
        assertEquals(new JSONObject(register.answer).getString("token"), SdkPreference.getAuthToken());

        // The same passport id is now registered, so this time the check fails with 22 instead of
        // passing.
        model.isExitPassport(activity, bean, 1, registerResult());
        assertEquals("fail 22|该账号已被注册", next());

        RegisterBean byMail = new RegisterBean();
        byMail.setPassportId(unique("m"));
        byMail.setEmail("player@example.com");
        // Type 2 sends the code by mail: success is 17, and the email is posted to
        // /passport/sendMail.
        model.reSendMsg(activity, byMail, 2, registerResult());
        assertEquals("ok 17", next());
        assertEquals("player@example.com", wire.last("/passport/sendMail").get("email"));

        // An HTTP 503 answer ends in the same code 100 as an unreachable server.
        wire.failWith(503);
        model.doRegister(activity, bean, 1, registerResult());
        assertEquals("fail 100|网络异常", next());
    }

    /** HTTP, password reset (21, 3): find the account (masked phone read), reset with wrong and right code; no server: 100. */
    @Test
    public void passwordResetCalls() throws Exception {
        // registerPassport registers an account with the base class's phone field, which the
        // masked-phone asserts below compare against.
        String passportId = registerPassport(PASSWORD);
        ForgetPasswordModel model = new ForgetPasswordModel();
        ForgetpwdBean bean = new ForgetpwdBean();
        bean.setPassportId(passportId);

        model.forgetPwd(activity, bean, forgetResult());
        assertEquals("ok 7", next());
        assertEquals(passportId, wire.last("/passport/forgetPassword").get("passportId"));
        // The display form keeps the first three and last four digits; for example, 13812345678
        // becomes 138****5678.
        assertEquals(phone, bean.getPhoneNumber());
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), bean.getPassportDisplay());

        // A wrong code fails with 9, the same number a successful reset gives, so only the ok/fail
        // prefix tells them apart.
        bean.setVerifCode("wrong");
        bean.setPwd("new12345");
        model.resetPwd(activity, bean, forgetResult());
        assertEquals("fail 9|验证码错误", next());

        bean.setVerifCode(server().lastCaptcha(passportId));
        model.resetPwd(activity, bean, forgetResult());
        assertEquals("ok 9", next());
        RecordingServer.Request reset = wire.last("/passport/resetPassword");
        assertEquals(bean.getVerifCode(), reset.get("captcha"));
        assertEquals("new12345", reset.get("password"));
        // A successful reset saves the new token and switches auto-login on.
        assertEquals(new JSONObject(reset.answer).getString("token"), SdkPreference.getAuthToken());
        assertTrue(SdkPreference.getAutoLogin());

        noServer();
        model.forgetPwd(activity, bean, forgetResult());
        assertEquals("fail 100|网络异常", next());
    }

    /** HTTP, binding (4, 2, 5): tourist to passport (tourist's token sent), then a phone; an HTTP error: 100. */
    @Test
    public void bindingCalls() throws Exception {
        // Register first to get a passport token, then log in as a tourist, which replaces the
        // stored auth token. Both tokens are kept because the binding below must send the
        // tourist's token while the phone binding uses the passport's.
        String passportId = registerPassport(PASSWORD);
        String passportToken = SdkPreference.getAuthToken();
        touristLogin();
        String touristToken = SdkPreference.getAuthToken();

        PassportBindingBean account = new PassportBindingBean();
        account.setAccount(passportId);
        account.setPwd(PASSWORD);
        new AccountBindingModel().onBindPassport(activity, account, dataResult());
        assertEquals("ok 25|绑定成功", next());
        RecordingServer.Request bind = wire.last("/passport/bindPassport");
        assertEquals(passportId, bind.get("passportId"));
        assertEquals(touristToken, bind.get("token"));

        PhoneBindingModel phones = new PhoneBindingModel();
        PhoneBindingBean bean = new PhoneBindingBean();
        bean.setPassportId(passportId);
        bean.setPhone("13800001111");
        bean.setToken(passportToken);
        phones.onSendSms(activity, bean, dataResult());
        // Sending the SMS gives 27. A wrong captcha then gives fail 30 and the right one ok 29,
        // after which the stored fuzzy mobile shows the masked number.
        assertEquals("ok 27|验证码已发送", next());
        assertEquals("13800001111", wire.last("/passport/sendSms").get("phone"));
        bean.setCaptcha("wrong");
        phones.onPhoneBinding(activity, bean, dataResult());
        assertEquals("fail 30|验证码错误", next());
        bean.setCaptcha(server().lastCaptcha(passportId));
        phones.onPhoneBinding(activity, bean, dataResult());
        assertEquals("ok 29|绑定成功", next());
        assertEquals(bean.getCaptcha(), wire.last("/passport/bindPhone").get("captcha"));
        assertEquals("138****1111", KingSoftAccountData.getInstance().getFuzzyMobile());

        // An HTTP 500 answer is also reported as 100.
        wire.failWith(500);
        new AccountBindingModel().onBindPassport(activity, account, dataResult());
        assertEquals("fail 100|网络异常", next());
    }

    /** HTTP, real-name check (40): name and ID number sent, refusal and acceptance read; no server: 100. */
    @Test
    public void realNameCall() throws Exception {
        AuthBean bean = new AuthBean();
        bean.setPassportId(registerPassport(PASSWORD));
        bean.setName("Zhang");
        bean.setIDNumber("11010519491231002X");
        AccountAuthenticationModel model = new AccountAuthenticationModel();

        // With the Latin name the call fails with 24. Only after the switch to a Chinese name does
        // it succeed with 23.
        model.onConfirm(activity, bean, dataResult());
        assertEquals("fail 24|姓名或身份证号码不正确", next());
        bean.setName("张三");
        model.onConfirm(activity, bean, dataResult());
        assertEquals("ok 23|实名认证成功", next());
        RecordingServer.Request confirm = wire.last("/passport/realNameAuth");
        assertEquals(bean.getPassportId(), confirm.get("passportId"));
        assertEquals("张三", confirm.get("name"));
        assertEquals("11010519491231002X", confirm.get("idNumber"));

        noServer();
        model.onConfirm(activity, bean, dataResult());
        assertEquals("fail 100|网络异常", next());
    }

    /** HTTP, order and pay notice (9, 10): fields sent, order read back; notice acknowledged and logged, refusal toasted. */
    @Test
    public void orderAndNoticeCalls() throws Exception {
        // An account is registered first, so a passport is logged in when pay is called.
        registerPassport(PASSWORD);
        KSGameSdk.getInstance().pay(app, gamePayMap());
        // Consuming the pay screen's start intent here means the later peek and get see only the
        // screen started by getOutTradeNo.
        nextStarted(null); // the pay screen, not used here
        // getPayRequest returns the request that pay set up; getOutTradeNo and sendRechargeResult
        // both read and fill it.
        PayRequest request = PayRequest.getPayRequest();

        // 391 is the channel passed to getOutTradeNo and must come back as the channelId field;
        // the third argument is the current time.
        new PayModel(activity).getOutTradeNo(request, 391, System.currentTimeMillis());
        // The order call completes on another thread, and the start of the next screen marks that
        // it is done.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        RecordingServer.Request order = wire.last("/pay/order");
        assertEquals("p60", order.get("productId"));
        // price, amount, roleId and ext must match the values in the base class's gamePayMap, with
        // the game's trade number sent as ext.
        assertEquals("6", order.get("price"));
        assertEquals("60", order.get("amount"));
        assertEquals("r1", order.get("roleId"));
        assertEquals(GAME_TRADE_NO, order.get("ext"));
        assertEquals("391", order.get("channelId"));
        JSONObject reply = new JSONObject(order.answer);
        // The model copies orderId and tradeNo from the order answer into the request, and the
        // notice below sends them back.
        assertEquals(reply.getString("orderId"), request.getOrderId());
        assertEquals(reply.getString("tradeNo"), request.getTradeNo());
        // getNextStartedActivity removes the intent, and the answer's extra field must be passed
        // through to that screen unchanged.
        Intent jd = shadowOf(activity).getNextStartedActivity();
        assertEquals(JingdongPayCallActivity.class.getName(), jd.getComponent().getClassName());
        assertEquals(reply.getString("extra"), jd.getStringExtra("extra"));

        PayNoticeResult.sendRechargeResult(activity, "resultStatus={9000}", request);
        // The PayNoticeResult log line marks that the notice is done. Its text is
        // "sendRechargeResult: " followed by the raw answer.
        waitFor(() -> !ShadowLog.getLogsForTag("PayNoticeResult").isEmpty());
        RecordingServer.Request notice = wire.last("/pay/notice");
        assertEquals(request.getOrderId(), notice.get("orderId"));
        assertEquals(request.getTradeNo(), notice.get("tradeNo"));
        assertEquals("resultStatus={9000}", notice.get("sdkOrderId"));
        assertEquals("sendRechargeResult: " + notice.answer, ShadowLog.getLogsForTag("PayNoticeResult").get(0).msg);

        PayRequest unknown = new PayRequest();
        unknown.setOrderId("no-such-order");
        // An order id unknown to the server makes it refuse the notice. The model shows the
        // refusal message as a toast, which appears only after the network call, hence the wait.
        PayNoticeResult.sendRechargeResult(activity, "resultStatus={9000}", unknown);
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Each report is posted as a form to the stand-in's collector with its action and the common fields. */
    @Test
    public void reportsArePostedWithTheirActionAndTheCommonFields() throws Exception {
        KSGameSdk.getInstance().initSDK(app, false, "app1", "key1", (code, data) -> { });
        // Both init reports are posted asynchronously, so the test waits until the collector has
        // one form for each action.
        waitFor(() -> !reports("init/startInit").isEmpty() && !reports("init/initSuccess").isEmpty());

        for (String action : List.of("init/startInit", "init/initSuccess")) {
            Map<String, String> report = reports(action).get(0);
            assertEquals("Android", report.get("d_os"));
            assertEquals(Build.VERSION.RELEASE, report.get("d_os_ver"));
            assertEquals("4.0.6", report.get("sdk_ver"));
            assertEquals("1.0", report.get("g_ver"));
            assertTrue(report.keySet().containsAll(List.of("g_appid", "d_uuid", "d_net_mod")));
            // a_time is in milliseconds and must fall within one minute of now. passport_id is
            // absent because nobody has logged in yet.
            assertTrue(Math.abs(Long.parseLong(report.get("a_time")) - System.currentTimeMillis()) < 60000);
            assertFalse(report.containsKey("passport_id"));
        }
    }

    /** The passport_id names the passport or the tourist ("试玩账号：expId"); val, trade_no, cost_time only if given. */
    @Test
    public void reportsNameTheAccountAndCarryOnlyTheGivenValues() {
        String passportId = registerPassport(PASSWORD);
        // This report carries val v1, trade_no T1 and cost_time 25 while the registered passport
        // is logged in.
        HttpReport.logstatDataReport("test/passport", "v1", "T1", 25);
        touristLogin();
        // After the tourist login, the same report call is made without the optional values.
        HttpReport.logstatDataReport("test/tourist");
        // Reports arrive asynchronously, so both are awaited before any field is read.
        waitFor(() -> !reports("test/passport").isEmpty() && !reports("test/tourist").isEmpty());

        Map<String, String> passport = reports("test/passport").get(0);
        assertEquals(passportId, passport.get("passport_id"));
        assertEquals("v1", passport.get("val"));
        assertEquals("T1", passport.get("trade_no"));
        assertEquals("25", passport.get("cost_time"));
        Map<String, String> tourist = reports("test/tourist").get(0);
        // For a tourist, passport_id is the fixed prefix followed by the expId held in
        // KingSoftAccountData.
        assertEquals("试玩账号：" + KingSoftAccountData.getInstance().getExpId(), tourist.get("passport_id"));
        assertFalse(tourist.containsKey("val") || tourist.containsKey("trade_no") || tourist.containsKey("cost_time"));
    }

    /** HTTP, query string: each value, the common ones too, is URL-encoded once. */
    @Test
    public void hashParamsEncodeEachValueOnce() {
        // A colon in the app id makes the encoding visible: encoded once it becomes %3A, while
        // double encoding would give %253A.
        KingSoftConfig.setAppId("app:1");
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "a b");
        String query = HttpProxy.getInstance().getHashParams(app, params);
        // The space becomes "+", which is form-style URL encoding. getHashParams adds the common
        // fields, appId among them, to the given map.
        assertTrue(query, query.contains("appId=app%3A1") && query.contains("name=a+b"));
    }

    /** Points the SDK at a port nobody listens on. */
    private static void noServer() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket closes at the end of the try block,
        // so nothing listens there and connections are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // The SDK takes its passport base URL from this system property, so all later calls in the
        // test go to the closed port.
        System.setProperty("obdetix.passport.url", "http://127.0.0.1:" + port + "/");
    }

    /** Base64(MD5(params before sign + ":" + last path segment + ":" + app key)), as the server checks it. */
    private static String sign(RecordingServer.Request request, String postfix, String appKey) throws Exception {
        StringBuilder signed = new StringBuilder();
        // Parameters are joined in arrival order, skipping sign wherever it appears; for example,
        // a=1&b=2:registerExpPlayer:key1 is hashed. The 16-byte MD5 digest Base64-encodes to 24
        // characters.
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (!"sign".equals(param.getKey())) {
                signed.append(signed.length() > 0 ? "&" : "").append(param.getKey()).append('=')
                        .append(param.getValue());
            }
        }
        signed.append(':').append(postfix).append(':').append(appKey);
        return Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The next model result, as "ok code|msg" or "fail code|msg". */
    private String next() {
        // Results are taken first in, first out, and each call removes the one it returns, so a
        // leftover result would be read by the next assertion.
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    private IDataResult dataResult() {
        return new IDataResult() {
            @Override
            public void onSuccess(int code, String msg) { results.add("ok " + code + "|" + msg); }
            @Override
            public void onFailure(int code, String msg) { results.add("fail " + code + "|" + msg); }
        };
    }

    /**
     * Registration and password-reset successes hand over a bean instead of a message, so only the
     * code is recorded for them.
     */
    private IRegisterResult registerResult() {
        return new IRegisterResult() {
            @Override
            public void onSuccess(int code, RegisterBean bean) { results.add("ok " + code); }
            @Override
            public void onFailure(int code, String msg) { results.add("fail " + code + "|" + msg); }
        };
    }

    private IForgetPwdResult forgetResult() {
        return new IForgetPwdResult() {
            @Override
            public void onSuccess(int code, ForgetpwdBean bean) { results.add("ok " + code); }
            @Override
            public void onFailure(int code, String msg) { results.add("fail " + code + "|" + msg); }
        };
    }
}
