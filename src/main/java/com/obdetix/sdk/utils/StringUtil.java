/*
 * Validates account input. It checks for empty strings, e-mail shape, and the account and password
 * rules. On a failed rule it shows a short Toast with a named string resource and returns false.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 字符串工具，以及账号与密码的规则检查（不合规时自己提示用户）
 */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * 账号名：字母开头，4-20位字母、数字或下划线
     */
    private static final Pattern ACCOUNT_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,19}$");

    /**
     * 密码：6-20位，不含空白
     */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    /**
     * Only null and length 0 count as empty, so a string of spaces is not empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * 账号是邮箱、手机号，或字母开头的4-20位字母、数字、下划线；否则提示 ks_account_rule
     */
    public static boolean isAccountRegular(Context context, String account) {
        // Three forms pass: an e-mail, an 11-digit number from 13 to 19, or a name that starts
        // with a letter. For example, "13812345678" passes as a phone number even though the name
        // rule rejects it.
        if (account != null && (isEmail(account) || AndroidUtil.isPhoneNumberValid(account)
                || ACCOUNT_NAME.matcher(account).matches())) {
            return true;
        }
        // The Toast is shown before false is returned, so the caller only checks the result and
        // needs no message of its own.
        CommonMethod.runOnUiToast(context, CommonMethod.getString(context, "ks_account_rule"), Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * 密码为6-20位且不含空格；否则提示 ks_password_rule
     */
    public static boolean isPasswordRegular(Context context, String password) {
        // Any non-whitespace character counts toward the 6 to 20. "abc 123" fails on the space,
        // while "密码123456" passes at 8 characters.
        if (password != null && PASSWORD.matcher(password).matches()) {
            return true;
        }
        CommonMethod.runOnUiToast(context, CommonMethod.getString(context, "ks_password_rule"), Toast.LENGTH_SHORT);
        return false;
    }
}
