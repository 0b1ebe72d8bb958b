package com.obdetix.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.BaseResult;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.LoginResult;
import com.obdetix.sdk.module.presenter.InformPresenter;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import testsupport.AppTestBase;

/** The rules that login rests on: pending login results, the account history, input rules, reply parsing. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    /** ActionCallback: 0, 2, 10, 12 give the game the account, 100 a network failure, each once; 1, 3, 11 and a cleared result give nothing. */
    @Test
    public void actionCallbackCodes() {
        recordEvents();
        KingSoftAccountData.getInstance().setSuccessPassport("abc", "tk1", "42");
        for (int code : new int[] {0, 2, 10, 12, 100, 1, 3, 11}) {
            ActionCallback.setCallback(code, null);
            ActionCallback.sendCallback();
            ActionCallback.sendCallback();
        }
        ActionCallback.setCallback(2, null);
        ActionCallback.clearCallBack();
        ActionCallback.sendCallback();

        assertEquals(List.of("loginSuccess 0", "loginSuccess 2", "loginSuccess 10", "loginSuccess 12",
                "loginFail 100|网络异常"), events);
        assertEquals(Map.of("uid", "42", "passportId", "abc", "token", "tk1"), logins.get(0));
    }

    /** Account history: none gives null, fewer than six all in order, more the six most recent; a new login moves its row last; delete drops it. */
    @Test
    public void accountHistoryKeepsSixMostRecent() {
        Context app = RuntimeEnvironment.getApplication();
        InformPresenter presenter = new InformPresenter(null);
        DBManager db = DBManager.getInstance(app);
        assertNull(presenter.getAccounts(app));
        for (int i = 1; i <= 3; i++) {
            db.insert(account("a" + i));
        }
        assertArrayEquals(new String[] {"a1", "a2", "a3"}, presenter.getAccounts(app));
        for (int i = 4; i <= 8; i++) {
            db.insert(account("a" + i));
        }
        assertArrayEquals(new String[] {"a3", "a4", "a5", "a6", "a7", "a8"}, presenter.getAccounts(app));

        new LoginResult(app).fromJSON("{\"code\":1,\"msg\":\"ok\",\"token\":\"t\",\"uid\":\"9\",\"passportId\":\"a4\",\"accountType\":1}");
        assertArrayEquals(new String[] {"a3", "a5", "a6", "a7", "a8", "a4"}, presenter.getAccounts(app));
        db.delete("a7");
        assertArrayEquals(new String[] {"a2", "a3", "a5", "a6", "a8", "a4"}, presenter.getAccounts(app));
        assertFalse(db.hasAccount("a7"));
    }

    /** Input rules: an account is an email, a phone number or 4-20 letters/digits/_ starting with a letter; a password 6-20 without spaces; breaking one toasts its rule. */
    @Test
    public void accountAndPasswordRulesToastWhenBroken() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(StringUtil.isAccountRegular(app, "abc_1"));
        assertTrue(StringUtil.isAccountRegular(app, "a.b@example.com"));
        assertTrue(StringUtil.isAccountRegular(app, "13812345678"));
        assertTrue(StringUtil.isPasswordRegular(app, "123456"));
        assertEquals(0, ShadowToast.shownToastCount());

        for (String account : new String[] {"1abcd", "abc", "abcdefghij0123456789x", "ab cd", ""}) {
            assertFalse(account, StringUtil.isAccountRegular(app, account));
        }
        assertEquals("账号须为邮箱、手机号，或字母开头的4-20位字母、数字、下划线", ShadowToast.getTextOfLatestToast());
        for (String password : new String[] {"12345", "123 456", "123456789012345678901", ""}) {
            assertFalse(password, StringUtil.isPasswordRegular(app, password));
        }
        assertEquals("密码须为6-20位，不含空格", ShadowToast.getTextOfLatestToast());
        assertEquals(9, ShadowToast.shownToastCount());
    }

    /** Input rules: phone numbers, ID numbers (15 or 18 with X), Chinese names and emails. */
    @Test
    public void phoneIdNameAndEmailFormats() {
        assertTrue(AndroidUtil.isPhoneNumberValid("13812345678"));
        assertFalse(AndroidUtil.isPhoneNumberValid("12812345678"));
        assertFalse(AndroidUtil.isPhoneNumberValid("1381234567"));
        assertTrue(AndroidUtil.isIdcard("11010519491231002X"));
        assertTrue(AndroidUtil.isIdcard("110105491231002"));
        assertFalse(AndroidUtil.isIdcard("1101051949123100"));
        assertFalse(AndroidUtil.isIdcard("11010519491231002Y"));
        assertTrue(AndroidUtil.isChinese("张三"));
        assertFalse(AndroidUtil.isChinese("张san"));
        assertFalse(AndroidUtil.isChinese(""));
        assertTrue(StringUtil.isEmail("a.b@example.com"));
        assertFalse(StringUtil.isEmail("a.b@example"));
        assertFalse(StringUtil.isEmail("ab.example.com"));
    }

    /** SdkPreference: the editor is there even when asked for before any other preference call. */
    @Test
    public void preferenceEditorBeforeAnyOtherCall() {
        assertNotNull(SdkPreference.getEditor());
    }

    /** BaseResult reads code and msg and never throws: null, non-JSON and a wrong type leave code -1 and msg "". */
    @Test
    public void resultParsingNeverThrows() {
        for (String reply : new String[] {null, "", "<html>502</html>", "[1]", "{\"code\":\"x\"}"}) {
            BaseResult result = new BaseResult();
            result.fromJSON(reply);
            assertEquals(reply, -1, result.getReturnCode());
            assertEquals(reply, "", result.getMsg());
        }
        BaseResult result = new BaseResult();
        result.fromJSON("{\"code\":702,\"msg\":\"密码错误\"}");
        assertEquals(702, result.getReturnCode());
        assertEquals("密码错误", result.getMsg());

        LoginResult login = new LoginResult(RuntimeEnvironment.getApplication());
        login.fromJSON("<html>502</html>");
        assertEquals(-1, login.getReturnCode());
    }

    private static AccountInfo account(String name) {
        AccountInfo info = new AccountInfo();
        info.setAccountType(1);
        info.setAccountName(name);
        info.setToken("token-" + name);
        return info;
    }
}
