/*
 * Tests of the SYVERIO facade's own handling of SDK callbacks. Setup gives the facade an activity,
 * then takes the GameEventListener that the facade registered with GameAccount. The tests call
 * that listener directly to play the SDK's side of the exchange. The authInfo test decodes what
 * reaches the UserCallBack. The pay test checks the PayRequest built from PayInfo and which
 * PayCallBack method each result code reaches. The share test reads the toast each channel key
 * raises when no channel app is installed.
 */
package com.syverio.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.config.GameEventListener;
import com.obdetix.sdk.module.pay.PayRequest;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.ShareInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import testsupport.AppTestBase;

/**
 * The facade's own rules: the form of authInfo, the routing of pay results and the share channel
 * dispatch.
 */
@RunWith(RobolectricTestRunner.class)
public class SYVERIOTest extends AppTestBase {

    /**
     * A bare activity, given to the facade in setup and used as the pay activity.
     */
    private Activity activity;
    /**
     * The listener the facade registered; calling it replays SDK events into the facade.
     */
    private GameEventListener sdkListener;

    @Before
    public void setUpFacade() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SYVERIO.getInstance().onCreate(activity);
        // Read after onCreate, because onCreate registers the listener with GameAccount.
        sdkListener = GameAccount.getInstance().getEventListener();
    }

    /** authInfo is safe in a URL and a JavaScript string and names uid, passportId and token (none for a tourist's passport). */
    @Test
    public void authInfoIsUrlAndJsSafeAndNamesTheAccount() throws Exception {
        // Holds each authInfo passed to onLoginSuccess, in call order.
        List<String> authInfos = new ArrayList<>();
        SYVERIO.getInstance().setUserCallBack(new UserCallBack() {
            public void onInitSuccess(int type, String status, String message) { }
            public void onInitFail(int type, String status, String message) { }
            public void onLoginSuccess(int type, String authInfo) { authInfos.add(authInfo); }
            public void onLoginFail(int type, String status, String message) { }
            public void onLoginCancel(int type, String message) { }
            public void onLogoutFinish(int type, String message) { }
        });

        // The token mixes URL and JavaScript special characters with a non-ASCII one, so that it
        // proves the encoding keeps them intact.
        sdkListener.onLoginSuccess(2, user("10001", "li.ming+game@mail.example", "a+b/c='d'\"&x=1#\\中"));
        // Type 0 comes with a null passportId; authInfo must still be produced and must carry the
        // uid and token.
        sdkListener.onLoginSuccess(0, user("10002", null, "tok2"));

        // One authInfo per login callback.
        assertEquals(2, authInfos.size());
        JSONObject account = decode(authInfos.get(0));
        assertEquals("10001", account.getString("uid"));
        assertEquals("li.ming+game@mail.example", account.getString("passportId"));
        assertEquals("a+b/c='d'\"&x=1#\\中", account.getString("token"));
        JSONObject tourist = decode(authInfos.get(1));
        assertEquals("10002", tourist.getString("uid"));
        // isNull is true whether passportId is JSON null or left out entirely.
        assertTrue(tourist.isNull("passportId"));
        assertEquals("tok2", tourist.getString("token"));
    }

    /** Pay results: success, 6001 as cancel, other codes as fail, each with its PayResult code, on the main thread. */
    @Test
    public void payResultsAreRoutedByCode() throws Exception {
        // Quantity 60 and amount 6 differ, so the assertions below show which field becomes the
        // price and which the amount.
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId("gem60");
        payInfo.setProductName("六十元宝");
        payInfo.setProductDesc("六十元宝");
        payInfo.setProductQuantity(60);
        payInfo.setProductUnit("元宝");
        payInfo.setPayAmount(6);
        payInfo.setRoleId("r1");
        payInfo.setServerId("s1");
        payInfo.setGameTradeNo("trade-9");
        List<String> results = new ArrayList<>();
        SYVERIO.getInstance().pay(activity, payInfo, new PayCallBack() {
            public void onPaySuccess(PayInfo p, PayResult r) { add("success", p, r); }
            public void onPayFail(PayInfo p, PayResult r) { add("fail", p, r); }
            public void onPayOthers(PayInfo p, PayResult r) { add("others", p, r); }
            public void onPayCancel(PayInfo p, PayResult r) { add("cancel", p, r); }
            public void onPayProgress(PayInfo p, PayResult r) { add("progress", p, r); }

            private void add(String name, PayInfo p, PayResult r) {
                boolean main = Looper.myLooper() == Looper.getMainLooper();
                // Each entry records the callback, the PayResult code, whether the same PayInfo
                // instance came back, and whether the call ran off the main thread.
                results.add(name + " " + r.getCode() + (p == payInfo ? "" : " other PayInfo") + (main ? "" : " off main"));
            }
        });
        // pay builds the SDK request from PayInfo: payAmount 6 becomes the price, quantity 60 the
        // amount, and the game trade number the ext.
        PayRequest request = PayRequest.getPayRequest();
        assertEquals(6, request.getPrice());
        assertEquals(60, request.getAmount());
        assertEquals("trade-9", request.getExt());

        sdkListener.onPaySuccess(0, "o1", "t1", "trade-9");
        // Code 6001 arrives as a failure but must reach onPayCancel.
        sdkListener.onPayFail(6001, "o1", "t1", "trade-9");
        // The 4000 failure comes from another thread; join and then idling the main looper run
        // whatever the facade posted to it.
        Thread worker = new Thread(() -> sdkListener.onPayFail(4000, "o1", "t1", "trade-9"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        // No entry carries a marker, so every callback ran on the main thread with the original
        // PayInfo, in call order.
        assertEquals(List.of("success 0", "cancel 6001", "fail 4000"), results);
    }

    /** Share dispatch: an unknown channel, and each channel whose app is not installed, get their toast. */
    @Test
    public void shareDispatchToastsUnknownChannelAndMissingApp() {
        // "wechat" is not a channel key the facade knows, so the facade raises its error toast.
        assertEquals("your sharechannle is error", share("wechat"));
        // The remaining keys are known, but this test installs no channel app, so each raises its
        // missing-app toast.
        assertEquals("QQ应用未安装，请先安装!", share("qqimage"));
        assertEquals("QQ应用未安装，请先安装!", share("qqzoneimagetext"));
        assertEquals("微信应用未安装，请先安装!", share("weichatfriendweb"));
        assertEquals("微信应用未安装，请先安装!", share("weichatzone"));
        assertEquals("新浪微博应用未安装，请先安装!", share("weibo"));
        assertEquals("新浪微博应用未安装，请先安装!", share("weiboweb"));
    }

    /**
     * Resets toasts, shares with an empty picture path and a null second argument, then idles the
     * main looper, since the toast may be posted there. Returns the latest toast, or null if none
     * was raised.
     */
    private static String share(String channel) {
        ShadowToast.reset();
        ShareInfo info = new ShareInfo();
        info.setShareChannel(channel);
        info.setShareTitle("标题");
        info.setShareContent("内容");
        info.setShareLinkUrl("http://game.example/s");
        info.setSharePicturePath("");
        SYVERIO.getInstance().xgShare(info, null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The user map that the SDK listener passes on a login; a null passportId is stored as such.
     */
    private static HashMap<String, String> user(String uid, String passportId, String token) {
        HashMap<String, String> user = new HashMap<>();
        user.put("uid", uid);
        user.put("passportId", passportId);
        user.put("token", token);
        return user;
    }

    /**
     * The pattern accepts only URL-safe Base64 characters without padding, so no '+', '/', '=' or
     * quote can appear. The string is then decoded with the matching flags and parsed as UTF-8
     * JSON.
     */
    private static JSONObject decode(String authInfo) throws Exception {
        assertTrue(authInfo, authInfo.matches("[A-Za-z0-9_-]+"));
        return new JSONObject(new String(Base64.decode(authInfo, Base64.URL_SAFE | Base64.NO_PADDING),
                StandardCharsets.UTF_8));
    }
}
