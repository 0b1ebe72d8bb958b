/*
 * Result of a login request. Parsing runs through UserResult (account fields and local database)
 * and ConfigResult (server config), then this class records the passport id as the last successful
 * one. toJSON adds the phone and email binding flags to the code, passport id, token and uid.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;

import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends ConfigResult {

    private Context context = null;

    public LoginResult(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void fromJSON(String json) {

        super.fromJSON(json);

        if (getReturnCode() == 1) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                // Runs only if the response parses as JSON. KingSoftAccountData.setPassportId here
                // overwrites the lower-cased id that setSuccessPassport stored during the
                // UserResult parse with the id exactly as the server sent it.
                SdkPreference.setOnSuccessPassport(getPassportId());
                KingSoftAccountData.getInstance().setPassportId(getPassportId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", getReturnCode());

            object.put("passportId", getPassportId());
            object.put("token", getToken());
            object.put("uid", getUid());

            // 是否绑定手机
            object.put("hasBindedPhone", isHasBindedPhone());

            // 是否绑定邮箱
            object.put("hasBindedEmail", isHasBindedEmail());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
