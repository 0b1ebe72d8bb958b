// Stand-in for the JD Pay SDK's pay screen: JD Pay is billing, so it answers unpaid at once.
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the order it was started with: result code 1024, extra "jdpay_Result" =
 * {"payStatus":"JDP_PAY_FAIL","orderId":...}.
 */
public class JDPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONObject result = new JSONObject();
		try {
			result.put("payStatus", "JDP_PAY_FAIL");
			result.put("orderId", getIntent().getStringExtra("orderId"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		setResult(1024, new Intent().putExtra("jdpay_Result", result.toString()));
		finish();
	}
}
