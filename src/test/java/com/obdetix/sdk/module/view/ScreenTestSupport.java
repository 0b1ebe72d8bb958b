package com.obdetix.sdk.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import testsupport.AppTestBase;

/**
 * What the screen tests share: the next started screen opened from its Intent, views found by id
 * name, clicks, the toast a click raised, logins on the login screen, and the real-name check of
 * accounts made on the stand-in over HTTP.
 */
abstract class ScreenTestSupport extends AppTestBase {

    /** A resident ID number with the right check character. */
    protected static final String ID_NUMBER = "11010519491231002X";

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

    /** Types the account and password into the login screen and clicks login. */
    protected static void logIn(PassportLoginActivity login, String account, String password) {
        type(login, "ks_passport_edit", account);
        type(login, "passport_pwd_edit", password);
        click(login, "ks_passport_login_button");
    }

    /** Logs in on a login screen of its own and waits for the screen that follows. */
    protected static void loginOnScreen(String account, String password) {
        PassportLoginActivity login = open(PassportLoginActivity.class);
        logIn(login, account, password);
        waitFor(() -> nextStarted(login) != null);
    }

    /** Passes the account's real-name check on the stand-in, so its logins no longer ask for it. */
    protected static void verify(String account) {
        http("realNameAuth", "passportId", account, "name", "张三", "idNumber", ID_NUMBER);
    }
}
