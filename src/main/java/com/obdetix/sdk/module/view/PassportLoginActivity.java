/*
 * Shows the account login screen and routes the user from it. Password login, quick login and
 * token auto-login go through PassportLoginPresenter, while forgotten password and registration
 * launch other activities. Saved credentials prefill the fields unless the switch-other-account
 * flag is set, and that flag also blocks auto-login and shows the back arrow. The root layout is
 * hidden while auto-login or another screen is pending and shown again on failure or resume.
 * Presenter results arrive in onSuccess by code, which picks identity verification, the account
 * switch screen or the quick-login confirmation screen.
 */
package com.obdetix.sdk.module.view;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.config.QuickLoginConfig;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.presenter.PassportLoginPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

public class PassportLoginActivity extends BaseActivity implements
		View.OnClickListener, IPassportLoginView {
	private static final String TAG = "PassportLoginActivity";

	/**
	 * Resource ids resolved by name in initViews; onClick matches clicked views against them.
	 */
	private int passport_close_rid = 0;
	private int passport_back_rid = 0;
	private int ks_actionbar_title_rid = 0;
	private int passport_name_eidt_rid = 0;
	private int passport_pwd_edit_rid = 0;
	private int passport_login_button_rid = 0;
	private int passport_quick_login_rid = 0;
	private int ks_passport_quick_register_rid = 0;
	private int ks_passport_forget_pwd_rid = 0;

	private ImageView leftImageView = null;
	private ImageView rightImageView = null;
	private TextView ks_actionbar_title = null;

	private EditText passport_name_edit = null; // 普通账号
	private EditText passport_pwd_edit = null; // 密码

	private TextView passport_forget_pwd = null; // 忘记密码

	private Button ks_passport_login_button = null; // 登录
	private TextView passport_quick_login = null; // 快速登录
	private TextView passport_quick_register = null; // 快速注册
	private TextView ks_passport_forget_pwd = null; // 忘记密码

	private PassportLoginPresenter passportLoginPresenter = null;
	private PassportLoginBean passportLoginBean = null;
	private RelativeLayout relativeLayout_all;

	@Override
	protected void initViews() {
		setContentView(RUtil.getLayout(PassportLoginActivity.this, "ks_activity_login_view"));
		passport_close_rid = RUtil.getId(PassportLoginActivity.this, "ks_actionbar_right");
		passport_back_rid = RUtil.getId(PassportLoginActivity.this, "ks_actionbar_left_img");
		ks_actionbar_title_rid = RUtil.getId(PassportLoginActivity.this, "ks_actionbar_title");

		leftImageView = ((ImageView) findViewById(passport_back_rid));
		leftImageView.setOnClickListener(this);
		// The back arrow starts hidden; choicView shows it only in switch-other-account mode,
		// where onClick uses it to return and clear that flag.
		leftImageView.setVisibility(View.GONE);

		rightImageView = (ImageView) findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);

		ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);

		passport_name_eidt_rid = RUtil.getId(PassportLoginActivity.this, "ks_passport_edit");

		passport_name_edit = (EditText) findViewById(passport_name_eidt_rid); // 账号
		passport_name_edit.setFilters(new InputFilter[] { filter });
		// Prefill happens only when a name is saved and the user is not switching accounts, so
		// switching starts from empty fields.
		if (!TextUtils.isEmpty(SaveAccount.getName()) && !SwitchOtherAccount.isIsSwitchOtherAccount()) {
			// 设置账号
			passport_name_edit.setText(SaveAccount.getName());
		}

		if (!TextUtils.isEmpty(SaveAccount.getName()) && !SwitchOtherAccount.isIsSwitchOtherAccount()) {
			// 设置账号
			passport_name_edit.setText(SaveAccount.getName());
		}

		passport_pwd_edit_rid = RUtil.getId(PassportLoginActivity.this, "passport_pwd_edit");
		passport_pwd_edit = (EditText) findViewById(passport_pwd_edit_rid); // 密码
		passport_pwd_edit.setFilters(new InputFilter[] { filter });
		// The saved password comes from SaveAccount, which onClick fills on each login attempt
		// that passes validation.
		if (!TextUtils.isEmpty(SaveAccount.getPwd()) && !SwitchOtherAccount.isIsSwitchOtherAccount()) {
			// 设置密码
			passport_pwd_edit.setText(SaveAccount.getPwd());
		}

		passport_login_button_rid = RUtil.getId(PassportLoginActivity.this, "ks_passport_login_button");
		ks_passport_login_button = (Button) findViewById(passport_login_button_rid); // 登录
		ks_passport_login_button.setOnClickListener(this);

		passport_quick_login_rid = RUtil.getId(PassportLoginActivity.this, "ks_passport_quick_login");
		passport_quick_login = (TextView) findViewById(passport_quick_login_rid); // 快速登录
		passport_quick_login.setOnClickListener(this);

		ks_passport_quick_register_rid = RUtil.getId(PassportLoginActivity.this, "ks_passport_quick_register");
		passport_quick_register = (TextView) findViewById(ks_passport_quick_register_rid); // 快速注册
		passport_quick_register.setOnClickListener(this);

		ks_passport_forget_pwd_rid = RUtil.getId(PassportLoginActivity.this, "ks_passport_forget_pwd");
		ks_passport_forget_pwd = (TextView) findViewById(ks_passport_forget_pwd_rid);
		ks_passport_forget_pwd.setOnClickListener(this);

		int relativeLayout_all_rid = RUtil.getId(PassportLoginActivity.this,"ks_relative_all");
		relativeLayout_all = (RelativeLayout) findViewById(relativeLayout_all_rid);
		
		// Registered with SdkApplication, whose killActivity the close button and several success
		// paths call.
		SdkApplication.addActivity(this);

	}

	@Override
	protected void initData() {
		passportLoginPresenter = new PassportLoginPresenter(
				PassportLoginActivity.this);
		passportLoginBean = new PassportLoginBean();
		// Uses relativeLayout_all from initViews, so initViews must run first. Token auto-login
		// hides the content until the presenter answers; onFailure shows it again, while success
		// paths move to another screen.
		if (SdkPreference.getAutoLogin()
				&& !SwitchOtherAccount.isIsSwitchOtherAccount()) {
			passportLoginPresenter.doTokenLogin(PassportLoginActivity.this);
			relativeLayout_all.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void choicView() {
		// Uses passportLoginPresenter, so it must run after initData. Hiding quick login also asks
		// the presenter to delete quick-login data.
		if (QuickLoginConfig.isHideQuickLogin()) {
			// 隐藏快速登录
			passport_quick_login.setVisibility(View.GONE);
			passportLoginPresenter.deleteQuickLogin(PassportLoginActivity.this);
		}

		if (QuickLoginConfig.isHideTopRightCloseBtn()) {
			// 隐藏
			rightImageView.setVisibility(View.GONE);
		}

		if (SwitchOtherAccount.isIsSwitchOtherAccount()) {
			leftImageView.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The inverse of the auto-login condition in initData: content hidden before launching
		// another screen returns on resume, except while token auto-login is on, where onFailure
		// is what shows it again.
		if (!SdkPreference.getAutoLogin() || SwitchOtherAccount.isIsSwitchOtherAccount()) {
			
			relativeLayout_all.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == passport_login_button_rid) { // 登录按钮
			HttpReport.logstatDataReport("login/clickLogin");
			String passport_name_str = passport_name_edit.getText().toString()
					.trim();
			String passport_pwd_str = passport_pwd_edit.getText().toString()
					.trim();
			// Either empty field stops with a toast; trimming means whitespace-only input counts
			// as empty.
			if (TextUtils.isEmpty(passport_name_str)
					|| TextUtils.isEmpty(passport_pwd_str)) {
				String msg = CommonMethod.getString(this, "ks_name_or_pwd_not_empty");
				CommonMethod.runOnUiToast(PassportLoginActivity.this, msg, Toast.LENGTH_LONG);
				HttpReport.logstatDataReport("login/loginFailure", msg);
				return;
			}
			if (StringUtil.isAccountRegular(PassportLoginActivity.this, passport_name_str)) {
				// Credentials are saved before the request completes, so the next open prefills
				// them even if this login fails.
				SaveAccount.setName(passport_name_str);
				SaveAccount.setPwd(passport_pwd_str);

				passportLoginBean.setAccount(passport_name_str);
				passportLoginBean.setPwd(passport_pwd_str);
				// doLogin
				passportLoginPresenter.doLogin(PassportLoginActivity.this,passportLoginBean);
			}else{
				HttpReport.logstatDataReport("login/loginFailure", "用户名不合法");
			}

		} else if (v.getId() == passport_quick_login_rid) { // 快速登录
			HttpReport.logstatDataReport("login/clickQuickLogin");
			passportLoginPresenter.doQucikLogin(PassportLoginActivity.this);

		} else if (v.getId() == passport_back_rid) { // 返回
			onBackPressed();
			// Back and close both clear the switch flag, so the next open prefills saved
			// credentials and allows auto-login again.
			SwitchOtherAccount.setIsSwitchOtherAccount(false); // 设置状态回正常登录

		} else if (v.getId() == passport_close_rid) { // 关闭
			HttpReport.logstatDataReport("login/closeLogin");
			SwitchOtherAccount.setIsSwitchOtherAccount(false); // 设置状态回正常登录
			 SdkApplication.killActivity();
		} else if (v.getId() == ks_passport_forget_pwd_rid) { // 忘记密码
			HttpReport.logstatDataReport("login/enterForgetPassword");
			// Passes the trimmed account under passport_id, which ForgetPasswordActivity reads to
			// prefill its first field; this content is hidden while that screen is on top.
			AndroidUtil.intent(PassportLoginActivity.this,  ForgetPasswordActivity.class,"passport_id" , passport_name_edit.getText().toString().trim());
			relativeLayout_all.setVisibility(View.INVISIBLE);
		} else if (v.getId() == ks_passport_quick_register_rid)   { // 注册
			HttpReport.logstatDataReport("login/enterRegister");
			AndroidUtil.intent(PassportLoginActivity.this, PhoneRegisterActivity.class,
					"", "");
			// Registration starts with bind mode 0 and an empty uid in the shared account data.
			ViewType.setBind(0);
			KingSoftAccountData.getInstance().setUid("");
			relativeLayout_all.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onSuccess(int code, String name, String msg) {
		switch (code) {
		// When identity verification is required, this activity stays behind the verification
		// screen; otherwise the switch screen opens and killActivity is called. The callback is
		// sent in both cases.
		case 1:

			if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
				// 进行实名认证
				AndroidUtil.intent(PassportLoginActivity.this, AccountAuthenticationActivity.class, "account", passportLoginBean.getAccount());
				relativeLayout_all.setVisibility(View.INVISIBLE);
				
			} else {
				AndroidUtil.intent(PassportLoginActivity.this, SwitchAccountActivity.class, "account", passportLoginBean.getAccount());
				SdkApplication.killActivity();
			}
			ActionCallback.sendCallback();
			break;
		case 3:
			// 账号类型 3 为游客账号
			if (KingSoftAccountData.getInstance().getAccountType() == 3) {
				name = KingSoftAccountData.getInstance().getExpId();
				SdkPreference.setQuickLoginAccount(name);
				AndroidUtil.intent(PassportLoginActivity.this,
						SwitchAccountActivity.class, "account", name);

				SdkApplication.killActivity();
			} else if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
				// 进行实名认证
				AndroidUtil.intent(PassportLoginActivity.this, AccountAuthenticationActivity.class, "account", KingSoftAccountData.getInstance().getPassportId());
			} else {
				AndroidUtil.intent(PassportLoginActivity.this, SwitchAccountActivity.class, "account", KingSoftAccountData.getInstance().getPassportId());
				SdkApplication.killActivity();
			}
			ActionCallback.sendCallback();
			
			relativeLayout_all.setVisibility(View.INVISIBLE);
			break;
		case 5:

			// For type 3 the name is replaced with the quick-login id; otherwise the presenter's
			// name is used. With the bind prompt on, the quick-login preference is cleared and the
			// confirmation screen opens without the callback; with it off, auto-login is turned on
			// and the callback is sent.
			if (KingSoftAccountData.getInstance().getAccountType() == 3){
				name = KingSoftAccountData.getInstance().getExpId();
				SdkPreference.setQuickLoginAccount(name);
			}
			if (KingSoftConfig.isTouristPromptBind()) { //游客账号是否提示绑定
				SdkPreference.setIsQuickLogin(false); 
				AndroidUtil.intent(PassportLoginActivity.this,
						QuickLoginConfirmActivity.class, "account", name);
				relativeLayout_all.setVisibility(View.INVISIBLE);
			} else {
				AndroidUtil.intent(PassportLoginActivity.this,
						SwitchAccountActivity.class, "account", name);
				// 快速登录,登陆成功也自动登录
				SdkPreference.setAutoLogin(true);
				SdkApplication.killActivity();
				ActionCallback.sendCallback();
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onFailure(int errorId, String msg) {
		// A failure shows the message and reveals the content, undoing any hiding done for
		// auto-login or a launched screen.
		CommonMethod.runOnUiToast(PassportLoginActivity.this, msg, Toast.LENGTH_LONG);
		relativeLayout_all.setVisibility(View.VISIBLE);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
