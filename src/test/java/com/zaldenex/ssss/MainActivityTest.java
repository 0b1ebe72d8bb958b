/*
 * Drives MainActivity, the WebView game shell, under Robolectric. Each test builds the activity
 * with start() and logs in. The login goes either through the SDK's login screen against the
 * passport server (logInOnScreen) or by calling the SDK's registered listener directly
 * (loginByListener). Tests then call the bridge object registered as java_api. Results are read
 * back from the WebView's last loaded URL, the Intents the activity starts, the dialogs it shows
 * and the analytics records written to the log. MainActivity.timer is static, so stopTimer cancels
 * it after every test to keep ticks from leaking into the next one.
 */
package com.zaldenex.ssss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.view.PassportLoginActivity;
import com.obdetix.sdk.module.view.PayActivity;
import com.syverio.client.api.SYVERIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import testsupport.AppTestBase;

/**
 * The app: MainActivity, the WebView game shell, run through SYVERIO into the SDK and the
 * passport server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * The one password every account registered and logged in here uses.
     */
    private static final String PASSWORD = "secret123";

    /**
     * Set by start(); every helper that reads views needs start() to have run first.
     */
    private MainActivity main;

    @After
    public void stopTimer() {
        // EnterGame sets the static timer to null, hence the check.
        if (MainActivity.timer != null) {
            MainActivity.timer.cancel();
        }
    }

    /** Crash reporter on channel "ssss", the loading screen, the SDK initialised and its login opened. */
    @Test
    public void startShowsLoadingScreenAndOpensTheLogin() throws Exception {
        start();

        assertEquals("正在前往仙灵大陆", text(R.id.textView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView2).getVisibility());
        // The progress bar is not shown before a login.
        assertFalse(main.findViewById(R.id.progressBar).isShown());
        assertEquals("YOUR_SDK_APP_ID", KingSoftConfig.getAppId());
        assertLoginOpened();

        // An uncaught exception on a fresh thread goes to the default handler. Its log line, under
        // the crash reporter's tag, must name the channel and carry the thrown exception.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("test crash");
        });
        crash.start();
        crash.join();
        assertTrue(ShadowLog.getLogsForTag("Crasheye").stream().anyMatch(
                item -> item.msg.contains("channel=ssss") && "test crash".equals(item.throwable.getMessage())));
    }

    /** A login on the SDK's screen shows "资源解压中" with the bar and loads the game URL with appid and authInfo. */
    @Test
    public void firstLoginLoadsTheGameWithAuthInfo() throws Exception {
        start();
        String account = newAccount();

        logInOnScreen(account);
        // The game URL is loaded only after the login round trip completes asynchronously, so the
        // test waits for any loaded URL.
        waitFor(() -> lastUrl() != null);

        assertEquals("资源解压中", text(R.id.textView));
        assertTrue(main.findViewById(R.id.progressBar).isShown());
        // The game URL is _curUrl plus appid and authInfo parameters. authInfo runs to the end of
        // the URL and is decoded by authInfo() to check the passportId.
        String prefix = MainActivity._curUrl + "&appid=YOUR_XG_APP_ID&authInfo=";
        assertTrue(lastUrl(), lastUrl().startsWith(prefix) && prefix.startsWith("https://"));
        assertEquals(account, authInfo(lastUrl().substring(prefix.length())).getString("passportId"));
    }

    /** The game's own pages load beside java_api; a link to another site opens in the browser. */
    @Test
    public void onlyTheGameSiteLoadsInTheBridgedWebView() {
        start();
        loginByListener();
        WebView web = main.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Drains the Intents already started, such as the login screen, so the later null check
        // sees only what these URL loads start.
        while (nextStarted(main) != null) { }

        String own = "https://game.example/ssss/quick/next.html";
        // Both URLs return true, meaning the client handles each itself. The game site loads into
        // the same WebView, while the foreign one leaves lastUrl unchanged and starts a VIEW
        // Intent instead.
        assertTrue(client.shouldOverrideUrlLoading(web, own));
        assertEquals(own, lastUrl());
        assertNull(nextStarted(main));

        String foreign = "https://other.example/page.html";
        assertTrue(client.shouldOverrideUrlLoading(web, foreign));
        assertEquals(own, lastUrl());
        Intent browser = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(foreign, browser.getDataString());
    }

    /** Touching a loading image before any login, and a login that fails, open the SDK's login again. */
    @Test
    public void loadingImageAndFailedLoginOpenTheLoginAgain() throws Exception {
        start();
        // Takes the login Intent opened at start, so the next one found must come from the touch.
        nextStarted(main);
        waitLoginUnlocked();

        touch(main.findViewById(R.id.imageView2));
        Intent login = assertLoginOpened();
        waitLoginUnlocked();

        int closedPort;
        // Binding port 0 and closing the socket yields a port with nothing listening, so the login
        // request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("obdetix.passport.url", "http://127.0.0.1:" + closedPort + "/");
        PassportLoginActivity screen = Robolectric.buildActivity(PassportLoginActivity.class, login).setup().get();
        fillAndClickLogin(screen, "nobody1", PASSWORD);
        // The reopened login is recorded on the application's shadow, so the test waits for it
        // there.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertLoginOpened();
    }

    /** The bar advances; after login its wraps show 地图生成中, 角色创建中, 界面配置中; the dots cycle. */
    @Test
    public void loadingProgressAdvancesThroughThePhases() {
        start();
        ProgressBar bar = main.findViewById(R.id.progressBar);
        // Waits for the real timer to move the bar once, then cancels it so only the manual ticks
        // below change the progress.
        waitFor(() -> bar.getProgress() > 0);
        MainActivity.timer.cancel();

        List<String> texts = new ArrayList<>();
        // 2*(max+1) ticks wrap the bar twice. Before login no wrap changes the text, so only the
        // starting text is collected.
        tick(2 * (bar.getMax() + 1), texts);
        assertEquals(List.of("正在前往仙灵大陆"), texts);

        loginByListener();
        texts.clear();
        // Resetting to 0 gives the dot and phase counts a known starting point.
        bar.setProgress(0);
        List<String> dots = new ArrayList<>();
        // Each tick adds one dot, from one to six over six calls.
        for (int i = 0; i < 6; i++) {
            main.ProgressLoading();
            shadowOf(Looper.getMainLooper()).idle();
            dots.add(text(R.id.textView2));
        }
        assertEquals(List.of(".", "..", "...", "....", ".....", "......"), dots);
        // tick starts the list with the current text, so the four entries are the text right after
        // login followed by each distinct new text seen at the wraps.
        tick(4 * (bar.getMax() + 1), texts);
        assertEquals(List.of("资源解压中", "地图生成中", "角色创建中", "界面配置中"), texts);
    }

    /** CreateRoleTime then LoginLog / RegisterLog / LevelUpLog record the role reports. */
    @Test
    public void roleLogsRecordRoleReports() throws Exception {
        start();
        loginByListener();
        MainActivity api = bridge();

        // CreateRoleTime takes seconds as a string. The reports carry that time formatted as
        // yyyy-MM-dd HH:mm:ss.S in the local zone; 1700000000 seconds is the Date of 1700000000000
        // ms.
        api.CreateRoleTime("1700000000");
        api.RegisterLog("r1", "u1", "s1", "1", "阿明");
        api.LoginLog("r1", "u1", "s1", "1", "阿明");
        api.LevelUpLog("r1", "u1", "s1", "2", "阿明");

        // CreateRoleTime records nothing under role.; RegisterLog, LoginLog and LevelUpLog give
        // role.create, role.enter and role.levelup, in call order.
        List<JSONObject> reports = records("role.");
        assertEquals(3, reports.size());
        String[] ids = {"role.create", "role.enter", "role.levelup"};
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date(1700000000000L));
        for (int i = 0; i < 3; i++) {
            JSONObject r = reports.get(i);
            assertEquals(ids[i], r.getString("eventId"));
            assertEquals("r1", r.getString("roleId"));
            assertEquals("u1", r.getString("accountId"));
            assertEquals("s1", r.getString("serverId"));
            assertEquals("阿明", r.getString("roleName"));
            assertEquals(created, r.getString("roleCreateTime"));
        }
        // Only the level-up report is checked for the new level, 2.
        assertEquals("2", reports.get(2).getString("roleLevel"));
    }

    /** EnterGame hides the loading views and stops the progress timer. */
    @Test
    public void enterGameHidesLoadingAndStopsTimer() {
        start();
        loginByListener();

        bridge().EnterGame();
        // EnterGame's view changes are posted to the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : new int[] {R.id.progressBar, R.id.imageView, R.id.imageView2, R.id.textView, R.id.textView2}) {
            assertFalse(main.findViewById(id).isShown());
        }
        // EnterGame leaves the static timer null, which stopTimer then skips.
        assertNull(MainActivity.timer);
    }

    /** EventLog(name) records an event of that name. */
    @Test
    public void eventLogRecordsTheEvent() throws Exception {
        start();
        loginByListener();

        bridge().EventLog("page_open");

        List<JSONObject> events = records("page_open");
        assertEquals(1, events.size());
        assertEquals("page_open", events.get(0).getString("description"));
    }

    /** Shares to QQ friend, WeChat friend and Weibo reach their apps with the default image and the share events. */
    @Test
    public void shareGoesToTheChannel() throws Exception {
        start();
        loginByListener();
        // Each share target is marked installed so the share can launch it by package.
        install("com.tencent.mobileqq");
        install("com.tencent.mm");
        install("com.sina.weibo");
        // Role data is set first because the share.qq record's ext carries the logged-in role's
        // accountId, u1.
        bridge().CreateRoleTime("1700000000");
        bridge().LoginLog("r1", "u1", "s1", "1", "阿明");

        // The last argument picks the channel. The default image arrives as a file path for the
        // first two channels and as raw bytes for the third.
        bridge().Share("http://game.example/s", "标题", "内容", "qqimage");
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = nextStarted(main);
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("shareToQQ", sent.getStringExtra("api"));
        assertTrue(new File(sent.getStringExtra("imageLocalUrl")).isFile());
        // One share.click record at this point, from the first share.
        assertEquals(1, records("share.click").size());
        assertEquals("u1", new JSONObject(records("share.qq").get(0).getString("ext")).getString("accountId"));

        bridge().Share("http://game.example/s", "标题", "内容", "weichatfriend");
        shadowOf(Looper.getMainLooper()).idle();
        sent = nextStarted(main);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(new File(sent.getStringExtra("imagePath")).isFile());

        bridge().Share("http://game.example/s", "标题", "内容", "weibo");
        shadowOf(Looper.getMainLooper()).idle();
        sent = nextStarted(main);
        assertEquals("com.sina.weibo", sent.getPackage());
        assertTrue(sent.getByteArrayExtra("imageData").length > 0);
    }

    /** GetDeviceID and GetChannelID return the device id and the channel id. */
    @Test
    public void deviceAndChannelIds() {
        start();
        loginByListener();
        // Sets ANDROID_ID in Robolectric's settings store; GetDeviceID returns it unchanged.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");

        assertEquals("a1b2c3d4e5f60708", bridge().GetDeviceID());
        assertEquals("YOUR_CHANNEL_ID", bridge().GetChannelID());
    }

    /** Pay opens the SDK's pay screen for the product; the Alipay stand-in's cancel reaches PayCallBack as 6001. */
    @Test
    public void payOpensPayScreenAndResultReachesPayCallBack() throws Exception {
        start();
        logInOnScreen(newAccount());
        waitFor(() -> lastUrl() != null);
        // Takes one pending started Intent so that the next one read is the pay screen's.
        nextStarted(main);
        // The payment app is marked installed so choosing it goes ahead.
        install("com.eg.android.AlipayGphone");

        // The pay screen shows the second argument as the name and the fourth with 元 appended, so
        // "6" becomes 6元.
        bridge().Pay("gem60", "六十元宝", "60", "6", "trade-77");

        Intent intent = nextStarted(main);
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertEquals("六十元宝", ((TextView) pay.findViewById(id(pay, "ks_qulity_value"))).getText().toString());
        assertEquals("6元", ((TextView) pay.findViewById(id(pay, "ks_price_value"))).getText().toString());

        pay.findViewById(id(pay, "ks_image_alipay")).performClick();
        // The cancel comes back asynchronously as payResult 6001, logged under mengdao_log, so
        // waitFor polls for that exact line.
        waitFor(() -> logged("onPayCancel payResult:6001"));
    }

    /** The back key opens "确认退出游戏吗？"; 返回 closes it and leaves the SDK running. */
    @Test
    public void backKeyAsksBeforeExit() {
        start();

        // onKeyDown returns true, consuming the back key instead of finishing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认退出游戏吗？",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // After the negative button closes the dialog, GameAccount's event listener is still
        // SYVERIO's instance.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertSame(SYVERIO.getInstance(), GameAccount.getInstance().getEventListener());
    }

    /** An SDK logout tells the page and reopens the login; the next login tells the page instead of reloading. */
    @Test
    public void logoutTellsThePageAndNextLoginTooWithoutReload() throws Exception {
        start();
        loginByListener();
        bridge().EnterGame();
        waitLoginUnlocked();

        // Logout makes the page run HotGame_XIGUA_Android_Logout through a javascript: URL and
        // reopens the login screen, which logInOnScreen then takes.
        KSGameSdk.getInstance().logout(main);
        assertEquals("javascript:HotGame_XIGUA_Android_Logout()", lastUrl());
        String account = newAccount();
        logInOnScreen(account);
        waitFor(() -> lastUrl().startsWith("javascript:HotGame_XIGUA_Android_Login"));

        String prefix = "javascript:HotGame_XIGUA_Android_Login('YOUR_XG_APP_ID', '";
        assertTrue(lastUrl(), lastUrl().startsWith(prefix) && lastUrl().endsWith("')"));
        // Strips the prefix and the trailing "')" to leave the authInfo argument.
        String authInfo = lastUrl().substring(prefix.length(), lastUrl().length() - 2);
        assertEquals(account, authInfo(authInfo).getString("passportId"));
    }

    // ---- helpers ----

    private void start() {
        // setup() takes the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent assertLoginOpened() {
        Intent intent = nextStarted(main);
        assertNotNull(intent);
        assertEquals(PassportLoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The SDK's own listener path: what ActionCallback hands the game after a login. */
    private void loginByListener() {
        HashMap<String, String> user = new HashMap<>();
        user.put("uid", "10001");
        user.put("passportId", "player1");
        user.put("token", "tok1");
        // Calls the listener registered with GameAccount directly, with first argument 2 and the
        // user map. It then idles the main looper so the resulting game load is recorded.
        GameAccount.getInstance().getEventListener().onLoginSuccess(2, user);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(lastUrl());
    }

    private void logInOnScreen(String account) {
        Intent login = assertLoginOpened();
        PassportLoginActivity screen = Robolectric.buildActivity(PassportLoginActivity.class, login).setup().get();
        fillAndClickLogin(screen, account, PASSWORD);
    }

    private static void fillAndClickLogin(PassportLoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(id(screen, "ks_passport_edit"))).setText(account);
        ((EditText) screen.findViewById(id(screen, "passport_pwd_edit"))).setText(password);
        screen.findViewById(id(screen, "ks_passport_login_button")).performClick();
    }

    /** Registers a fresh account through the stand-in's own endpoints (SMS code, then register). */
    private static String newAccount() {
        String account = unique("u");
        register(account, newPhone(), PASSWORD);
        return account;
    }

    private void waitLoginUnlocked() {
        waitFor(() -> !KingSoftAccount.getInstance(main).isLockLogin());
    }

    private MainActivity bridge() {
        WebView web = main.findViewById(R.id.webview);
        // The object registered as java_api is the activity itself, cast here so tests can call
        // its bridge methods directly.
        return (MainActivity) shadowOf(web).getJavascriptInterface("java_api");
    }

    private String lastUrl() {
        WebView web = main.findViewById(R.id.webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static JSONObject authInfo(String authInfo) throws Exception {
        // authInfo may contain only letters, digits, '-' and '_', as URL-safe Base64 without
        // padding. It is then decoded and parsed as UTF-8 JSON.
        assertTrue(authInfo, authInfo.matches("[A-Za-z0-9_-]+"));
        return new JSONObject(new String(Base64.decode(authInfo, Base64.URL_SAFE | Base64.NO_PADDING),
                StandardCharsets.UTF_8));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Runs the loading timer's tick n times, collecting each new text of textView at the bar's wraps. */
    private void tick(int n, List<String> texts) {
        ProgressBar bar = main.findViewById(R.id.progressBar);
        texts.add(text(R.id.textView));
        for (int i = 0; i < n; i++) {
            main.ProgressLoading();
            if (bar.getProgress() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!texts.get(texts.size() - 1).equals(text(R.id.textView))) {
                    texts.add(text(R.id.textView));
                }
            }
        }
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at (1,1), with down time and event time both now, is sent. The
        // looper is then idled for whatever the touch posts.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a PackageInfo carrying only the package name in Robolectric's package manager, so
     * lookups for that app find it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static int id(android.app.Activity activity, String name) {
        // SDK screens' view ids are resolved by name at runtime; getIdentifier returns 0 for an
        // unknown name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The facade's analytics records (XGLog) whose eventId starts with the prefix. */
    private static List<JSONObject> records(String eventIdPrefix) throws Exception {
        // Each record is an XGLog line made of a fixed marker followed by a JSON object. Other
        // XGLog lines are skipped, and matches keep log order.
        List<JSONObject> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XGLog")) {
            if (item.msg.startsWith("[SYVERIO]record-->")) {
                JSONObject r = new JSONObject(item.msg.substring("[SYVERIO]record-->".length()));
                if (r.getString("eventId").startsWith(eventIdPrefix)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private static boolean logged(String msg) {
        // Only an exact message match under mengdao_log counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mengdao_log")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
