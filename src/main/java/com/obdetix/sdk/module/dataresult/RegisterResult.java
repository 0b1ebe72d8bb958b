/*
 * Result of a registration request. After the inherited parse, a return code of 1 records the
 * passport as successful and sets the auth token, while any other code blanks the last successful
 * passport.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;

import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResult extends ConfigResult {

	private Context mContext;

	public RegisterResult(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void fromJSON(String json) {
		super.fromJSON(json);
		if (getReturnCode() == 1) {
			// UserResult.fromJSON already made this call with the same values, so the account
			// history entry is written again with a newer timestamp.
			KingSoftAccountData.getInstance().setSuccessPassport(
					getPassportId(), getToken(), getUid());
			SdkPreference.setOnSuccessPassport(getPassportId());

			// 设置永久登录变量
			SdkPreference.setAuthToken(getToken());

		} else {
			SdkPreference.setOnSuccessPassport("");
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

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
