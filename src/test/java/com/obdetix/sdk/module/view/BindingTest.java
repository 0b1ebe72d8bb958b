/*
 * Robolectric tests of binding accounts to a tourist: binding to an existing account, registering
 * a new phone account, and binding a phone number from the user centre, along with each field
 * refusal. They check which screen opens next, the messages shown, the recorded game events and
 * logins, and the account's uid, passportId and saved account rows before and after each binding.
 */
package com.obdetix.sdk.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindingTest extends ScreenTestSupport {

    /** A tourist binds to an existing account, which takes over the tourist's uid; the game is told (12). */
    @Test
    public void touristBindsToAnExistingAccount() {
        recordEvents();
        String phone = newPhone();
        register(phone, phone, "secret12");
        verify(phone);
        QuickLoginConfirmActivity confirm = touristConfirmScreen();
        String touristName = confirm.getIntent().getStringExtra("account");
        // The tourist's uid is read before binding so the test can compare it with the uid the
        // game later receives.
        String touristUid = KingSoftAccount.getInstance(app()).getUid();
        click(confirm, "ks_quick_bind_login_button");
        AccountBindingActivity screen = openNext(confirm, AccountBindingActivity.class);

        type(screen, "ks_input_account_edit", phone);
        type(screen, "ks_input_password_edit", "secret12");
        click(screen, "ks_account_binding_button");
        // The success panel appears only after the server answers.
        waitFor(() -> shown(screen, "ks_binding_success_relative"));
        assertEquals("绑定成功", toast());
        assertFalse(shown(screen, "ks_binding_request_reletive"));
        assertEquals(touristName, text(screen, "quick_login_name_value"));
        assertEquals(phone, text(screen, "ks_binding_account_text"));
        click(screen, "ks_account_binding_result_button");
        // The game is told only after the result button is pressed, and the login carries the
        // phone as passportId together with the tourist's earlier uid.
        assertEquals(List.of("loginSuccess 12"), events);
        assertEquals(phone, logins.get(0).get("passportId"));
        assertEquals(touristUid, logins.get(0).get("uid"));
        assertTrue(screen.isFinishing());
    }

    /** A tourist registers and binds a new phone account from the confirm screen; the tourist's uid stays and its saved row goes. */
    @Test
    public void touristRegistersAndBindsANewAccount() {
        String phone = newPhone();
        QuickLoginConfirmActivity confirm = touristConfirmScreen();
        String touristUid = KingSoftAccount.getInstance(app()).getUid();
        // Before registering, exactly one account row is saved, with type 3.
        assertEquals(List.of(3), savedAccountTypes());
        click(confirm, "ks_register_bind_text");
        PhoneRegisterActivity screen = openNext(confirm, PhoneRegisterActivity.class);

        type(screen, "phone_register_edit", phone);
        click(screen, "ks_register_phone_get_captcha_button");
        // The code entry step is shown only after the code request succeeds.
        waitFor(() -> shown(screen, "ks_relative_phone_register2"));
        type(screen, "ks_input_phone_register_edit", server().lastCaptcha(phone));
        type(screen, "ks_input_register_phone_edit", "secret12");
        click(screen, "ks_register_phone_button");
        assertEquals(phone, started(screen, AccountAuthenticationActivity.class).getStringExtra("account"));
        assertEquals(phone, KingSoftAccount.getInstance(app()).getPassportId());
        assertEquals(touristUid, KingSoftAccount.getInstance(app()).getUid());
        // After registration the only saved row has type 1, so the tourist's row was replaced
        // rather than kept alongside.
        assertEquals(List.of(1), savedAccountTypes());
    }

    /** An empty account breaks the account rule, an empty password has its message, a wrong one the server's. */
    @Test
    public void bindingRefusesEachBadField() {
        String phone = newPhone();
        register(phone, phone, "secret12");
        QuickLoginConfirmActivity confirm = touristConfirmScreen();
        click(confirm, "ks_quick_bind_login_button");
        AccountBindingActivity screen = openNext(confirm, AccountBindingActivity.class);

        // An empty account fails the account rule first, before the empty-password message can
        // appear.
        click(screen, "ks_account_binding_button");
        assertEquals(str("ks_account_rule"), toast());
        type(screen, "ks_input_account_edit", phone);
        click(screen, "ks_account_binding_button");
        assertEquals(str("ks_name_or_pwd_not_empty"), toast());
        type(screen, "ks_input_password_edit", "wrong123");
        click(screen, "ks_account_binding_button");
        assertEquals("密码错误", toast());
        // After a refusal the request panel stays visible and the success panel stays hidden.
        assertTrue(shown(screen, "ks_binding_request_reletive"));
        assertFalse(shown(screen, "ks_binding_success_relative"));
    }

    /** From the user centre a logged-in account gets an SMS code and binds the number; the game and the centre show it. */
    @Test
    public void loggedInAccountBindsAPhoneNumber() {
        recordEvents();
        String email = newEmail();
        register(email, email, "secret12");
        verify(email);
        PassportLoginActivity login = loginScreen();
        logIn(login, email, "secret12");
        started(login, SwitchAccountActivity.class);
        // The user centre is opened through the SDK on the application context, so its screen is
        // read with null.
        KSGameSdk.getInstance().userInfoCenter(app());
        UserInfoActivity centre = openNext(null, UserInfoActivity.class);
        click(centre, "ks_user_phone_button");
        PhoneBindingActivity screen = openNext(centre, PhoneBindingActivity.class);
        assertEquals(email, screen.getIntent().getStringExtra("account"));

        String phone = newPhone();
        type(screen, "ks_input_phone_edit", phone);
        click(screen, "ks_text_resend");
        // The button label changes to "60s" once a code has been sent, and the test waits for
        // that.
        waitFor(() -> text(screen, "ks_text_resend").equals("60s"));
        // The code is looked up by the logged-in account's email, not by the phone number being
        // bound.
        type(screen, "ks_input_captcha_edit", server().lastCaptcha(email));
        click(screen, "ks_positive_button");
        waitFor(() -> events.size() == 2);
        // Two events are expected: the login's "loginSuccess 2" and then "toPassport" with the
        // success text.
        assertEquals(List.of("loginSuccess 2", "toPassport 绑定成功"), events);
        assertTrue(screen.isFinishing());
        // The number is masked as its first three digits, four stars and everything from index 7
        // on; for example, 13812345678 becomes 138****5678.
        assertEquals(String.format(str("ks_user_phone_binded"), phone.substring(0, 3) + "****" + phone.substring(7)),
                text(open(UserInfoActivity.class), "ks_user_phone_text"));
    }

    /** An empty or malformed number gets no code; an empty code has its message, a refused binding the server's. */
    @Test
    public void phoneBindingRefusesEachBadField() {
        recordEvents();
        PhoneBindingActivity screen = open(PhoneBindingActivity.class, "account", newEmail());

        click(screen, "ks_text_resend");
        assertEquals(str("ks_phone_not_empty"), toast());
        type(screen, "ks_input_phone_edit", "1234");
        click(screen, "ks_text_resend");
        assertEquals(str("ks_phone_error"), toast());
        type(screen, "ks_input_phone_edit", newPhone());
        click(screen, "ks_positive_button");
        assertEquals(str("ks_captcha"), toast());
        // The code "0" passes the local checks, so the refusal message comes from the server.
        type(screen, "ks_input_captcha_edit", "0");
        click(screen, "ks_positive_button");
        assertEquals("登录已失效，请重新登录", toast());
        assertEquals(List.of(), events);
        assertFalse(screen.isFinishing());
    }

    /** The confirm screen a tourist sees after quick login on the SDK's login screen. */
    private static QuickLoginConfirmActivity touristConfirmScreen() {
        PassportLoginActivity login = loginScreen();
        click(login, "ks_passport_quick_login");
        return openNext(login, QuickLoginConfirmActivity.class);
    }

    private static List<Integer> savedAccountTypes() {
        List<Integer> types = new ArrayList<>();
        // Account types are collected in the order that queryAccounts returns the saved rows.
        for (AccountInfo info : DBManager.getInstance(app()).queryAccounts()) {
            types.add(info.accountType);
        }
        return types;
    }
}
