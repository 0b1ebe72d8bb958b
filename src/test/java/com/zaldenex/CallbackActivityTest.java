/*
 * Checks that each game package's CallbackActivity turns a wallet-app answer into game events and
 * a server notice. A paid answer gives one paySuccess event with code 0 and one /pay/notice
 * request. The unpaid answer gives a payFail event with 4000 and no second notice. The shared
 * helper first runs a real pay flow through the SDK's pay screen to capture the answer Intent,
 * then builds a paid copy of it. Events and requests accumulate in RecordedTestBase's recorders,
 * so the paid case must run before the unpaid one for the ordered assertions to hold.
 */
package com.zaldenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obdetix.sdk.module.pay.PayRequest;
import com.zaldenex.ssss.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testsupport.RecordedTestBase;
import testsupport.RecordingServer;

@RunWith(RobolectricTestRunner.class)
public class CallbackActivityTest extends RecordedTestBase {

    /** com.zaldenex.ssss: a paid QQ wallet answer tells the server and the game (0); unpaid: 4000. */
    @Test
    public void ssssCallbackActivity() throws Exception {
        paidTellsServerAndGameUnpaidTellsGame4000(com.zaldenex.ssss.xsj.CallbackActivity.class);
    }

    /** com.zaldenex.mengdao: a paid QQ wallet answer tells the server and the game (0); unpaid: 4000. */
    @Test
    public void mengdaoCallbackActivity() throws Exception {
        paidTellsServerAndGameUnpaidTellsGame4000(com.zaldenex.mengdao.xsj.CallbackActivity.class);
    }

    private void paidTellsServerAndGameUnpaidTellsGame4000(Class<? extends Activity> screen) throws Exception {
        recordEvents();
        Intent unpaid = qqWalletAnswer();
        PayRequest order = PayRequest.getPayRequest();
        // The expected events join the code, SDK order id, trade number and GAME_TRADE_NO with
        // '|'. They read PayRequest only after qqWalletAnswer has started the pay flow that fills
        // it.
        String paidEvent = "paySuccess 0|" + order.getOrderId() + "|" + order.getTradeNo() + "|" + GAME_TRADE_NO;
        String unpaidEvent = "payFail 4000|" + order.getOrderId() + "|" + order.getTradeNo() + "|" + GAME_TRADE_NO;

        Uri answer = unpaid.getData();
        // The paid answer keeps the captured URI's scheme, host and path but replaces its whole
        // query. Only serialNumber is carried over from the original, with retCode 0 added.
        Intent paid = new Intent(Intent.ACTION_VIEW, answer.buildUpon().clearQuery()
                .appendQueryParameter("apiName", "pay").appendQueryParameter("retCode", "0")
                .appendQueryParameter("retMsg", "paid")
                .appendQueryParameter("serialNumber", answer.getQueryParameter("serialNumber")).build());
        Activity paidScreen = Robolectric.buildActivity(screen, paid).setup().get();
        assertEquals(List.of(paidEvent), events);
        assertTrue(paidScreen.isFinishing());
        // The notice arrives asynchronously, so the test waits until the recorded request also
        // holds the server's answer before reading its fields.
        waitFor(() -> wire.last("/pay/notice") != null && wire.last("/pay/notice").answer != null);
        RecordingServer.Request notice = wire.last("/pay/notice");
        assertEquals(order.getOrderId(), notice.get("orderId"));
        assertTrue(notice.get("sdkOrderId"), notice.get("sdkOrderId").contains("retCode=0"));
        // The server's JSON reply to the notice must carry code 1.
        assertEquals(1, new JSONObject(notice.answer).getInt("code"));

        Activity unpaidScreen = Robolectric.buildActivity(screen, unpaid).setup().get();
        assertEquals(List.of(paidEvent, unpaidEvent), events);
        assertTrue(unpaidScreen.isFinishing());
        // Still exactly one notice: the unpaid answer reaches the game as payFail but posts
        // nothing to the server.
        assertEquals(1, wire.requests("/pay/notice").size());
    }

    /** A logged-in player pays by QQ wallet: the unpaid answer mobile QQ (stand-in) sends back to the app. */
    private Intent qqWalletAnswer() {
        // Registers and logs in a passport, marks the wallet app as installed, opens the pay
        // screen with the game's pay map and taps the wallet image. The last Intent started
        // afterwards is the VIEW answer that is returned.
        registerPassport("abc12345");
        install(MOBILE_QQ);
        Activity pay = startPay(gamePayMap());
        pay.findViewById(R.id.ks_image_qqpay).performClick();
        waitFor(pay::isFinishing);
        List<Intent> sent = started();
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_VIEW, answer.getAction());
        return answer;
    }
}
