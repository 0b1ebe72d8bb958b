package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.config.GameEventListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import passport.PassportServer;

/**
 * What every test needs: the passport server stand-in on 127.0.0.1 (one per JVM, the SDK and its
 * reports pointed at it), the project's static state put back as it was before the first test, a listener that
 * records what the SDK tells the game, a way to wait for the SDK's worker threads, and passport
 * accounts made on the stand-in over HTTP.
 */
public abstract class AppTestBase {

    private static final String[] STATEFUL = {
        "com.obdetix.sdk.api.http.HttpProxy", "com.obdetix.sdk.config.GameAccount",
        "com.obdetix.sdk.config.KSGameSdk", "com.obdetix.sdk.config.KingSoftConfig",
        "com.obdetix.sdk.config.QuickLoginConfig", "com.obdetix.sdk.config.Session",
        "com.obdetix.sdk.module.bean.SaveAccount", "com.obdetix.sdk.module.bean.SwitchOtherAccount",
        "com.obdetix.sdk.module.database.DBManager", "com.obdetix.sdk.module.dataresult.ActionCallback",
        "com.obdetix.sdk.module.dataresult.KingSoftAccount", "com.obdetix.sdk.module.dataresult.KingSoftAccountData",
        "com.obdetix.sdk.module.dataresult.ViewType", "com.obdetix.sdk.module.pay.AliPayCall",
        "com.obdetix.sdk.module.pay.KingSoftPayment", "com.obdetix.sdk.module.pay.PayCommander",
        "com.obdetix.sdk.module.pay.PayRequest", "com.obdetix.sdk.module.pay.QQPayCall",
        "com.obdetix.sdk.module.pay.WechatPayUtil", "com.obdetix.sdk.report.HttpReport",
        "com.obdetix.sdk.utils.AndroidUtil", "com.obdetix.sdk.utils.SdkPreference",
        "com.syverio.client.api.SYVERIO", "com.syverio.xgshare.XGShareActivity",
        "com.syverio.xgshare.XGShareController", "com.syverio.xgshare.instance.XGShareQQ",
        "com.syverio.xgshare.instance.XGShareWeChat", "com.syverio.xgshare.instance.XGShareWeibo",
        "com.zaldenex.ssss.MainActivity",
    };
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final Random RANDOM = new Random();
    private static Map<Field, Object> initial;
    private static PassportServer server;

    /** The ext the game passes: its own trade number. */
    public static final String GAME_TRADE_NO = "game-trade-1";

    /** Every call the SDK made on the game's listener, as "name code|arguments". */
    protected final List<String> events = new ArrayList<>();
    protected final List<HashMap<String, String>> logins = new ArrayList<>();

    protected static synchronized PassportServer server() {
        if (server == null) {
            server = PassportServer.start(0);
        }
        return server;
    }

    @Before
    public void resetState() throws Exception {
        System.setProperty("obdetix.passport.url", server().getBaseUrl());
        System.setProperty("obdetix.report.url", server().getBaseUrl() + "i/sdk");
        synchronized (AppTestBase.class) {
            if (initial == null) {
                initial = new HashMap<>();
                for (String name : STATEFUL) {
                    for (Field field : Class.forName(name).getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                            field.setAccessible(true);
                            Object value = field.get(null);
                            // A class initialiser may already hold the first test's application
                            // (HttpReport's opens SdkPreference's SharedPreferences): such state starts empty.
                            initial.put(field, value instanceof Context || value instanceof SharedPreferences ? null : value);
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> entry : initial.entrySet()) {
                entry.getKey().set(null, entry.getValue());
            }
        }
    }

    /** The map the game hands to KSGameSdk.pay, built as SYVERIO.pay builds it. */
    protected static HashMap<String, Object> gamePayMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("productId", "p60");
        map.put("productName", "60元宝");
        map.put("productDec", "60个元宝，立即到账");
        map.put("Price", "6");
        map.put("amount", "60");
        map.put("priceTitle", "60元宝");
        map.put("serverId", "s1");
        map.put("roleId", "r1");
        map.put("roleName", "剑客");
        map.put("ext", GAME_TRADE_NO);
        return map;
    }

    /** Registers a listener that records into {@link #events} and {@link #logins}. */
    protected void recordEvents() {
        GameAccount.getInstance().setEventListener(new GameEventListener() {
            @Override
            public void onLoginSuccess(int code, HashMap<String, String> userInfo) {
                events.add("loginSuccess " + code);
                logins.add(userInfo);
            }
            @Override
            public void onLoginFail(int code, String msg) { events.add("loginFail " + code + "|" + msg); }
            @Override
            public void onLogoutSuccess() { events.add("logout"); }
            @Override
            public void onLoginToPassportSuccess(String msg) { events.add("toPassport " + msg); }
            @Override
            public void onPaySuccess(int code, String orderId, String tradeNo, String ext) {
                events.add("paySuccess " + code + "|" + orderId + "|" + tradeNo + "|" + ext);
            }
            @Override
            public void onPayFail(int code, String orderId, String tradeNo, String ext) {
                events.add("payFail " + code + "|" + orderId + "|" + tradeNo + "|" + ext);
            }
        });
    }

    /** Runs the main looper until the condition holds (the SDK's HTTP calls run on worker threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started from the application or from the given activity. */
    protected static Intent nextStarted(Activity from) {
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A name no other test uses. */
    protected static String unique(String prefix) {
        return prefix + Long.toString(System.currentTimeMillis(), 36) + COUNTER.incrementAndGet();
    }

    protected static String newPhone() {
        return String.format("13%09d", RANDOM.nextInt(1000000000));
    }

    protected static String newEmail() {
        return String.format("u%09d@example.com", RANDOM.nextInt(1000000000));
    }

    /**
     * Registers a passport account on the stand-in, as another device would: the code goes to the
     * phone number or email address, then the account is registered with it. Returns its token.
     */
    protected static String register(String passportId, String phoneOrEmail, String password) {
        String key = phoneOrEmail.contains("@") ? "email" : "phone";
        http(key.equals("email") ? "sendMail" : "sendSms", "passportId", passportId, key, phoneOrEmail);
        String reply = http("register", "passportId", passportId, key, phoneOrEmail,
                "captcha", server().lastCaptcha(passportId), "password", password);
        try {
            return new JSONObject(reply).getString("token");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the stand-in directly, as another device would; the reply must say success. Returns it. */
    protected static String http(String path, String... keysAndValues) {
        StringBuilder url = new StringBuilder(server().getBaseUrl()).append(path).append('?');
        for (int i = 0; i < keysAndValues.length; i += 2) {
            url.append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8)).append('&');
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(path + ": " + reply, reply.contains("\"code\":1,"));
                return reply;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
