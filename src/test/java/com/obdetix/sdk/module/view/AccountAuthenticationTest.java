/*
 * Robolectric tests of the real-name check screen, in two forms: the optional one reached after a
 * login the server flags, and the forced one set on the account data. Each test types a name and
 * ID number, clicks confirm and waits for the result panel. It then reads the result text and its
 * colour, and follows the result button either on to the welcome screen or back to the form.
 */
package com.obdetix.sdk.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.obdetix.sdk.module.dataresult.KingSoftAccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticationTest extends ScreenTestSupport {

    /** A login the server wants verified opens the check, which can be skipped; a Chinese name and a valid ID pass. */
    @Test
    public void loginTheServerWantsVerifiedPassesTheCheck() {
        recordEvents();
        String phone = newPhone();
        register(phone, phone, "secret12");
        PassportLoginActivity login = loginScreen();
        logIn(login, phone, "secret12");
        // The login goes straight to the check screen, which receives the account as an extra.
        AccountAuthenticationActivity screen = openNext(login, AccountAuthenticationActivity.class);
        assertEquals(phone, screen.getIntent().getStringExtra("account"));
        // In the optional form a cancel button to skip is shown, and the single confirm button is
        // hidden.
        assertTrue(shown(screen, "ks_account_confirm_cancel_button"));
        assertFalse(shown(screen, "ks_account_confirm_button"));

        type(screen, "ks_input_name_edit", "张三");
        type(screen, "ks_input_id_number_edit", ID_NUMBER);
        click(screen, "ks_account_confirm_positive_button");
        // The result panel appears only after the server answers, so the test waits for it.
        waitFor(() -> shown(screen, "ks_account_confirm_result_relative"));
        assertFalse(shown(screen, "ks_account_confirm_relative"));
        assertEquals("实名认证成功", text(screen, "ks_account_confirm_result_text"));
        assertEquals(color("kscolorBlue"), resultColour(screen));
        click(screen, "ks_account_confirm_result_button");
        assertEquals(phone, started(screen, SwitchAccountActivity.class).getStringExtra("account"));
        assertTrue(screen.isFinishing());
        // The game receives "loginSuccess 2" only once the check is finished.
        assertEquals(List.of("loginSuccess 2"), events);
        assertEquals(str("ks_user_certified"), text(open(UserInfoActivity.class), "ks_user_certification_text"));
    }

    /** A forced check has no skip, not even the back key; each bad field has its message; a refused ID shows the server's answer in red. */
    @Test
    public void forcedCheckHasNoSkipAndRefusesEachBadField() {
        String phone = newPhone();
        register(phone, phone, "secret12");
        // The flag is set directly on the account data singleton.
        KingSoftAccountData.getInstance().setForcedVerifyIdCard(true); // as a login reply with forcedVerifyIdCard sets it
        AccountAuthenticationActivity screen = open(AccountAuthenticationActivity.class, "account", phone);
        assertFalse(shown(screen, "ks_account_confirm_choice_relative"));
        assertTrue(shown(screen, "ks_account_confirm_button"));
        // Both a down and an up back-key event are sent, and neither finishes the forced screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());

        // The checks come in this order: empty name, empty ID, a name that is not Chinese, then an
        // ID of the wrong form. Each click shows only the first failing rule.
        click(screen, "ks_account_confirm_button");
        assertEquals(str("ks_name_not_empty"), toast());
        type(screen, "ks_input_name_edit", "张三");
        click(screen, "ks_account_confirm_button");
        assertEquals(str("ks_ID_not_empty"), toast());
        type(screen, "ks_input_name_edit", "Zhang");
        type(screen, "ks_input_id_number_edit", ID_NUMBER);
        click(screen, "ks_account_confirm_button");
        assertEquals(str("ks_ID_name_not_chinese"), toast());
        type(screen, "ks_input_name_edit", "张三");
        // A 14-digit number fails the local ID check before anything is sent.
        type(screen, "ks_input_id_number_edit", "11010519491231");
        click(screen, "ks_account_confirm_button");
        assertEquals(str("ks_ID_number_failure"), toast());

        // An 18-digit number passes the local check, so the server's refusal is shown on the
        // result panel.
        type(screen, "ks_input_id_number_edit", "110105194912310021"); // the check character is wrong
        click(screen, "ks_account_confirm_button");
        waitFor(() -> shown(screen, "ks_account_confirm_result_relative"));
        assertEquals("姓名或身份证号码不正确", text(screen, "ks_account_confirm_result_text"));
        assertEquals(color("red"), resultColour(screen));
        // After a refusal the result button returns to the form, and the screen stays open for
        // another try.
        click(screen, "ks_account_confirm_result_button");
        assertTrue(shown(screen, "ks_account_confirm_relative"));
        assertFalse(shown(screen, "ks_account_confirm_result_relative"));
        assertFalse(screen.isFinishing());
    }

    private static int resultColour(AccountAuthenticationActivity screen) {
        return ((TextView) view(screen, "ks_account_confirm_result_text")).getCurrentTextColor();
    }

    private static int color(String name) {
        // The colour is looked up by resource name in the application package.
        return app().getColor(app().getResources().getIdentifier(name, "color", app().getPackageName()));
    }
}
