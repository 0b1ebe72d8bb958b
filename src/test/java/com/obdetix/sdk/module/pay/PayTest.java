/*
 * Robolectric tests that drive the payment flow from the game's pay call to the result the game
 * receives. They cover the pay screen's content and channel icons, the login gate before paying,
 * PayRequest validation and Alipay answer parsing. The four channel tests share one path:
 * register, start pay with the game's map, click a channel icon, and wait until the order request
 * shows up on the wire. The order reply's orderId and tradeNo then feed payResult, whose strings
 * are compared with the recorded events. Whether the server was told of a payment is read from the
 * recorded /pay/notice requests.
 */
package com.obdetix.sdk.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jdpaysdk.author.JDPayActivity;
import com.obdetix.sdk.module.dataresult.LoginResult;
import com.obdetix.sdk.module.view.PassportLoginActivity;
import com.obdetix.sdk.module.view.PayActivity;
import com.obdetix.sdk.module.view.QuickPayConfirmActivity;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.zaldenex.ssss.R;
import com.zaldenex.ssss.xsj.CallbackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import testsupport.RecordedTestBase;
import testsupport.RecordingServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends RecordedTestBase {

    private static final String PASSWORD = "abc12345";
    /**
     * The icon ids are in the same order as the names array in shownChannels, and the two are
     * matched index by index. Reordering one without the other mislabels the shown channels.
     */
    private static final int[] CHANNELS =
            {R.id.ks_image_alipay, R.id.ks_image_qqpay, R.id.ks_image_wxpay, R.id.ks_image_jdpay};

    /** The pay screen shows product, price and description, and the channels the server's config enables. */
    @Test
    public void payScreenShowsTheProductAndTheChannelsTheServerEnables() {
        // Registering first leaves a logged-in player, so the pay screen stays open. The next test
        // shows that without it the flow is sent to login.
        registerPassport(PASSWORD);
        Activity pay = startPay(gamePayMap());

        assertTrue(pay instanceof PayActivity);
        assertEquals("60元宝", text(pay, R.id.ks_qulity_value));
        assertEquals("6元", text(pay, R.id.ks_price_value));
        assertEquals("60个元宝，立即到账", text(pay, R.id.ks_content_value));
        assertEquals("支付", text(pay, R.id.ks_actionbar_title));
        // Each visible channel name is followed by one space, so all four names mean every icon is
        // visible here.
        assertEquals("alipay qq wx jd ", shownChannels(pay));

        // With the request cleared, a newly built pay screen has nothing to show and is already
        // finishing once setup returns.
        PayRequest.setPayRequest(null); // nothing left to pay: the screen closes
        assertTrue(Robolectric.buildActivity(PayActivity.class).setup().get().isFinishing());
    }

    /** A logged-out player is sent to login; a tourist confirms first, then reaches the pay screen. */
    @Test
    public void loggedOutPlayerGoesToLoginAndTouristConfirmsFirst() {
        // There is no registration here, so the player is logged out when pay starts.
        Activity pay = startPay(gamePayMap());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertEquals(PassportLoginActivity.class.getName(), nextStarted(pay).getComponent().getClassName());

        touristLogin();
        // The second pay call is made on the application context and not on a screen, so the
        // intent it starts is looked up with null.
        KingSoftPayment.getInstance().pay(app);
        Activity confirm = launch(nextStarted(null));
        assertTrue(confirm instanceof QuickPayConfirmActivity);
        View continuePay = confirm.findViewById(R.id.ks_quick_pay_button);
        assertEquals(View.VISIBLE, continuePay.getVisibility());
        continuePay.performClick();
        Activity touristPay = launch(nextStarted(confirm));
        assertTrue(touristPay instanceof PayActivity);
        // Unlike the logged-out case, the tourist's pay screen stays open and shows the product.
        assertFalse(touristPay.isFinishing());
        assertEquals("60元宝", text(touristPay, R.id.ks_qulity_value));
    }

    /** Rule: a login reply's config decides the pay channels; without one, the defaults (Alipay, QQ). */
    @Test
    public void loginReplyConfigDecidesThePayChannels() {
        // An empty config argument closes the reply right after needVerifyIdCard, so the reply
        // carries no config and the channels fall back to Alipay and QQ.
        new LoginResult(app).fromJSON(loginReply(""));
        assertEquals("alipay qq ", shownChannels(startPay(gamePayMap())));

        // The config text starts with a comma because loginReply splices it in before the closing
        // brace. Here it turns Alipay and QQ off and WeChat and JD on.
        new LoginResult(app).fromJSON(loginReply(",\"config\":{\"isEnableAlipayPayment\":false,"
                + "\"isEnableQQPayment\":false,\"isEnableWXPayment\":true,\"isEnableJDPayment\":true}"));
        KingSoftPayment.getInstance().pay(app);
        // Exactly the two channels that were enabled are shown, so a later login reply replaces
        // the earlier defaults.
        assertEquals("wx jd ", shownChannels(launch(nextStarted(null))));
    }

    /** Rule PayRequest.check: product id and name, price and amount above 0; the pay screen refuses the rest. */
    @Test
    public void payRequestCheckNeedsProductPriceAndAmount() {
        assertTrue(request("p60", "60元宝", 6, 60).check());
        assertFalse(request(null, "60元宝", 6, 60).check());
        // The text "null" as a product name is refused just like a null reference.
        assertFalse(request("p60", "null", 6, 60).check());
        // A price or amount of 0 fails, matching the rule that both must be above 0.
        assertFalse(request("p60", "60元宝", 0, 60).check());
        assertFalse(request("p60", "60元宝", 6, 0).check());

        registerPassport(PASSWORD);
        HashMap<String, Object> noAmount = gamePayMap();
        // The amount goes into the game's map as the string "0". The pay screen then shows its
        // invalid-parameters toast and closes.
        noAmount.put("amount", "0");
        Activity pay = startPay(noAmount);
        assertEquals("支付参数不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    /** Rule: Alipay's answer string as AliPayCall reads it (status, result; null for no answer). */
    @Test
    public void alipayAnswerIsParsed() {
        // Each value loses its outer braces, while braces, quotes and semicolons inside a value
        // are kept. So {out_trade_no="1"&sign={a;b}} yields out_trade_no="1"&sign={a;b}, and the ;
        // inside sign does not end the field.
        Result paid = Result.getResult("resultStatus={9000};memo={};result={out_trade_no=\"1\"&sign={a;b}}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("out_trade_no=\"1\"&sign={a;b}", paid.getResult());
        // Fields may come in any order, and empty result braces give an empty string rather than
        // null.
        Result cancelled = Result.getResult("memo={用户中途取消};result={};resultStatus={6001}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("", cancelled.getResult());
        assertNull(Result.getResult(null));
        assertNull(Result.getResult(""));
        // Null input, empty input and text without the expected fields all give a null Result.
        assertNull(Result.getResult("not an answer"));
    }

    /** Alipay: no app: toast and failure report; the server's order to Alipay, unpaid: the game gets 6001. */
    @Test
    public void alipay() throws Exception {
        // Recording starts before the flow so that every game event from this test is captured.
        recordEvents();
        registerPassport(PASSWORD);
        Activity pay = startPay(gamePayMap());

        pay.findViewById(R.id.ks_image_alipay).performClick();
        // The failure report arrives asynchronously, so the test waits for it; its "val" entry
        // carries the same text as the toast.
        waitFor(() -> !reports("pay/aliPayFailure").isEmpty());
        assertEquals("未安装支付宝，请安装后再支付", ShadowToast.getTextOfLatestToast());
        assertEquals("未安装支付宝，请安装后再支付", reports("pay/aliPayFailure").get(0).get("val"));
        // With no app installed, Alipay leaves the pay screen open.
        assertFalse(pay.isFinishing());

        install(ALIPAY);
        pay.findViewById(R.id.ks_image_alipay).performClick();
        // The test waits for both the game event and the screen closing, since neither alone
        // proves the order round trip is done.
        waitFor(() -> !events.isEmpty() && pay.isFinishing());
        RecordingServer.Request order = wire.last("/pay/order");
        // The order request sends channelId "376" for Alipay.
        assertEquals("376", order.get("channelId"));
        JSONObject reply = new JSONObject(order.answer);
        // Unpaid, the game gets one event, "payFail 6001", with the order's ids and GAME_TRADE_NO
        // as its last part.
        assertEquals(List.of(payResult("payFail 6001", reply, GAME_TRADE_NO)), events);
        Intent toAlipay = nextStarted(pay);
        assertEquals(ALIPAY, toAlipay.getPackage());
        // The reply's extra field is itself JSON text, and its payInfo is handed to Alipay
        // unchanged as orderInfo.
        String payInfo = new JSONObject(reply.getString("extra")).getString("payInfo");
        assertEquals(payInfo, toAlipay.getStringExtra("orderInfo"));
        // No notice goes to the server for an unpaid order.
        assertNull(wire.last("/pay/notice"));
    }

    /** QQ wallet: no mobile QQ: toast and 4000; the order to QQ, unpaid, via xsj.CallbackActivity: 4000. */
    @Test
    public void qqWallet() throws Exception {
        recordEvents();
        registerPassport(PASSWORD);
        Activity pay = startPay(gamePayMap());

        pay.findViewById(R.id.ks_image_qqpay).performClick();
        // Unlike Alipay and WeChat, a missing QQ app still places the order, reports "payFail
        // 4000" and closes the pay screen.
        waitFor(() -> !events.isEmpty() && pay.isFinishing());
        JSONObject first = new JSONObject(wire.last("/pay/order").answer);
        assertEquals(List.of(payResult("payFail 4000", first, GAME_TRADE_NO)), events);
        assertEquals("未安装手机QQ，请安装后再支付", ShadowToast.getTextOfLatestToast());

        install(MOBILE_QQ);
        // The first pay screen has finished, so pay is started again from the application context.
        KingSoftPayment.getInstance().pay(app);
        Activity again = launch(nextStarted(null));
        again.findViewById(R.id.ks_image_qqpay).performClick();
        waitFor(again::isFinishing);
        JSONObject reply = new JSONObject(wire.last("/pay/order").answer);
        // The first started intent goes to mobile QQ with the orderId as serialNumber. The second
        // is the answer that QQ would send back.
        List<Intent> sent = started();
        assertEquals(MOBILE_QQ, sent.get(0).getPackage());
        assertEquals(reply.getString("orderId"), sent.get(0).getStringExtra("serialNumber"));
        Intent answer = sent.get(1);
        // Resolving the answer through the package manager checks that the manifest routes it to
        // CallbackActivity.
        ResolveInfo screen = app.getPackageManager().resolveActivity(answer, 0);
        assertEquals(CallbackActivity.class.getName(), screen.activityInfo.name);

        Activity callback = Robolectric.buildActivity(CallbackActivity.class, answer).setup().get();
        // The index is 1 because events.get(0) is the failure from the first attempt without QQ.
        assertEquals(payResult("payFail 4000", reply, GAME_TRADE_NO), events.get(1));
        assertTrue(callback.isFinishing());
        assertNull(wire.last("/pay/notice"));
    }

    /** WeChat: no app: toast and failure report; unpaid: 6001; paid (built here): server told, 0; failed: 4000. */
    @Test
    public void wechat() throws Exception {
        recordEvents();
        registerPassport(PASSWORD);
        Activity pay = startPay(gamePayMap());

        // These are the same no-app steps as Alipay: a toast and a failure report, with the pay
        // screen left open.
        pay.findViewById(R.id.ks_image_wxpay).performClick();
        waitFor(() -> !reports("pay/wxPayFailure").isEmpty());
        assertEquals("未安装微信，请安装后再支付", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        install(WECHAT);
        pay.findViewById(R.id.ks_image_wxpay).performClick();
        waitFor(pay::isFinishing);
        JSONObject reply = new JSONObject(wire.last("/pay/order").answer);
        Intent call = nextStarted(pay);
        // The pay screen starts WXPayCall, and building WXPayCall is what sends the request to
        // WeChat.
        ActivityController<WXPayCall> wx = Robolectric.buildActivity(WXPayCall.class, call).setup();
        List<Intent> sent = started();
        assertEquals(WECHAT, sent.get(0).getPackage());
        // The reply's extra uses the key prepayid, while the intent to WeChat uses prepayId.
        String prepayId = new JSONObject(reply.getString("extra")).getString("prepayid");
        assertEquals(prepayId, sent.get(0).getStringExtra("prepayId"));
        // Delivering the second intent, which carries no WeChat response, counts as unpaid and
        // gives 6001.
        wx.newIntent(sent.get(1));
        assertEquals(List.of(payResult("payFail 6001", reply, GAME_TRADE_NO)), events);
        assertTrue(wx.get().isFinishing());
        assertNull(wire.last("/pay/notice"));

        // Each answer gets a fresh WXPayCall built from the same intent. An errCode of 0 gives
        // "paySuccess 0" and a notice.
        Robolectric.buildActivity(WXPayCall.class, call).setup().newIntent(wechatAnswer(0));
        assertEquals(payResult("paySuccess 0", reply, GAME_TRADE_NO), events.get(1));
        RecordingServer.Request notice = awaitNotice();
        assertEquals(reply.getString("orderId"), notice.get("orderId"));
        // For WeChat the notice sends sdkOrderId "0".
        assertEquals("0", notice.get("sdkOrderId"));
        assertEquals(1, new JSONObject(notice.answer).getInt("code"));

        // An errCode of -1 gives "payFail 4000".
        Robolectric.buildActivity(WXPayCall.class, call).setup().newIntent(wechatAnswer(-1));
        assertEquals(payResult("payFail 4000", reply, GAME_TRADE_NO), events.get(2));
    }

    /** JD pay: unpaid: 4000 (status as ext); built here: paid (server told) 0, cancel 6001, unknown 8000. */
    @Test
    public void jdPay() throws Exception {
        recordEvents();
        registerPassport(PASSWORD);
        Activity pay = startPay(gamePayMap());
        pay.findViewById(R.id.ks_image_jdpay).performClick();
        waitFor(pay::isFinishing);
        Intent call = nextStarted(pay);
        JSONObject reply = new JSONObject(wire.last("/pay/order").answer);

        // Setting up the JD call screen starts JDPayActivity for a result with request code 100,
        // carrying the order's orderId.
        JingdongPayCallActivity jd = Robolectric.buildActivity(JingdongPayCallActivity.class, call).setup().get();
        ShadowActivity.IntentForResult toJd = shadowOf(jd).getNextStartedActivityForResult();
        assertEquals(100, toJd.requestCode);
        assertEquals(reply.getString("orderId"), toJd.intent.getStringExtra("orderId"));
        Activity jdScreen = Robolectric.buildActivity(JDPayActivity.class, toJd.intent).setup().get();
        // The JD screen's own result code and intent, produced without any payment, are fed back
        // to the call screen.
        shadowOf(jd).receiveResult(toJd.intent, shadowOf(jdScreen).getResultCode(),
                shadowOf(jdScreen).getResultIntent());
        // For JD the last part of the event is the payment status, here "JDP_PAY_FAIL", rather
        // than GAME_TRADE_NO.
        assertEquals(List.of(payResult("payFail 4000", reply, "JDP_PAY_FAIL")), events);
        assertTrue(jd.isFinishing());
        assertNull(wire.last("/pay/notice"));

        String paid = "{\"payStatus\":\"JDP_PAY_SUCCESS\"}";
        answerJd(call, new Intent().putExtra("jdpay_Result", paid));
        assertEquals(payResult("paySuccess 0", reply, "JDP_PAY_SUCCESS"), events.get(1));
        RecordingServer.Request notice = awaitNotice();
        assertEquals(reply.getString("orderId"), notice.get("orderId"));
        // The notice's sdkOrderId carries the whole jdpay_Result JSON text.
        assertEquals(paid, notice.get("sdkOrderId"));
        assertEquals(1, new JSONObject(notice.answer).getInt("code"));

        answerJd(call, new Intent().putExtra("jdpay_Result", "{\"payStatus\":\"JDP_PAY_CANCEL\"}"));
        answerJd(call, new Intent().putExtra("jdpay_Result", "{\"payStatus\":\"JDP_PAY_NOTHING\"}"));
        // A cancel gives 6001. An unknown status gives 8000 with that status. Null data gives 8000
        // with the text "Pay result unkown", spelled as the code writes it.
        answerJd(call, null);
        assertEquals(List.of(payResult("payFail 4000", reply, "JDP_PAY_FAIL"),
                payResult("paySuccess 0", reply, "JDP_PAY_SUCCESS"),
                payResult("payFail 6001", reply, "JDP_PAY_CANCEL"),
                payResult("payFail 8000", reply, "JDP_PAY_NOTHING"),
                payResult("payFail 8000", reply, "Pay result unkown")), events);
        // Only the single successful answer sends a notice.
        assertEquals(1, wire.requests("/pay/notice").size());
    }

    private RecordingServer.Request awaitNotice() {
        // The test waits for the notice's answer as well, because callers then read the code from
        // that answer.
        waitFor(() -> wire.last("/pay/notice") != null && wire.last("/pay/notice").answer != null);
        return wire.last("/pay/notice");
    }

    /** A new JD pay call screen gets this answer from the JD pay screen (result code 1024). */
    private static void answerJd(Intent call, Intent data) {
        // Each answer builds a new call screen from the same intent and answers its next
        // started-for-result intent with code 1024. The screen must then be finishing.
        JingdongPayCallActivity jd = Robolectric.buildActivity(JingdongPayCallActivity.class, call).setup().get();
        shadowOf(jd).receiveResult(shadowOf(jd).getNextStartedActivityForResult().intent, 1024, data);
        assertTrue(jd.isFinishing());
    }

    /** WeChat's answer as it comes back to WXPayCall. */
    private static Intent wechatAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the bundle, and those become the extras of the
        // intent that WXPayCall receives.
        resp.toBundle(extras);
        return new Intent().putExtras(extras);
    }

    private static String payResult(String what, JSONObject orderReply, String ext) throws Exception {
        // For example, "payFail 6001" with orderId o1, tradeNo t1 and ext x gives "payFail
        // 6001|o1|t1|x".
        return what + "|" + orderReply.getString("orderId") + "|" + orderReply.getString("tradeNo") + "|" + ext;
    }

    private static String loginReply(String config) {
        // The token embeds System.nanoTime, so each parsed reply carries a different token.
        return "{\"code\":1,\"msg\":\"登录成功\",\"token\":\"t" + System.nanoTime() + "\",\"passportId\":\"cfg\","
                + "\"uid\":\"9\",\"accountType\":1,\"needVerifyIdCard\":false" + config + "}";
    }

    private static PayRequest request(String productId, String productName, int price, int amount) {
        PayRequest request = new PayRequest();
        request.setProductId(productId);
        request.setProductName(productName);
        request.setPrice(price);
        request.setAmount(amount);
        return request;
    }

    private static String text(Activity activity, int id) {
        // The cast fails if the id does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String shownChannels(Activity pay) {
        String[] names = {"alipay", "qq", "wx", "jd"};
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < CHANNELS.length; i++) {
            // For example, if only the Alipay and JD icons are VISIBLE, the result is "alipay jd
            // ". GONE and INVISIBLE icons are both left out.
            if (pay.findViewById(CHANNELS[i]).getVisibility() == View.VISIBLE) {
                shown.append(names[i]).append(' ');
            }
        }
        return shown.toString();
    }
}
