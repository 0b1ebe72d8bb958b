package com.obdetix.sdk.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obdetix.sdk.config.KSGameSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import testsupport.AppTestBase;

/**
 * What the screen tests share: the next started screen opened from its Intent, views found by id
 * name, clicks, the toast a click raised, and passport accounts made on the stand-in over HTTP.
 */
abstract class ScreenTestSupport extends AppTestBase {

    /** A resident ID number with the right check character. */
    protected static final String ID_NUMBER = "11010519491231002X";
    private static final Random RANDOM = new Random();

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the screen as an Intent with these extras (key, value, ...) starts it. */
    protected static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(app(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the next screen started (from the activity or the application), which must be of this class. */
    protected static <T extends Activity> T openNext(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** The Intent of the next screen started (waiting for it after a server reply), which must be of this class. */
    protected static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = nextStarted(from)) != null);
        assertEquals(String.valueOf(intent[0].getExtras()), cls.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** The SDK's login screen, as KSGameSdk.login opens it. */
    protected static PassportLoginActivity loginScreen() {
        KSGameSdk.getInstance().login(app());
        return openNext(null, PassportLoginActivity.class);
    }

    protected static View view(Activity activity, String id) {
        View view = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        assertNotNull(id, view);
        return view;
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static boolean shown(Activity activity, String id) {
        return view(activity, id).getVisibility() == View.VISIBLE;
    }

    /** Clicks the view; toasts from before the click are forgotten. */
    protected static void click(Activity activity, String id) {
        ShadowToast.reset();
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toast raised since the last click, waiting for it when it comes with a server reply. */
    protected static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The app's string of this name. */
    protected static String str(String name) {
        return app().getString(app().getResources().getIdentifier(name, "string", app().getPackageName()));
    }

    protected static String newPhone() {
        return String.format("13%09d", RANDOM.nextInt(1000000000));
    }

    protected static String newEmail() {
        return String.format("u%09d@example.com", RANDOM.nextInt(1000000000));
    }

    /** Registers the phone number or email address as a passport account on the stand-in. */
    protected static void register(String account, String password) {
        String key = account.contains("@") ? "email" : "phone";
        http(key.equals("email") ? "sendMail" : "sendSms", "passportId", account, key, account);
        http("register", "passportId", account, key, account, "captcha", server().lastCaptcha(account),
                "password", password);
    }

    /** Passes the account's real-name check on the stand-in, so its logins no longer ask for it. */
    protected static void verify(String account) {
        http("realNameAuth", "passportId", account, "name", "张三", "idNumber", ID_NUMBER);
    }

    /** Calls the stand-in directly, as another device would; the reply must say success. */
    protected static void http(String path, String... keysAndValues) {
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
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
