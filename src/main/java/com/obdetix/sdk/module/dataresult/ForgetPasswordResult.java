/*
 * Adds four account strings to the shared code and msg parse of a password-recovery reply.
 * fromJSON runs the base parse, then parses the same JSON again and reads its own keys through
 * getString. If the text is not JSON, code stays -1 and the four strings keep their earlier
 * values.
 */
package com.obdetix.sdk.module.dataresult;

import org.json.JSONObject;

/**
 * 忘记密码查询结果：账号的邮箱、手机，以及显示用的（打码的）邮箱和手机。缺少的字段为null。
 */
public class ForgetPasswordResult extends BaseResult {

    private String email;
    private String phone;
    private String emailDisplay;
    private String phoneDisplay;

    public ForgetPasswordResult() {
    }

    @Override
    public void fromJSON(String json) {
        super.fromJSON(json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            email = getString(jsonObject, "email");
            phone = getString(jsonObject, "phone");
            emailDisplay = getString(jsonObject, "emailDisplay");
            phoneDisplay = getString(jsonObject, "phoneDisplay");
        } catch (Exception e) {
            // 不是JSON：字段保持null
        }
    }

    /**
     * 缺少或为JSON null的键返回null（不是""），ForgetPasswordModel据此选择显示的邮箱或手机。
     */
    private static String getString(JSONObject jsonObject, String key) {
        if (!jsonObject.has(key) || jsonObject.isNull(key)) {
            return null;
        }
        // Reached only for a key that holds a non-null value. optString turns a number or boolean
        // into its text, so 123 becomes "123".
        return jsonObject.optString(key);
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmailDisplay() {
        return emailDisplay;
    }

    public String getPhoneDisplay() {
        return phoneDisplay;
    }
}
