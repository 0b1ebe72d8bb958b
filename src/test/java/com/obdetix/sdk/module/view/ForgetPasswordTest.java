/*
 * Robolectric tests of the forgotten-password screen. The account name is carried over from the
 * login screen, a code request reveals the second step with a masked address, and entering the
 * code and a new password logs the account in. Each bad field is refused in a fixed order, with
 * either a local message or the server's.
 */
package com.obdetix.sdk.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends ScreenTestSupport {

    /** The account is found, the code goes to the shown masked address, the new password is set and logs in. */
    @Test
    public void forgottenPasswordIsResetAndLogsIn() {
        recordEvents();
        String email = newEmail();
        register(email, email, "secret12");
        verify(email);
        PassportLoginActivity login = loginScreen();
        type(login, "ks_passport_edit", email);
        click(login, "ks_passport_forget_pwd");
        ForgetPasswordActivity screen = openNext(login, ForgetPasswordActivity.class);
        // Whatever is typed on the login screen is copied into the forgot-password screen's
        // account field.
        assertEquals(email, text(screen, "passport_fogetpwd_edit"));

        click(screen, "ks_passport_forget_pwd_button");
        waitFor(() -> shown(screen, "ks_relative_forget2"));
        // The shown address is the first character, then ***@example.com, so the test needs an
        // address that is on that domain.
        assertEquals(String.format(str("ks_captcha_send"), email.charAt(0) + "***@example.com"),
                text(screen, "ks_text_explain_result"));
        type(screen, "ks_input_fogetpwd_edit", server().lastCaptcha(email));
        type(screen, "ks_input_refogetpwd_edit", "newpass34");
        click(screen, "ks_passport_forget_pwd_button_positive");
        // The login finishes asynchronously, so the test waits for the game event.
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("loginSuccess 2"), events);
        assertEquals(email, logins.get(0).get("passportId"));
        assertEquals(email, started(screen, SwitchAccountActivity.class).getStringExtra("account"));
        // A final login request is made with the new password.
        http("login", "passportId", email, "password", "newpass34");
    }

    /** An empty, malformed or unknown account, then an empty code, a bad password and a wrong code have their message. */
    @Test
    public void forgottenPasswordRefusesEachBadField() {
        String phone = newPhone();
        register(phone, phone, "secret12");
        ForgetPasswordActivity screen = open(ForgetPasswordActivity.class);

        // The checks come in this order: empty account, then the account rule (for example "1a"),
        // then the server's reply for an unknown account.
        click(screen, "ks_passport_forget_pwd_button");
        assertEquals(str("ks_account_pwd_not_empty"), toast());
        type(screen, "passport_fogetpwd_edit", "1a");
        click(screen, "ks_passport_forget_pwd_button");
        assertEquals(str("ks_account_rule"), toast());
        type(screen, "passport_fogetpwd_edit", "nobody" + phone);
        click(screen, "ks_passport_forget_pwd_button");
        assertEquals("账号不存在", toast());
        // After a refused account, the code step stays hidden.
        assertFalse(shown(screen, "ks_relative_forget2"));

        type(screen, "passport_fogetpwd_edit", phone);
        click(screen, "ks_passport_forget_pwd_button");
        waitFor(() -> shown(screen, "ks_relative_forget2"));
        click(screen, "ks_passport_forget_pwd_button_positive");
        assertEquals(str("ks_captcha"), toast());
        type(screen, "ks_input_fogetpwd_edit", "0");
        // A three-character password fails the password rule before the code is sent for checking.
        type(screen, "ks_input_refogetpwd_edit", "123");
        click(screen, "ks_passport_forget_pwd_button_positive");
        assertEquals(str("ks_password_rule"), toast());
        type(screen, "ks_input_refogetpwd_edit", "newpass34");
        click(screen, "ks_passport_forget_pwd_button_positive");
        assertEquals("验证码错误", toast());
        // After a wrong code, no further screen is started.
        assertNull(nextStarted(screen));
    }
}
