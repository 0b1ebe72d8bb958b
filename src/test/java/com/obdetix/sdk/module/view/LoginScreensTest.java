package com.obdetix.sdk.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.utils.SdkPreference;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import testsupport.AppTestBase;

/** The login screen's jobs (K2, K3, K4, K15, K16) against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends AppTestBase {

    /** K2: the right account and password log in: welcome screen, login closed, the game told (code 2). */
    @Test
    public void passwordLoginOpensWelcomeAndTellsGame() throws Exception {
        String name = newName();
        register(name, "secret1", true);
        recordEvents();
        KSGameSdk.getInstance().login(RuntimeEnvironment.getApplication());
        Activity login = open(nextStarted(null), PassportLoginActivity.class);

        type(login, "ks_passport_edit", name);
        type(login, "passport_pwd_edit", "secret1");
        click(login, "ks_passport_login_button");
        Activity welcome = open(awaitStarted(login), SwitchAccountActivity.class);

        assertEquals("欢迎回来，" + name, text(welcome, "ks_switch_account_text"));
        assertTrue(login.isFinishing());
        assertEquals(List.of("loginSuccess 2"), events);
        assertEquals(name, logins.get(0).get("passportId"));
        assertEquals(SdkPreference.getAuthToken(), logins.get(0).get("token"));
    }

    /** K2: a wrong password shows the server's message, an empty field and a bad account name are refused. */
    @Test
    public void passwordLoginRefusals() throws Exception {
        String name = newName();
        register(name, "secret1", true);
        recordEvents();
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), PassportLoginActivity.class),
                PassportLoginActivity.class);

        type(login, "ks_passport_edit", name);
        type(login, "passport_pwd_edit", "wrong99");
        click(login, "ks_passport_login_button");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, "passport_pwd_edit", "");
        click(login, "ks_passport_login_button");
        ShadowLooper.idleMainLooper();
        assertEquals(string("ks_name_or_pwd_not_empty"), ShadowToast.getTextOfLatestToast());

        type(login, "ks_passport_edit", "9" + name);
        type(login, "passport_pwd_edit", "secret1");
        click(login, "ks_passport_login_button");
        ShadowLooper.idleMainLooper();
        assertEquals(string("ks_account_rule"), ShadowToast.getTextOfLatestToast());
        assertEquals(name, SaveAccount.getName()); // the refused name was never used
        assertNull(nextStarted(login));
        assertEquals(View.VISIBLE, view(login, "ks_relative_all").getVisibility());
        assertTrue(events.isEmpty());
    }

    /** K3: a later login uses the saved token: no form, the welcome screen, the game told (code 10). */
    @Test
    public void laterLoginUsesSavedToken() throws Exception {
        String name = newName();
        register(name, "secret1", true);
        loginOnScreen(name, "secret1");
        recordEvents();

        KSGameSdk.getInstance().login(RuntimeEnvironment.getApplication());
        Activity login = open(nextStarted(null), PassportLoginActivity.class);
        assertEquals(View.INVISIBLE, view(login, "ks_relative_all").getVisibility());
        Activity welcome = open(awaitStarted(login), SwitchAccountActivity.class);

        assertEquals("欢迎回来，" + name, text(welcome, "ks_switch_account_text"));
        assertEquals(List.of("loginSuccess 10"), events);
        assertEquals(name, logins.get(0).get("passportId"));
    }

    /** K4: quick login makes a tourist; the confirm screen offers bind, register-and-bind and continue. */
    @Test
    public void quickLoginConfirmOffersThreeChoices() throws Exception {
        recordEvents();
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), PassportLoginActivity.class),
                PassportLoginActivity.class);
        click(login, "ks_passport_quick_login");
        Intent toConfirm = awaitStarted(login);
        String expId = toConfirm.getStringExtra("account");
        Activity confirm = open(toConfirm, QuickLoginConfirmActivity.class);
        assertTrue(events.isEmpty());
        assertEquals(View.VISIBLE, view(confirm, "ks_quick_login_text").getVisibility());

        click(confirm, "ks_quick_bind_login_button");
        Intent toBinding = nextStarted(confirm);
        assertEquals(AccountBindingActivity.class.getName(), toBinding.getComponent().getClassName());
        assertEquals(expId, toBinding.getStringExtra("account"));
        assertEquals(1002, ViewType.isBind());

        click(confirm, "ks_register_bind_text");
        assertEquals(PhoneRegisterActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
        assertEquals(1003, ViewType.isBind());

        click(confirm, "ks_quick_login_text");
        Activity welcome = open(nextStarted(confirm), SwitchAccountActivity.class);
        assertEquals("欢迎回来，" + expId, text(welcome, "ks_switch_account_text"));
        assertEquals(List.of("loginSuccess 0"), events);
        assertEquals(SdkPreference.getUid(), logins.get(0).get("uid"));
        assertTrue(confirm.isFinishing() && login.isFinishing());
        assertTrue(SdkPreference.getAutoLogin());
    }

    /** K4, K16: when the reply's config says no prompt, quick login logs the tourist in at once (code 0). */
    @Test
    public void quickLoginWithoutPromptWhenServerSaysSo() throws Exception {
        HttpServer reply = replyServer("{\"code\":1,\"msg\":\"登录成功\",\"token\":\"tk-hand\",\"uid\":\"20001\","
                + "\"accountType\":3,\"expId\":\"77\",\"hasBindedPhone\":false,\"needVerifyIdCard\":false,"
                + "\"config\":{\"isTouristPromptBind\":false}}");
        try {
            recordEvents();
            Activity login = open(new Intent(RuntimeEnvironment.getApplication(), PassportLoginActivity.class),
                    PassportLoginActivity.class);
            click(login, "ks_passport_quick_login");
            Activity welcome = open(awaitStarted(login), SwitchAccountActivity.class);

            assertEquals("欢迎回来，77", text(welcome, "ks_switch_account_text"));
            assertEquals(List.of("loginSuccess 0"), events);
            assertEquals("20001", logins.get(0).get("uid"));
            assertTrue(login.isFinishing());
        } finally {
            reply.stop(0);
        }
    }

    /** K15: logout clears the token and the saved name and password, tells the game, and the next login shows the empty form. */
    @Test
    public void logoutClearsAccountAndTellsGame() throws Exception {
        String name = newName();
        register(name, "secret1", true);
        loginOnScreen(name, "secret1");
        recordEvents();

        KSGameSdk.getInstance().logout(RuntimeEnvironment.getApplication());

        assertEquals(List.of("logout"), events);
        assertFalse(KingSoftAccount.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        assertEquals("", SaveAccount.getName());
        assertEquals("", SaveAccount.getPwd());
        KSGameSdk.getInstance().login(RuntimeEnvironment.getApplication());
        Activity login = open(nextStarted(null), PassportLoginActivity.class);
        assertEquals(View.VISIBLE, view(login, "ks_relative_all").getVisibility());
        assertEquals("", text(login, "ks_passport_edit"));
        assertEquals("", text(login, "passport_pwd_edit"));
    }

    /** K16: getConfig hides quick login and close; a login reply's config is kept and its pay switches reach the pay screen. */
    @Test
    public void serverConfigKeptAndApplied() throws Exception {
        String name = newName();
        register(name, "secret1", true);
        KSGameSdk.getInstance().getConfig("{\"isHideQuickLogin\":true,\"isHideTopRightCloseBtn\":true}");
        KSGameSdk.getInstance().login(RuntimeEnvironment.getApplication());
        Activity login = open(nextStarted(null), PassportLoginActivity.class);
        assertEquals(View.GONE, view(login, "ks_passport_quick_login").getVisibility());
        assertEquals(View.GONE, view(login, "ks_actionbar_right").getVisibility());

        type(login, "ks_passport_edit", name);
        type(login, "passport_pwd_edit", "secret1");
        click(login, "ks_passport_login_button");
        awaitStarted(login);
        assertTrue(new JSONObject(SdkPreference.getSystemConfig()).getBoolean("isEnableWXPayment"));

        HashMap<String, Object> order = new HashMap<>();
        order.put("productId", "p1");
        order.put("productName", "元宝");
        order.put("productDec", "60元宝");
        order.put("Price", "6");
        order.put("amount", "1");
        order.put("priceTitle", "元宝");
        KSGameSdk.getInstance().pay(RuntimeEnvironment.getApplication(), order);
        Activity pay = open(nextStarted(null), PayActivity.class);
        assertEquals(View.VISIBLE, view(pay, "ks_image_wxpay").getVisibility()); // off by default
        assertEquals(View.VISIBLE, view(pay, "ks_image_jdpay").getVisibility()); // off by default
    }

    // ---- helpers shared with UserCenterTest ----

    private static int counter;

    /** A fresh account name that keeps the account rule. */
    static String newName() {
        return "u" + Long.toString(System.currentTimeMillis(), 36) + (counter++);
    }

    /** Registers an account on the stand-in with an email (no phone), optionally real-named; returns its token. */
    static String register(String name, String password, boolean realName) throws Exception {
        String email = name + "@example.com";
        passport("sendMail", "passportId", name, "email", email);
        JSONObject reply = passport("register", "passportId", name, "email", email, "password", password,
                "captcha", server().lastCaptcha(name));
        assertEquals(reply.toString(), 1, reply.getInt("code"));
        if (realName) {
            passport("realNameAuth", "passportId", name, "name", "张三", "idNumber", "11010519491231002X");
        }
        return reply.getString("token");
    }

    private static JSONObject passport(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder url = new StringBuilder(server().getBaseUrl()).append("passport/").append(endpoint).append('?');
        for (int i = 0; i < keysAndValues.length; i += 2) {
            url.append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Logs in on the login screen and returns the Intent of the screen that follows. */
    static Intent loginOnScreen(String name, String password) {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), PassportLoginActivity.class),
                PassportLoginActivity.class);
        type(login, "ks_passport_edit", name);
        type(login, "passport_pwd_edit", password);
        click(login, "ks_passport_login_button");
        return awaitStarted(login);
    }

    /** A server on 127.0.0.1 that gives every request the same reply; the SDK is pointed at it. */
    private static HttpServer replyServer(String json) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("obdetix.passport.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** Waits for the next started screen (the SDK starts them from HTTP replies). */
    static Intent awaitStarted(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(from)) != null);
        return started[0];
    }

    /** Builds the screen the Intent names, checking that it is the expected one. */
    static <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static View view(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    static void type(Activity activity, String idName, String text) {
        ((EditText) view(activity, idName)).setText(text);
    }

    static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
    }

    static String string(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }
}
