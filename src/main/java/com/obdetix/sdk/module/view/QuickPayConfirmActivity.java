/*
 * Asks a quick-login user at payment whether to pay with the current account or bind one first.
 * choicView shows the pay button only when the account data allows tourist pay, so the bind button
 * is always on screen. Binding sets bind marker 1003 and the quick-login flag, then opens
 * QuickLoginConfirmActivity, where that flag hides the continue-quick-login option.
 */
package com.obdetix.sdk.module.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;

/**
 * 快速游客支付确认页面
 */
public class QuickPayConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	/** 关闭按钮 */
	private int passport_close_rid = 0;
	/** 返回按钮 */
	private int passport_back_rid = 0;
	/** 关闭窗口 ImageView控制 */
	private ImageView rightImageView;
	private ImageView leftImageView;
	private int ks_quick_pay_button_rid;
	private Button ks_quick_pay_button;
	private int ks_quick_bind_button_rid;
	private Button ks_quick_bind_button;
	private RelativeLayout relativeLayout_all;

	@Override
	protected void initViews() {
		setContentView(RUtil.getLayout(this, "ks_activity_tourist_pay_view"));
		passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
		passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
		ks_quick_pay_button_rid = RUtil.getId(this, "ks_quick_pay_button");
		ks_quick_bind_button_rid = RUtil.getId(this, "ks_quick_bind_button");
		ks_quick_pay_button = (Button) findViewById(ks_quick_pay_button_rid);
		ks_quick_pay_button.setOnClickListener(this);
		ks_quick_bind_button = (Button) findViewById(ks_quick_bind_button_rid);
		ks_quick_bind_button.setOnClickListener(this);
		leftImageView = (ImageView) findViewById(passport_back_rid);
		// The back arrow is hidden, so close is the only way out from the action bar.
		leftImageView.setVisibility(View.GONE);
		rightImageView = (ImageView) findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);
		int relativeLayout_all_rid = RUtil
				.getId(this, "ks_relative_all");
		relativeLayout_all = (RelativeLayout) findViewById(relativeLayout_all_rid);
		SdkApplication.addActivity(this);
	}

	@Override
	protected void choicView() {
		// Re-shows the root that onClick hides before a child screen opens, then sets the pay
		// button from the account's tourist-pay permission.
		relativeLayout_all.setVisibility(View.VISIBLE);
		if (KingSoftAccountData.getInstance().isCanTouristPay()) {
			ks_quick_pay_button.setVisibility(View.VISIBLE);
		} else {
			ks_quick_pay_button.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == passport_close_rid) {

			HttpReport.logstatDataReport("pay/closePay");
			SdkApplication.killActivity();

		} else if (v.getId() == ks_quick_pay_button_rid) {
			// 游客账号支付
			HttpReport.logstatDataReport("pay/clickContinuePay");
			// Opens PayActivity with empty extras and hides this screen's content while payment is
			// on top.
			AndroidUtil.intent(QuickPayConfirmActivity.this,
					PayActivity.class, "", "");
			relativeLayout_all.setVisibility(View.INVISIBLE);
		} else if (v.getId() == ks_quick_bind_button_rid) {

			// 游客账号支付,并且绑定
			HttpReport.logstatDataReport("pay/clickBindAccount");
			// Marker 1003 carries into QuickLoginConfirmActivity. There, register-and-bind sets it
			// again, binding an existing account changes it to 1002, and continuing resets it to
			// 0.
			ViewType.setBind(1003);
			SdkPreference.setIsQuickLogin(true);
			AndroidUtil.intent(QuickPayConfirmActivity.this,
					QuickLoginConfirmActivity.class, "pay", "true");
			relativeLayout_all.setVisibility(View.INVISIBLE);
		}
	}
}
