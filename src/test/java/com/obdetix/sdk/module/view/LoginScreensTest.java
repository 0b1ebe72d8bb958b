package com.obdetix.sdk.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** What the login screen does, against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends ScreenTestSupport {

    /** The right account and password log in: welcome screen, login closed, the game told (code 2). */
    @Test
    public void passwordLoginOpensWelcomeAndTellsGame() throws Exception {
        String name = newVerifiedName("secret1");
        recordEvents();
        PassportLoginActivity login = loginScreen();

        logIn(login, name, "secret1");
        Activity welcome = openNext(login, SwitchAccountActivity.class);

        assertEquals("欢迎回来，" + name, text(welcome, "ks_switch_account_text"));
        assertTrue(login.isFinishing());
        assertEquals(List.of("loginSuccess 2"), events);
        assertEquals(name, logins.get(0).get("passportId"));
        assertEquals(SdkPreference.getAuthToken(), logins.get(0).get("token"));
        assertTrue(KingSoftAccountData.getInstance().isBindEmail());
    }

    /** A wrong password shows the server's message, an empty field and a bad account name are refused. */
    @Test
    public void passwordLoginRefusals() throws Exception {
        String name = newVerifiedName("secret1");
        recordEvents();
        PassportLoginActivity login = open(PassportLoginActivity.class);

        logIn(login, name, "wrong99");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, "passport_pwd_edit", "");
        click(login, "ks_passport_login_button");
        assertEquals(str("ks_name_or_pwd_not_empty"), ShadowToast.getTextOfLatestToast());

        logIn(login, "9" + name, "secret1");
        assertEquals(str("ks_account_rule"), ShadowToast.getTextOfLatestToast());
        assertEquals(name, SaveAccount.getName()); // the refused name was never used
        assertNull(nextStarted(login));
        assertTrue(shown(login, "ks_relative_all"));
        assertTrue(events.isEmpty());
    }

    /** A later login uses the saved token: no form, the welcome screen, the game told (code 10). */
    @Test
    public void laterLoginUsesSavedToken() throws Exception {
        String name = newVerifiedName("secret1");
        loginOnScreen(name, "secret1");
        recordEvents();

        PassportLoginActivity login = loginScreen();
        assertEquals(View.INVISIBLE, view(login, "ks_relative_all").getVisibility());
        Activity welcome = openNext(login, SwitchAccountActivity.class);

        assertEquals("欢迎回来，" + name, text(welcome, "ks_switch_account_text"));
        assertEquals(List.of("loginSuccess 10"), events);
        assertEquals(name, logins.get(0).get("passportId"));
    }

    /** Quick login makes a tourist; the confirm screen offers bind, register-and-bind and continue. */
    @Test
    public void quickLoginConfirmOffersThreeChoices() throws Exception {
        recordEvents();
        PassportLoginActivity login = open(PassportLoginActivity.class);
        click(login, "ks_passport_quick_login");
        QuickLoginConfirmActivity confirm = openNext(login, QuickLoginConfirmActivity.class);
        String expId = confirm.getIntent().getStringExtra("account");
        assertTrue(events.isEmpty());
        assertTrue(shown(confirm, "ks_quick_login_text"));

        click(confirm, "ks_quick_bind_login_button");
        assertEquals(expId, started(confirm, AccountBindingActivity.class).getStringExtra("account"));
        assertEquals(1002, ViewType.getBind());

        click(confirm, "ks_register_bind_text");
        started(confirm, PhoneRegisterActivity.class);
        assertEquals(1003, ViewType.getBind());

        click(confirm, "ks_quick_login_text");
        Activity welcome = openNext(confirm, SwitchAccountActivity.class);
        assertEquals("欢迎回来，" + expId, text(welcome, "ks_switch_account_text"));
        assertEquals(List.of("loginSuccess 0"), events);
        assertEquals(SdkPreference.getUid(), logins.get(0).get("uid"));
        assertTrue(confirm.isFinishing() && login.isFinishing());
        assertTrue(SdkPreference.getAutoLogin());
    }

    /** When the stand-in's config says no prompt, quick login logs the tourist in at once (code 0). */
    @Test
    public void quickLoginWithoutPromptWhenServerSaysSo() throws Exception {
        System.setProperty("passport.isTouristPromptBind", "false");
        try {
            recordEvents();
            PassportLoginActivity login = open(PassportLoginActivity.class);
            click(login, "ks_passport_quick_login");
            Activity welcome = openNext(login, SwitchAccountActivity.class);

            String expId = KingSoftAccountData.getInstance().getExpId();
            assertEquals("欢迎回来，" + expId, text(welcome, "ks_switch_account_text"));
            assertEquals(List.of("loginSuccess 0"), events);
            assertEquals(SdkPreference.getUid(), logins.get(0).get("uid"));
            assertTrue(login.isFinishing());
        } finally {
            System.clearProperty("passport.isTouristPromptBind");
        }
    }

    /** Logout clears the token and the saved name and password, tells the game, and the next login shows the empty form. */
    @Test
    public void logoutClearsAccountAndTellsGame() throws Exception {
        String name = newVerifiedName("secret1");
        loginOnScreen(name, "secret1");
        recordEvents();

        KSGameSdk.getInstance().logout(app());

        assertEquals(List.of("logout"), events);
        assertFalse(KingSoftAccount.getInstance(app()).isLogin());
        assertEquals("", SaveAccount.getName());
        assertEquals("", SaveAccount.getPwd());
        PassportLoginActivity login = loginScreen();
        assertTrue(shown(login, "ks_relative_all"));
        assertEquals("", text(login, "ks_passport_edit"));
        assertEquals("", text(login, "passport_pwd_edit"));
    }

    /** getConfig hides quick login and close; a login reply's config is kept and its pay switches reach the pay screen. */
    @Test
    public void serverConfigKeptAndApplied() throws Exception {
        String name = newVerifiedName("secret1");
        KSGameSdk.getInstance().getConfig("{\"isHideQuickLogin\":true,\"isHideTopRightCloseBtn\":true}");
        PassportLoginActivity login = loginScreen();
        assertEquals(View.GONE, view(login, "ks_passport_quick_login").getVisibility());
        assertEquals(View.GONE, view(login, "ks_actionbar_right").getVisibility());

        logIn(login, name, "secret1");
        waitFor(() -> nextStarted(login) != null);
        assertTrue(new JSONObject(SdkPreference.getSystemConfig()).getBoolean("isEnableWXPayment"));

        KSGameSdk.getInstance().pay(app(), gamePayMap());
        Activity pay = openNext(null, PayActivity.class);
        assertTrue(shown(pay, "ks_image_wxpay")); // off by default
        assertTrue(shown(pay, "ks_image_jdpay")); // off by default
    }

    /** A fresh account name (not a phone number), registered on the stand-in with an email address and real-named. */
    private static String newVerifiedName(String password) {
        String name = unique("u");
        register(name, name + "@example.com", password);
        verify(name);
        return name;
    }
}
