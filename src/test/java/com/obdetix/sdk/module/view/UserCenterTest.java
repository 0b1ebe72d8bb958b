/*
 * Robolectric tests of the user centre opened through KSGameSdk.userInfoCenter. The first test
 * seeds the local account database with seven accounts and checks the recent list shown when the
 * list is expanded. It then deletes one entry from that list and logs in with a picked entry's
 * saved token. The second test checks the account state the centre shows after a screen login. It
 * then follows each of the centre's buttons to the screen that button starts.
 */
package com.obdetix.sdk.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.database.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The user centre opened through KSGameSdk.userInfoCenter, against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends ScreenTestSupport {

    /** The six most recent accounts are listed; one is deleted; picking one logs in with its saved token. */
    @Test
    public void recentAccountsDeleteAndLogInWithOne() throws Exception {
        // The picked account is registered and passes the real-name check, so a login with its
        // token does not lead to verification.
        String picked = unique("u");
        String token = register(picked, picked + "@example.com", "secret1");
        verify(picked);
        DBManager db = DBManager.getInstance(app());
        // Six accounts are inserted before the picked one, seven in all; the list shows the six
        // most recent, so old1 is dropped.
        for (int i = 1; i <= 6; i++) {
            db.insert(account("old" + i, "stale" + i));
        }
        db.insert(account(picked, token));
        // Recording starts only after setup, so events sees only the login from the list.
        recordEvents();

        KSGameSdk.getInstance().userInfoCenter(app());
        Activity centre = openNext(null, UserInfoActivity.class);
        click(centre, "ks_user_account_more");
        ListView list = (ListView) view(centre, "ks_user_account_list");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(List.of("old2", "old3", "old4", "old5", "old6", picked), names(list.getAdapter()));

        // Rows exist only after layout, and getChildAt needs them.
        ShadowLooper.idleMainLooper(); // lays the list out
        // The item_view of row 0 (old2) deletes that account from both the list and the database.
        list.getChildAt(0).findViewById(centre.getResources().getIdentifier("item_view", "id", centre.getPackageName()))
                .performClick();
        assertEquals(List.of("old3", "old4", "old5", "old6", picked), names(list.getAdapter()));
        assertFalse(db.hasAccount("old2"));

        ShadowLooper.idleMainLooper();
        // After the deletion, old3 to old6 take rows 0 to 3, so row 4 is the picked account.
        list.performItemClick(list.getChildAt(4), 4, 4);
        Activity welcome = openNext(centre, SwitchAccountActivity.class);
        assertEquals("欢迎回来，" + picked, text(welcome, "ks_switch_account_text"));
        assertEquals(List.of("loginSuccess 10"), events);
        assertEquals(picked, logins.get(0).get("passportId"));
        // Picking an account finishes the centre as the welcome screen opens.
        assertTrue(centre.isFinishing());
    }

    /** The centre shows the account's state and leads to phone binding, real-name check (110) and switching account. */
    @Test
    public void showsStateAndLeadsToBindingVerificationAndSwitch() throws Exception {
        String name = unique("u");
        register(name, name + "@example.com", "secret1");
        // Logging in on a screen makes this account the current one that the centre shows.
        loginOnScreen(name, "secret1"); // not verified yet: the verification screen follows

        KSGameSdk.getInstance().userInfoCenter(app());
        Activity centre = openNext(null, UserInfoActivity.class);
        assertEquals("当前账号：" + name, text(centre, "ks_user_account_text"));
        assertEquals("未绑定手机", text(centre, "ks_user_phone_text"));
        assertEquals("未实名认证", text(centre, "ks_user_certification_text"));

        click(centre, "ks_user_phone_button");
        // The phone binding screen receives the current account name as its account extra.
        assertEquals(name, started(centre, PhoneBindingActivity.class).getStringExtra("account"));

        click(centre, "ks_user_certification_button");
        Activity verify = openNext(centre, AccountAuthenticationActivity.class);
        assertTrue(shown(verify, "ks_actionbar_left_img"));

        // Switching sets the switch flag and opens a login screen with a back image shown and the
        // account field empty.
        click(centre, "ks_user_switch_account_button");
        Activity login = openNext(centre, PassportLoginActivity.class);
        assertTrue(SwitchOtherAccount.isIsSwitchOtherAccount());
        assertTrue(shown(login, "ks_actionbar_left_img"));
        assertTrue(shown(login, "ks_relative_all"));
        assertEquals("", text(login, "ks_passport_edit"));
    }

    /**
     * Builds a database row with account type 1, name and token; the list reads the name and login
     * uses the token.
     */
    private static AccountInfo account(String name, String token) {
        AccountInfo info = new AccountInfo();
        info.setAccountType(1);
        info.setAccountName(name);
        info.setToken(token);
        return info;
    }

    /**
     * The adapter's items are account-name strings; the cast would fail on any other item type.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }
}
