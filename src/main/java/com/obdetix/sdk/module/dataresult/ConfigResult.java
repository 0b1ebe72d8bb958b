/*
 * Adds a server-configuration step to the UserResult parse. When the return code is 1, it reads
 * the "config" object, saves it through SdkPreference if present, and hands its string form to
 * KingSoftConfig.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;

import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResult extends UserResult {

    private Context context = null;

    private JSONObject config = null;

    public ConfigResult(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void fromJSON(String json) {
        super.fromJSON(json);

        final int code = getReturnCode();
        try {
            if (code == 1) {
                JSONObject object = new JSONObject(json);
                // a missing "config" object falls back to an empty one
                config = object.optJSONObject("config");
                if (null != config) {
                    SdkPreference.setSystemConfig(config.toString());
                } else {
                    config = new JSONObject();
                }
                // Runs on both branches, so KingSoftConfig receives "{}" when the response had no
                // config, while the system config saved in SdkPreference keeps its earlier value.
                KingSoftConfig.setConfig(config.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

}
