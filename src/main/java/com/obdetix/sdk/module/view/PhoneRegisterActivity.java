/*
 * Runs a two-step phone sign-up screen. The first panel takes a phone number and asks
 * RegisterPresenter to send a code. The second panel takes that code and a password, shows a
 * resend countdown and submits the registration. onClick routes each click by view id to the
 * presenter, which reports back through onSuccess with a step code or through onFailure with a
 * message to toast. A single RegisterBean gathers the number, code, password and agreement flag
 * across both steps, while the nested PhoneHandler ticks the shared countdown field once a second
 * until onDestroy clears it.
 */
package com.obdetix.sdk.module.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.presenter.RegisterPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.RUtil;
import com.obdetix.sdk.utils.StringUtil;

import java.lang.ref.SoftReference;

/**
 * 手机号注册页面
 */
public class PhoneRegisterActivity extends BaseActivity implements
		IPhoneRegisterView, View.OnClickListener {

	/**
	 * Ticks the resend countdown. It is created in initData, and onDestroy clears all of its
	 * pending messages.
	 */
	private PhoneHandler phoneHandler;
	/**
	 * Delay in milliseconds between countdown ticks, so countdown drops by one each second.
	 */
	private static final int UPDATE_SEND_TIMER = 1000;// 更新发信间隔
	private RegisterPresenter registerPresenter;
	/**
	 * Holds every value sent to the presenter across both steps. It is created in initData with
	 * the agreement flag already true, and onClick fills it field by field before each presenter
	 * call.
	 */
	private RegisterBean registerBean;
	/**
	 * Message id for a countdown tick; PhoneHandler ignores any other id.
	 */
	private static final int UPDATE_TEXT_MESSAGE = 1;

	private TextView ks_actionbar_title;
	private int ks_actionbar_title_rid = 0;
	/** 关闭按钮 */
	private int passport_close_rid = 0;
	/** 返回按钮 */
	private int passport_back_rid = 0;
	/** 关闭窗口 ImageView控制 */
	private ImageView rightImageView;
	private ImageView leftImageView;

	/** 发送验证码 */
	private int ks_relative_phone_register1_rid;
	/**
	 * First panel (phone number entry). The back button checks its visibility to tell which step
	 * is showing.
	 */
	private RelativeLayout ks_relative_phone_register1;
	private int phone_register_edit_rid;
	private EditText phone_register_edit;
	private int ks_register_phone_get_captcha_button_rid;
	private Button ks_register_phone_get_captcha_button;

	/** 注册 */
	private int ks_relative_phone_register2_rid;
	/**
	 * Second panel (code, password, agreement). onSuccess swaps it in once the code has been sent.
	 */
	private RelativeLayout ks_relative_phone_register2;
	private int ks_input_phone_register_edit_rid;
	private EditText ks_input_phone_register_edit;
	private int ks_text_register_phone_resend_rid;
	/**
	 * Resend control that doubles as the countdown display: PhoneHandler writes the remaining
	 * seconds here and keeps it disabled until the count reaches zero.
	 */
	private TextView ks_text_register_phone_resend;
	private int ks_input_register_phone_edit_rid;
	private EditText ks_input_register_phone_edit;
	private int ks_register_phone_check_rid;
	private CheckBox ks_register_phone_check;
	private int ks_register_phone_button_rid;
	private Button ks_register_phone_button;
	private int ks_web_text_rid;
	private TextView ks_web_text;
	private int ks_email_register__text_rid;
	private TextView ks_email_register__text;
	/**
	 * Root layout. It is hidden when another screen is opened on top and shown again in choicView.
	 */
	private RelativeLayout relativeLayout_all;
	/**
	 * 重发验证码倒计时（秒）
	 */
	private int countdown = 60;

	@Override
	protected void initViews() {
		// The layout and every view id are looked up by name through RUtil at runtime, so each
		// name here must match a resource the app actually ships.
		setContentView(RUtil.getLayout(this, "ks_activity_phone_register_view"));

		ks_relative_phone_register1_rid = RUtil.getId(this,
				"ks_relative_phone_register1");
		ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
		ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
		ks_actionbar_title
				.setText("手机号注册");
		phone_register_edit_rid = RUtil.getId(this, "phone_register_edit");

		ks_register_phone_get_captcha_button_rid = RUtil.getId(this,
				"ks_register_phone_get_captcha_button");

		ks_relative_phone_register2_rid = RUtil.getId(this,
				"ks_relative_phone_register2");
		ks_input_phone_register_edit_rid = RUtil.getId(this,
				"ks_input_phone_register_edit");
		ks_text_register_phone_resend_rid = RUtil.getId(this,
				"ks_text_register_phone_resend");
		ks_input_register_phone_edit_rid = RUtil.getId(this,
				"ks_input_register_phone_edit");
		ks_register_phone_check_rid = RUtil.getId(this,
				"ks_register_phone_check");
		ks_register_phone_button_rid = RUtil
				.getId(this, "ks_register_phone_button");
		ks_web_text_rid = RUtil.getId(this, "ks_web_text");
		ks_email_register__text_rid = RUtil.getId(this,
				"ks_email_register__text");

		passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
		passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");

		leftImageView = (ImageView) findViewById(passport_back_rid);
		leftImageView.setOnClickListener(this);
		rightImageView = (ImageView) findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);

		ks_relative_phone_register1 = (RelativeLayout) findViewById(ks_relative_phone_register1_rid);

		phone_register_edit = (EditText) findViewById(phone_register_edit_rid);
		phone_register_edit.setFilters(new InputFilter[] { filter });
		ks_register_phone_get_captcha_button = (Button) findViewById(ks_register_phone_get_captcha_button_rid);
		ks_register_phone_get_captcha_button.setOnClickListener(this);

		ks_relative_phone_register2 = (RelativeLayout) findViewById(ks_relative_phone_register2_rid);
		ks_input_phone_register_edit = (EditText) findViewById(ks_input_phone_register_edit_rid);
		ks_input_phone_register_edit.setFilters(new InputFilter[] { filter });
		ks_text_register_phone_resend = (TextView) findViewById(ks_text_register_phone_resend_rid);
		ks_text_register_phone_resend.setOnClickListener(this);

		// 输入密码
		ks_input_register_phone_edit = (EditText) findViewById(ks_input_register_phone_edit_rid);
		ks_input_register_phone_edit.setFilters(new InputFilter[] { filter });
		// 同意协议
		ks_register_phone_check = (CheckBox) findViewById(ks_register_phone_check_rid);
		// Keeps the bean's agreement flag in step with the box. Because the listener dereferences
		// registerBean, initData must have created the bean before the box can be toggled.
		ks_register_phone_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (ks_register_phone_check.isChecked()) {
					registerBean.setProtocol(true);
				} else {
					registerBean.setProtocol(false);
				}
			}
		});

		ks_register_phone_button = (Button) findViewById(ks_register_phone_button_rid);
		ks_register_phone_button.setOnClickListener(this);

		ks_web_text = (TextView) findViewById(ks_web_text_rid);
		ks_web_text.setOnClickListener(this);

		ks_email_register__text = (TextView) findViewById(ks_email_register__text_rid);
		ks_email_register__text.setOnClickListener(this);
		int relativeLayout_all_rid = RUtil
				.getId(this, "ks_relative_all");
		relativeLayout_all = (RelativeLayout) findViewById(relativeLayout_all_rid);
	}

	@Override
	protected void initData() {
		// Creates the handler, presenter and bean here; the click, success and countdown code all
		// rely on these three being non-null.
		phoneHandler = new PhoneHandler(this);
		registerPresenter = new RegisterPresenter(this);
		registerBean = new RegisterBean();
		// The bean starts with the agreement accepted. The register button still checks the
		// checkbox itself, not this flag.
		registerBean.setProtocol(true);
		SdkApplication.addActivity(this);
	}

	@Override
	protected void choicView() {
		super.choicView();
		// Re-shows the root that onClick and onSuccess hide before opening another screen.
		relativeLayout_all.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the password hint in two styled parts. hint1 gets the large style over [0, len1); the
	 * two spaces plus hint2 get the small style over [len1, len1+len2+2). For example, a 4-char
	 * hint1 and a 6-char hint2 give a 12-char string with spans 0–4 and 4–12, covering all of it.
	 */
	public void setHintSize() {
		String hint1 = CommonMethod.getString(this, "ks_pwd");
		String hint2 = CommonMethod.getString(this, "ks_pwd_extend");
		SpannableString styledText = new SpannableString(hint1 + "  " + hint2);
		int styleLarge = RUtil.getStyle(this, "ks_editext_style0");
		int styleSmall = RUtil.getStyle(this, "ks_editext_style1");
		// SPAN_EXCLUSIVE_EXCLUSIVE: text typed at either edge does not take the
		// style.
		styledText.setSpan(new TextAppearanceSpan(this, styleLarge), 0,
				hint1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, styleSmall),
				hint1.length(), hint1.length() + hint2.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Only onSuccess calls this, when panel two opens, so the hint is styled just as the
		// password field first appears.
		ks_input_register_phone_edit.setHint(styledText);
	}

	@Override
	public void onClick(View v) {

		// Back steps from panel two to panel one; it leaves the screen through onBackPressed only
		// when panel one is already showing.
		if (v.getId() == passport_back_rid) {
			HttpReport.logstatDataReport("register/closePhoneRegister");
			if (ks_relative_phone_register1.getVisibility() == View.VISIBLE) {
				onBackPressed();
			} else {
				ks_relative_phone_register1.setVisibility(View.VISIBLE);
				ks_relative_phone_register2.setVisibility(View.GONE);
			}
		} else if (v.getId() == passport_close_rid) {
			HttpReport.logstatDataReport("register/closePhoneRegister");
			SdkApplication.killActivity();

		} else if (v.getId() == ks_email_register__text_rid) {
			HttpReport.logstatDataReport("register/enterMailRegister");
			AndroidUtil.intent(PhoneRegisterActivity.this,
					EmailRegisterActivity.class, "", "");
			// Hides this screen's content while the email screen is on top; choicView shows it
			// again.
			relativeLayout_all.setVisibility(View.INVISIBLE);
			// 帐号是否合法
		} else if (v.getId() == ks_register_phone_get_captcha_button_rid) {

			HttpReport.logstatDataReport("register/clickGetPhoneRegisterCaptcha");
			// The number is trimmed, then checked for emptiness before format, so each case gets
			// its own message. Either failure is logged and returns before any request is sent.
			String phoneNumber = phone_register_edit.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				String msg = CommonMethod.getString(PhoneRegisterActivity.this,
						"ks_phone_not_empty");
				CommonMethod.runOnUiToast(PhoneRegisterActivity.this, msg, Toast.LENGTH_LONG);
				HttpReport.logstatDataReport(
						"register/getPhoneRegisterCaptchaFailure", msg);
				return;
			} else if (!AndroidUtil.isPhoneNumberValid(phoneNumber)) {
				String msg = CommonMethod.getString(PhoneRegisterActivity.this,
						"ks_phone_error");
				CommonMethod.runOnUiToast(PhoneRegisterActivity.this, msg, Toast.LENGTH_SHORT);
				HttpReport.logstatDataReport(
						"register/getPhoneRegisterCaptchaFailure", msg);
				return;
			}
			// The phone number is stored as both passport id and phone. Code 18 in onSuccess later
			// reads the passport id back to open account authentication.
			registerBean.setPassportId(phoneNumber);
			registerBean.setPhone(phoneNumber);
			registerPresenter.doRegisterSendMsg(PhoneRegisterActivity.this,
					registerBean, 1);
		} else if (v.getId() == ks_text_register_phone_resend_rid) {
			// Resend reuses the bean as filled by the earlier send, with no new validation.
			// PhoneHandler keeps this control disabled while the countdown runs.
			registerPresenter.doReSendMsg(
					PhoneRegisterActivity.this, registerBean, 1);
		}
		else if (v.getId() == ks_register_phone_button_rid) {
			HttpReport.logstatDataReport("register/clickPhoneRegister");
			// Checks run in the order code, password, agreement, and the first failure ends the
			// click. The password failure is only reported here, with no toast from this method.
			String verifCode = ks_input_phone_register_edit.getText().toString()
					.trim();
			String password = ks_input_register_phone_edit.getText().toString()
					.trim();
			if (TextUtils.isEmpty(verifCode)) {
				String msg = CommonMethod.getString(PhoneRegisterActivity.this,
						"account_find_password_captcha");
				CommonMethod.runOnUiToast(PhoneRegisterActivity.this, msg, Toast.LENGTH_SHORT);
				HttpReport.logstatDataReport("register/phoneRegisterFailure",
						msg);
				return;
			} else if (!StringUtil.isPasswordRegular(PhoneRegisterActivity.this,
					password)) {
				HttpReport.logstatDataReport("register/phoneRegisterFailure",
						"密码不合法");
				return;
			} else if (!ks_register_phone_check.isChecked()) {
				// This check reads the checkbox directly, not the bean's protocol flag.
				String msg = CommonMethod.getString(PhoneRegisterActivity.this,
						"not_agree_agreement");
				CommonMethod.runOnUiToast(PhoneRegisterActivity.this, msg, Toast.LENGTH_SHORT);
				HttpReport.logstatDataReport("register/phoneRegisterFailure",
						msg);
				return;
			}
			// Code and password reach the bean only after all three checks pass.
			registerBean.setVerifCode(verifCode);
			registerBean.setPassword(password);
			registerPresenter
					.doRegister(PhoneRegisterActivity.this, registerBean, 1);
		} else if (v.getId() == ks_web_text_rid) {
			// Hands the agreement page to whichever app handles ACTION_VIEW for this address.
			Uri uri = Uri
					.parse("http://service.example/protocol/help/serviceProtocol");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	@Override
	public void onSuccess(int code, RegisterBean registerBean) {
		// The registerBean parameter shadows the field, so code 18 reads the passport id from the
		// bean the presenter hands back. Code 11 moves to panel two and starts the countdown, 16
		// only restarts the countdown, and any other code is ignored. In code 18, bind marker 1003
		// is the value QuickLoginConfirmActivity and QuickPayConfirmActivity set before opening
		// the register-and-bind path; it makes the presenter's deleteQuickLogin run first.
		switch (code) {
		// 手机号注册下一步
		case 11:
			ks_relative_phone_register1.setVisibility(View.GONE);
			ks_relative_phone_register2.setVisibility(View.VISIBLE);
			setHintSize();
			// Starting the countdown here keeps resend disabled from the moment panel two appears.
			resetCaptcha();
			break;
		case 16:
			resetCaptcha();
			break;
		// 手机号注册完成
		case 18:
			// 是绑定请求则先解绑
			if (ViewType.getBind() == 1003)
				registerPresenter.deleteQuickLogin(PhoneRegisterActivity.this);

			// 完成后，根据参数情况确定下一步情况
			if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
				// When the account data asks for an identity check, AccountAuthenticationActivity
				// opens with the passport id under key "account" and this root is hidden.
				// Otherwise killActivity closes the flow. In both branches
				// ActionCallback.sendCallback runs afterwards.
				AndroidUtil.intent(PhoneRegisterActivity.this,
						AccountAuthenticationActivity.class, "account",
						registerBean.getPassportId());
				relativeLayout_all.setVisibility(View.INVISIBLE);
			} else {
				SdkApplication.killActivity();
			}
			// 请求完成
			ActionCallback.sendCallback();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int code, String msg) {
		// A failure at any step only shows the presenter's message; the visible panel and the
		// countdown stay as they were.
		CommonMethod.runOnUiToast(PhoneRegisterActivity.this, msg, Toast.LENGTH_LONG);
	}

	/**
	 * Restarts from 60 only when a previous run has reached zero; a call during a running count
	 * keeps the remaining seconds. The first tick comes after one second, so from 60 the label
	 * shows 60s down to 1s, and the 61st tick, about 61 seconds after this call, enables resend
	 * again.
	 */
	public void resetCaptcha() {
		if (countdown == 0) {
			countdown = 60;
		}
		phoneHandler.sendEmptyMessageDelayed(UPDATE_TEXT_MESSAGE,
				UPDATE_SEND_TIMER);
	}

	/**
	 * 验证码重发倒计时
	 */
	private static class PhoneHandler extends Handler {

		/**
		 * A soft reference, so queued ticks do not keep a finished activity reachable; once it is
		 * cleared, each tick does nothing.
		 */
		private SoftReference<PhoneRegisterActivity> softReference;

		public PhoneHandler(PhoneRegisterActivity activity) {
			softReference = new SoftReference<PhoneRegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (softReference != null && softReference.get() != null) {
				switch (msg.what) {
				case UPDATE_TEXT_MESSAGE:
					if (softReference.get().countdown > 0) {
						// Dropping other pending ticks first stops the count from falling twice a
						// second when resetCaptcha is called again mid-run: the next tick removes
						// the extra message and posts only one new one.
						softReference.get().phoneHandler
								.removeMessages(UPDATE_TEXT_MESSAGE);
						softReference.get().ks_text_register_phone_resend
								.setText(softReference.get().countdown + "s");
						softReference.get().ks_text_register_phone_resend
								.setEnabled(false);
						// The decrement comes after the label is set, so the label shows the value
						// from before this tick.
						softReference.get().countdown--;
						softReference.get().phoneHandler.sendEmptyMessageDelayed(UPDATE_TEXT_MESSAGE,
								UPDATE_SEND_TIMER);
					} else {
						// At zero no new tick is posted, which ends the loop until resetCaptcha
						// runs again.
						softReference.get().ks_text_register_phone_resend
								.setText(softReference.get().getString(RUtil.getString(softReference.get(),"ks_message_resend")));
						softReference.get().ks_text_register_phone_resend
								.setEnabled(true);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every pending tick so none fires on the views of a destroyed screen.
		phoneHandler.removeCallbacksAndMessages(null);
	}
	

}
