/*
 * Robolectric tests of the phone and email registration screens, driven through the helpers of
 * ScreenTestSupport. Each success test requests a code, lets the resend countdown run out,
 * resends, then registers with the last code the server issued for that address. It then checks
 * the single login event, the first login record and the real-name verification screen that
 * follows. Each refusal test walks the screen's checks in the order they fire, reading the toast
 * each click raises. Every step keeps the earlier fields valid, so that the next check is reached.
 */
package com.obdetix.sdk.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ScreenTestSupport {

    /** A new number gets its SMS code and a resent one, then registers with code, password and agreement. */
    @Test
    public void phoneRegistrationSendsTheCodeResendsItAndRegisters() {
        // Called before any screen opens; the end of the test expects events to hold exactly one
        // entry, the login this registration causes.
        recordEvents();
        // A number nobody has registered yet; a registered one is refused with a toast before any
        // code is sent, as the next test shows.
        String phone = newPhone();
        PassportLoginActivity login = loginScreen();
        // The quick-register link on the login screen starts the phone registration screen, which
        // openNext builds from the started Intent.
        click(login, "ks_passport_quick_register");
        PhoneRegisterActivity screen = openNext(login, PhoneRegisterActivity.class);

        type(screen, "phone_register_edit", phone);
        click(screen, "ks_register_phone_get_captcha_button");
        // The code request needs a server reply, so the test waits until the second panel is
        // shown; the first panel is then hidden.
        waitFor(() -> shown(screen, "ks_relative_phone_register2"));
        assertFalse(shown(screen, "ks_relative_phone_register1"));
        // 90 seconds of main-looper time leaves slack over the 60-second countdown, so the label
        // has surely switched back to the resend text.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS); // the minute's resend countdown runs out
        assertEquals(str("ks_message_resend"), text(screen, "ks_text_register_phone_resend"));
        // Resending restarts the countdown; the label reading 60s again shows that the second
        // request went through.
        click(screen, "ks_text_register_phone_resend");
        // Each poll advances the clock a second itself; the email test waits for the same label
        // without advancing the looper.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // this screen's countdown starts a second late
            return text(screen, "ks_text_register_phone_resend").equals("60s");
        });

        // lastCaptcha returns the latest code for this number, which is the resent one rather than
        // the first.
        type(screen, "ks_input_phone_register_edit", server().lastCaptcha(phone));
        type(screen, "ks_input_register_phone_edit", "secret12");
        click(screen, "ks_register_phone_button");
        // Registering logs the account in, and the login event arrives after the server reply.
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("loginSuccess 2"), events);
        assertEquals(phone, logins.get(0).get("passportId"));
        // A new account has not passed the real-name check, so the verification screen is started
        // with the number as its account.
        assertEquals(phone, started(screen, AccountAuthenticationActivity.class).getStringExtra("account"));
    }

    /** Each missing or bad field, a registered number, an unticked agreement and a wrong code have their message. */
    @Test
    public void phoneRegistrationRefusesEachBadField() {
        // Registered first, with the number as both account name and passport, so that the third
        // check below meets an existing account.
        String taken = newPhone();
        register(taken, taken, "secret12");
        PhoneRegisterActivity screen = open(PhoneRegisterActivity.class);

        // With the phone field empty, the empty-field toast comes before any format or server
        // check.
        click(screen, "ks_register_phone_get_captcha_button");
        assertEquals(str("ks_phone_not_empty"), toast());
        // A 7-digit number fails the format check.
        type(screen, "phone_register_edit", "1234567");
        click(screen, "ks_register_phone_get_captcha_button");
        assertEquals(str("ks_phone_error"), toast());
        // The registered number passes the local checks, and the server refuses it; the second
        // panel stays hidden because no code was sent.
        type(screen, "phone_register_edit", taken);
        click(screen, "ks_register_phone_get_captcha_button");
        assertEquals("该账号已被注册", toast());
        assertFalse(shown(screen, "ks_relative_phone_register2"));

        // A fresh number reaches the second panel, so that the register button's checks can be
        // tested.
        type(screen, "phone_register_edit", newPhone());
        click(screen, "ks_register_phone_get_captcha_button");
        waitFor(() -> shown(screen, "ks_relative_phone_register2"));
        // With no code typed, the code check fires first.
        click(screen, "ks_register_phone_button");
        assertEquals(str("account_find_password_captcha"), toast());
        // Code "0" fills the code field so that the password rule is reached, and "123" breaks
        // that rule.
        type(screen, "ks_input_phone_register_edit", "0");
        type(screen, "ks_input_register_phone_edit", "123");
        click(screen, "ks_register_phone_button");
        assertEquals(str("ks_password_rule"), toast());
        type(screen, "ks_input_register_phone_edit", "secret12");
        // The agreement box starts ticked, so this click unticks it and the agreement toast
        // appears.
        click(screen, "ks_register_phone_check");
        click(screen, "ks_register_phone_button");
        assertEquals(str("not_agree_agreement"), toast());
        // Ticking the box again lets every local check pass; the server then rejects code "0".
        click(screen, "ks_register_phone_check");
        click(screen, "ks_register_phone_button");
        assertEquals("验证码错误", toast());
    }

    /** A new email address gets its code and a resent one, then registers with code, password and agreement. */
    @Test
    public void emailRegistrationSendsTheCodeResendsItAndRegisters() {
        // The same flow as the phone test, entered from the phone screen's email link.
        recordEvents();
        String email = newEmail();
        PhoneRegisterActivity phoneScreen = open(PhoneRegisterActivity.class);
        click(phoneScreen, "ks_email_register__text");
        // The email link starts the email registration screen from the phone screen.
        EmailRegisterActivity screen = openNext(phoneScreen, EmailRegisterActivity.class);

        // An address nobody has registered yet, so the code request is not refused.
        type(screen, "email_register_edit", email);
        click(screen, "ks_register_email_get_captcha_button");
        waitFor(() -> shown(screen, "ks_relative_email_register2"));
        assertFalse(shown(screen, "ks_relative_email_register1"));
        // The same 90 seconds outlast the email screen's countdown.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertEquals(str("ks_message_resend"), text(screen, "ks_text_register_email_resend"));
        click(screen, "ks_text_register_email_resend");
        // Unlike the phone screen, this wait does not advance the looper between polls.
        waitFor(() -> text(screen, "ks_text_register_email_resend").equals("60s"));

        // The latest code the server issued for this address, after the resend.
        type(screen, "ks_input_email_register_edit", server().lastCaptcha(email));
        type(screen, "ks_input_register_email_edit", "secret12");
        click(screen, "ks_register_email_button");
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("loginSuccess 2"), events);
        assertEquals(email, logins.get(0).get("passportId"));
        // The new email account is also sent to verification, with the address as its account.
        assertEquals(email, started(screen, AccountAuthenticationActivity.class).getStringExtra("account"));
    }

    /** Each missing or bad field, a registered address, an unticked agreement and a wrong code have their message. */
    @Test
    public void emailRegistrationRefusesEachBadField() {
        // This address is registered first, so that the third check meets an existing account.
        String taken = newEmail();
        register(taken, taken, "secret12");
        EmailRegisterActivity screen = open(EmailRegisterActivity.class);

        // With the email field empty, the empty-field toast comes first.
        click(screen, "ks_register_email_get_captcha_button");
        assertEquals(str("email_not_empty"), toast());
        // An address with nothing after the @ fails the format check.
        type(screen, "email_register_edit", "someone@");
        click(screen, "ks_register_email_get_captcha_button");
        assertEquals(str("email_not_right"), toast());
        // The registered address is refused by the server, and no code panel appears.
        type(screen, "email_register_edit", taken);
        click(screen, "ks_register_email_get_captcha_button");
        assertEquals("该账号已被注册", toast());
        assertFalse(shown(screen, "ks_relative_email_register2"));

        type(screen, "email_register_edit", newEmail());
        click(screen, "ks_register_email_get_captcha_button");
        waitFor(() -> shown(screen, "ks_relative_email_register2"));
        // No code typed: the code check fires first.
        click(screen, "ks_register_email_button");
        assertEquals(str("account_find_password_captcha"), toast());
        // Code "0" fills the code field so that the password rule is reached with "123".
        type(screen, "ks_input_email_register_edit", "0");
        type(screen, "ks_input_register_email_edit", "123");
        click(screen, "ks_register_email_button");
        assertEquals(str("ks_password_rule"), toast());
        type(screen, "ks_input_register_email_edit", "secret12");
        // This click unticks the agreement, which starts ticked.
        click(screen, "ks_register_email_check");
        click(screen, "ks_register_email_button");
        assertEquals(str("not_agree_agreement"), toast());
        // Ticking the box again passes every local check; the server rejects code "0".
        click(screen, "ks_register_email_check");
        click(screen, "ks_register_email_button");
        assertEquals("验证码错误", toast());
    }
}
