/*
 * Offers a quick-login user three ways forward: keep using quick login, bind an existing account,
 * or register a new account and bind it. Each choice writes a bind marker through ViewType.setBind
 * before opening the next screen, and PhoneRegisterActivity reads the value 1003 back after a
 * successful registration. Close ends the flow through SdkApplication.killActivity. The root
 * layout is hidden while a child screen is on top and shown again in onResume.
 */
package com.obdetix.sdk.module.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;

/**
 * 快速登录确认页面
 */
public class QuickLoginConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView ks_actionbar_title;
	/** 关闭按钮 */
	private int passport_close_rid = 0;
	/** 返回按钮 */
	private int passport_back_rid = 0;
	/** 关闭窗口 ImageView控制 */
	private ImageView rightImageView;
	private ImageView leftImageView;
	private int ks_quick_login_text_rid;
	private TextView ks_quick_login_text;
	private int ks_quick_bind_login_button_rid;
	private Button ks_quick_bind_login_button;
	private int ks_register_bind_text_rid;
	private TextView ks_register_bind_text;
	private RelativeLayout relativeLayout_all;
	private String lastPage;
	/**
	 * Passed on as the "account" extra to SwitchAccountActivity and AccountBindingActivity.
	 */
	private String accountName;

	@Override
	protected void initViews() {
		setContentView(RUtil.getLayout(this,
				"ks_activity_tourist_bind_view"));

		passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
		passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
		leftImageView = (ImageView) findViewById(passport_back_rid);
		leftImageView.setOnClickListener(this);
		rightImageView = (ImageView) findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);

		ks_quick_login_text_rid = RUtil.getId(this,
				"ks_quick_login_text");
		ks_quick_bind_login_button_rid = RUtil.getId(this,
				"ks_quick_bind_login_button");
		ks_quick_login_text = (TextView) findViewById(ks_quick_login_text_rid);
		ks_quick_login_text.setOnClickListener(this);
		ks_quick_bind_login_button = (Button) findViewById(ks_quick_bind_login_button_rid);
		ks_quick_bind_login_button.setOnClickListener(this);

		ks_register_bind_text_rid = RUtil.getId(this,
				"ks_register_bind_text");
		ks_register_bind_text = (TextView) findViewById(ks_register_bind_text_rid);
		ks_register_bind_text.setOnClickListener(this);

		int relativeLayout_all_rid = RUtil
				.getId(this, "ks_relative_all");
		relativeLayout_all = (RelativeLayout) findViewById(relativeLayout_all_rid);
		int ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
		ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
		SdkApplication.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the root again on return from a child screen, since onClick hid it before opening
		// one.
		relativeLayout_all.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// Both fields are read from the same "account" extra.
		lastPage = getBundle("account");
		accountName = getBundle("account");
	}

	@Override
	protected void choicView() {
		super.choicView();
		// 快速登录时隐藏继续快速登录入口
		if (SdkPreference.isQuickLogin()) {
			// When the quick-login flag is set, as QuickPayConfirmActivity does before opening
			// this screen, the continue option is removed and only the two bind choices remain.
			ks_quick_login_text.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		// Back and close log the same event. Back only leaves this screen, while close ends the
		// whole flow.
		if (v.getId() == passport_back_rid) {
			HttpReport.logstatDataReport("bindAccount/closeBindAccount");
			onBackPressed();
		} else if (v.getId() == passport_close_rid) {
			HttpReport.logstatDataReport("bindAccount/closeBindAccount");
			SdkApplication.killActivity();

		}

		if (v.getId() == ks_quick_login_text_rid) {
			// 继续快速登录
			HttpReport.logstatDataReport("bindAccount/continueQuickLogin");
			// Resets the bind marker to 0 so PhoneRegisterActivity skips its bind branch. It then
			// opens SwitchAccountActivity, turns auto login on, closes the flow and sends the
			// callback.
			ViewType.setBind(0);
			AndroidUtil.intent(QuickLoginConfirmActivity.this,
					SwitchAccountActivity.class, "account", accountName);
			SdkPreference.setAutoLogin(true);
			SdkApplication.killActivity();
			ActionCallback.sendCallback();
		} else if (v.getId() == ks_quick_bind_login_button_rid) {
			HttpReport.logstatDataReport("bindAccount/enterBindExistingAccount");
			// 绑定已有账号
			ViewType.setBind(1002);
			AndroidUtil.intent(QuickLoginConfirmActivity.this,
					AccountBindingActivity.class, "account", accountName);
			// Hides this screen's content while the binding screen is on top; onResume shows it
			// again.
			relativeLayout_all.setVisibility(View.INVISIBLE);

		} else if (v.getId() == ks_register_bind_text_rid) {
			HttpReport.logstatDataReport("bindAccount/clickRegisterAndBindAccount");
			// 注册并绑定，走普通注册流程，成功后Activity内获取绑定标识并操作
			ViewType.setBind(1003);
			// With marker 1003 set, PhoneRegisterActivity calls deleteQuickLogin once registration
			// succeeds.
			AndroidUtil.intent(QuickLoginConfirmActivity.this,
					PhoneRegisterActivity.class, "", "");
			relativeLayout_all.setVisibility(View.INVISIBLE);
		}
	}

}
