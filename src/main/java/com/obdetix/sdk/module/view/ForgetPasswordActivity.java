/*
 * Runs a two-step password recovery screen. The first panel takes an account name and asks the
 * presenter for a captcha. The second panel takes the captcha and a new password and asks the
 * presenter to reset it. Both panels live in one layout and only their visibility changes, so the
 * back button and the report keys depend on which panel is showing. Presenter results come back
 * through onSuccess and onFailure: code 7 moves to the second panel and starts the resend
 * countdown, which a static Handler drives by ticking once a second, lowering the activity's
 * counter and re-enabling the resend text at zero.
 */
package com.obdetix.sdk.module.view;

import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.presenter.ForgetPasswordPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.RUtil;
import com.obdetix.sdk.utils.StringUtil;

import java.lang.ref.SoftReference;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener,IForgetPasswordView{
	
//	重新发送的计时
	private static final int UPDATE_TEXT_MESSAGE = 1;
	/**
	 * Delay in milliseconds between countdown ticks, so a countdown of 60 takes about one minute
	 * before resend becomes clickable again.
	 */
	private static final int UPDATE_SEND_TIMER = 1000;
	/**
	 * View ids are resolved by resource name at runtime through RUtil rather than compile-time
	 * constants, so onClick compares against these stored ints; they stay 0 until initViews runs.
	 */
	private int passport_close_rid = 0;
	private int passport_back_rid = 0;
	private int ks_relative_forget1_rid = 0;
	private int passport_fogetpwd_edit_rid = 0;
	private int ks_passport_forget_pwd_button_rid = 0;
	private int ks_actionbar_title_rid = 0;
	private int ks_relative_forget2_rid = 0;
	private int ks_input_fogetpwd_edit_rid = 0;
	private int ks_text_explain_result_rid = 0;
	private int ks_text_resend_rid = 0;
	private int ks_input_refogetpwd_edit_rid = 0;
	private int ks_passport_forget_pwd_button_positive_rid = 0;
	private ImageView leftImageView = null;
	private ImageView rightImageView = null;
	private RelativeLayout ks_relative_forget1 = null;
	private EditText passport_fogetpwd_edit = null;
	private Button ks_passport_forget_pwd_button = null;
	private RelativeLayout ks_relative_forget2 = null;
//	验证码
	private EditText ks_input_fogetpwd_edit = null;
	private TextView ks_text_explain_result = null;
//	重新发送验证码
	private TextView ks_text_resend = null;
//	新密码
	private EditText ks_input_refogetpwd_edit = null;
	private Button ks_passport_forget_pwd_button_positive;
//	actionbar 中间的text
	private TextView ks_actionbar_title = null;
	
	/**
	 * Carries the account, captcha and new password between the two steps; it is replaced by the
	 * bean returned with success code 7, so later resend and reset calls use that returned object.
	 */
	private ForgetpwdBean mForgetpwdBean = null;
	private ForgetPasswordPresenter mForgetPasswordPresenter = null;
	/**
	 * Created in initData rather than initViews, so resetCaptcha and onDestroy rely on initData
	 * having run first.
	 */
	private ForgetPasswordHandler forgetPasswordHandler = null;
	private RelativeLayout relativeLayout_all;
	
//	计时
	private int countdown = 60;

	@Override
	protected void initViews() {
		 setContentView(RUtil.getLayout(this, "ks_activity_forgetpwd_view"));
		passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
		passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
		ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");

		ks_actionbar_title = (TextView)findViewById(ks_actionbar_title_rid);
		ks_actionbar_title.setText(CommonMethod.getString(this, "ks_forget_pwd"));
		
		ks_relative_forget1_rid = RUtil.getId(this, "ks_relative_forget1");
		passport_fogetpwd_edit_rid = RUtil.getId(this, "passport_fogetpwd_edit");
		ks_passport_forget_pwd_button_rid = RUtil.getId(this, "ks_passport_forget_pwd_button");
		
		ks_relative_forget2_rid = RUtil.getId(this, "ks_relative_forget2");
		ks_input_fogetpwd_edit_rid = RUtil.getId(this, "ks_input_fogetpwd_edit");
		ks_text_explain_result_rid = RUtil.getId(this, "ks_text_explain_result");
		ks_text_resend_rid = RUtil.getId(this, "ks_text_resend");
		ks_input_refogetpwd_edit_rid = RUtil.getId(this, "ks_input_refogetpwd_edit");
		ks_passport_forget_pwd_button_positive_rid = RUtil.getId(this, "ks_passport_forget_pwd_button_positive");
		
		leftImageView = (ImageView)findViewById(passport_back_rid);
		leftImageView.setOnClickListener(this);
		
		rightImageView = (ImageView)findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);
		
		ks_relative_forget1 = (RelativeLayout)findViewById(ks_relative_forget1_rid);
		
		passport_fogetpwd_edit = (EditText)findViewById(passport_fogetpwd_edit_rid);
		// The same filter instance is applied to the account, captcha and password fields, so
		// whatever input rule it enforces is shared by all three.
		passport_fogetpwd_edit.setFilters(new InputFilter[] {filter});
		
		ks_passport_forget_pwd_button = (Button)findViewById(ks_passport_forget_pwd_button_rid);
		ks_passport_forget_pwd_button.setOnClickListener(this);
		
		ks_relative_forget2 = (RelativeLayout)findViewById(ks_relative_forget2_rid);
		// The second panel starts hidden, so the screen always opens on the account step whatever
		// the layout itself sets.
		ks_relative_forget2.setVisibility(View.GONE);
		
		ks_input_fogetpwd_edit = (EditText)findViewById(ks_input_fogetpwd_edit_rid);
		ks_input_fogetpwd_edit.setFilters(new InputFilter[] {filter});
		
		ks_text_explain_result = (TextView)findViewById(ks_text_explain_result_rid);
		ks_text_resend = (TextView)findViewById(ks_text_resend_rid);
		ks_text_resend.setOnClickListener(this);
		
		ks_input_refogetpwd_edit = (EditText)findViewById(ks_input_refogetpwd_edit_rid);
		ks_input_refogetpwd_edit.setFilters(new InputFilter[] {filter});
		
		ks_passport_forget_pwd_button_positive = (Button)findViewById(ks_passport_forget_pwd_button_positive_rid);
		ks_passport_forget_pwd_button_positive.setOnClickListener(this);
		
		// Prefills the account passed by the login screen under the passport_id key; an empty
		// value leaves the field as the layout defines it.
		if (!TextUtils.isEmpty(getBundle("passport_id"))) {
			passport_fogetpwd_edit.setText(getBundle("passport_id"));
		}
		
		int relativeLayout_all_rid = RUtil.getId(ForgetPasswordActivity.this, "ks_relative_all");
	    relativeLayout_all = (RelativeLayout) findViewById(relativeLayout_all_rid);
		
		// Registered with SdkApplication, whose killActivity is called by the close button and by
		// the code 9 path.
		SdkApplication.addActivity(this);
	}

	@Override
	protected void initData() {
		forgetPasswordHandler = new ForgetPasswordHandler(ForgetPasswordActivity.this);
		mForgetPasswordPresenter = new ForgetPasswordPresenter(ForgetPasswordActivity.this);
		mForgetpwdBean = new ForgetpwdBean();
	}
	@Override
	protected void choicView() {
		super.choicView();

		// Shows the root layout, which the identity-verification branch of code 9 sets INVISIBLE
		// when it launches the next screen.
		relativeLayout_all.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置新密码输入框hint的样式
	 */
	public void setHintSize() {
		
		String hint1 = CommonMethod.getString(this, "ks_pwd");
		String hint2 = CommonMethod.getString(this, "ks_pwd_extend");

		// Two spaces separate the parts, and the span math below counts them: with hint1 of length
		// 4 and hint2 of length 8 the text has 14 characters, the first style covers 0 to 4 and
		// the second covers 4 to 14, so the spaces take the second style.
		SpannableString styledText = new SpannableString(hint1 + "  " + hint2);
		
		
		int ks_editext_style0 = RUtil.getStyle(ForgetPasswordActivity.this, "ks_editext_style0");
		int ks_editext_style1 = RUtil.getStyle(ForgetPasswordActivity.this, "ks_editext_style1");
		
		styledText.setSpan(new TextAppearanceSpan(ForgetPasswordActivity.this, ks_editext_style0), 0, hint1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(ForgetPasswordActivity.this, ks_editext_style1), hint1.length(),hint1.length() + hint2.length() + 2 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ks_input_refogetpwd_edit.setHint(styledText);
	}

	
	@Override
	public void onClick(View v) {
		// Back steps within the activity: on the first panel it leaves the screen, on the second
		// it only swaps the panels back, keeping the entered account and the bean.
		if (v.getId() == passport_back_rid) {// 返回键
			
			if (ks_relative_forget1.getVisibility() == View.VISIBLE) {
				onBackPressed();
				
				HttpReport.logstatDataReport("forgetPassword/closeForgetPassword");
			} else {
				ks_relative_forget1.setVisibility(View.VISIBLE);
				ks_relative_forget2.setVisibility(View.GONE);
				HttpReport.logstatDataReport("forgetPassword/closeResetPassword");
			}
		} else if (v.getId() == passport_close_rid) {// 右上角关闭按钮

			// The report key follows whichever panel is visible at the moment of closing.
			SdkApplication.killActivity();
			if (ks_relative_forget1.getVisibility() == View.VISIBLE) {
				HttpReport.logstatDataReport("forgetPassword/closeForgetPassword");
			} else {
				HttpReport.logstatDataReport("forgetPassword/closeResetPassword");
			}
		} else if (v.getId() == ks_passport_forget_pwd_button_rid) {
			
			HttpReport.logstatDataReport("forgetPassword/enterResetPassword");
			String account = passport_fogetpwd_edit.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				String msg = CommonMethod.getString(this, "ks_account_pwd_not_empty");
				CommonMethod.runOnUiToast(ForgetPasswordActivity.this, msg, Toast.LENGTH_LONG);
				HttpReport.logstatDataReport("forgetPassword/getForgetPasswordCaptchaFailure", msg);
				return;
			}
			// An empty account is rejected above with a toast; a non-empty one that fails
			// isAccountRegular is only reported here, with no toast from this method.
			if (StringUtil.isAccountRegular(ForgetPasswordActivity.this, account)) {
				mForgetpwdBean.setPassportId(account);
				mForgetPasswordPresenter.doForgetPassword(
						ForgetPasswordActivity.this, mForgetpwdBean);
			}else{
				HttpReport.logstatDataReport("forgetPassword/getForgetPasswordCaptchaFailure", "用户名不合法");
			}
			
        } else if (v.getId() == ks_text_resend_rid) {
			// 重新发送验证码
			mForgetPasswordPresenter.doForgetPassword(
					ForgetPasswordActivity.this, mForgetpwdBean); 
			// The resend text is disabled while counting, so this click normally arrives with
			// countdown at 0 and resetCaptcha restarts it at 60. The request reuses
			// mForgetpwdBean, which already holds the account from the first step.
			resetCaptcha();
		} else if (v.getId() == ks_passport_forget_pwd_button_positive_rid) {// 修改密码
			HttpReport.logstatDataReport("forgetPassword/clickResetPassword");
			String verifCode = ks_input_fogetpwd_edit.getText().toString().trim();
			String newPassword = ks_input_refogetpwd_edit.getText().toString().trim();
			// Only the captcha is checked for emptiness here; an empty password is left to
			// isPasswordRegular.
			if (TextUtils.isEmpty(verifCode)) {
				String msg = CommonMethod.getString(this, "ks_captcha");
				CommonMethod.runOnUiToast(ForgetPasswordActivity.this, msg, Toast.LENGTH_LONG);
				HttpReport.logstatDataReport("forgetPassword/resetPasswordFailure", msg);
				return;
			}

			if (StringUtil.isPasswordRegular(ForgetPasswordActivity.this, newPassword)) {
				// Bean fields are set only after validation passes, so a rejected attempt leaves
				// the previous captcha and password in the bean.
				mForgetpwdBean.setVerifCode(verifCode);
				mForgetpwdBean.setPwd(newPassword);
				mForgetPasswordPresenter.resetPwd( // 重置密码
						ForgetPasswordActivity.this, mForgetpwdBean);
			}else{
				HttpReport.logstatDataReport("forgetPassword/resetPasswordFailure", "密码不合法");
			}
		}
	}

	@Override
	public void onSuccess(int code, ForgetpwdBean forgetpwdBean) {
		// Codes other than 7 and 9 are ignored; failures arrive through onFailure instead.
		switch (code) {
		case 7:
			ks_relative_forget2.setVisibility(View.VISIBLE);
			ks_relative_forget1.setVisibility(View.GONE);
			//hint字段
			setHintSize();
			
			
			// Replacing the bean must come before updateResetPassword, which reads the display
			// name from it for the explanation text.
			mForgetpwdBean = forgetpwdBean;
			updateResetPassword();

			break;
		case 9:
			// After a successful reset, the account id from the first step is sent either to
			// identity verification, hiding this screen's content but keeping the activity, or to
			// the account switch screen, in which case the callback is sent and killActivity is
			// called.
			if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
				AndroidUtil.intent(ForgetPasswordActivity.this,
						AccountAuthenticationActivity.class, "account",
						mForgetpwdBean.getPassportId());
				relativeLayout_all.setVisibility(View.INVISIBLE);
			} else {
				AndroidUtil.intent(ForgetPasswordActivity.this,
						SwitchAccountActivity.class, "account",
						mForgetpwdBean.getPassportId());
				ActionCallback.sendCallback();
				SdkApplication.killActivity();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int errorId, String msg) {
		// A failure only shows the message; the panels and the countdown keep their state so the
		// user can retry.
		CommonMethod.runOnUiToast(ForgetPasswordActivity.this, msg, Toast.LENGTH_LONG);
	}

	// 重置密码的提醒信息
	private void updateResetPassword() {

		// The ks_captcha_send format string receives the display form of the passport from the
		// returned bean, and then the countdown starts.
		ks_text_explain_result.setText(String.format(getString(RUtil.getString(ForgetPasswordActivity.this, "ks_captcha_send")), mForgetpwdBean.getPassportDisplay()));
		resetCaptcha();

	}
	public void resetCaptcha() {
		// Restarts at 60 only after a finished countdown. A call while counting, say at 42, keeps
		// the value: the immediate message shows 42s and lowers it to 41, and the handler's
		// removeMessages drops the pending delayed tick so only one one-second chain continues.
		if (countdown == 0) {
			countdown = 60;
		}
		forgetPasswordHandler.sendEmptyMessage(UPDATE_TEXT_MESSAGE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so the handler stops touching the views after destroy; the soft
		// reference alone would let them run until the activity is collected.
		forgetPasswordHandler.removeCallbacksAndMessages(null);
	}
	
	
	/**
	 * Static and holding the activity only through a SoftReference, so queued delayed messages
	 * keep no strong reference to it; each tick first checks that the referent still exists.
	 */
	private static class ForgetPasswordHandler extends Handler {
		
		private SoftReference<ForgetPasswordActivity> softReference = null;

		public ForgetPasswordHandler(ForgetPasswordActivity forgetPasswordActivity) {
			softReference = new SoftReference<ForgetPasswordActivity>(forgetPasswordActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (softReference != null && softReference.get() != null) {
				switch (msg.what) {
				case UPDATE_TEXT_MESSAGE: // 重新发送按钮倒计时
					if (softReference.get().countdown > 0) {
						// Removing any pending tick before posting the next one keeps a single
						// countdown chain even when resetCaptcha adds a message mid-count.
						softReference.get().forgetPasswordHandler.removeMessages(UPDATE_TEXT_MESSAGE);
						softReference.get().ks_text_resend.setText(softReference.get().countdown + "s");
						
						softReference.get().ks_text_resend.setEnabled(false);

						// The shown value is read before the decrement, so a count from 60
						// displays 60s down to 1s, and the next tick, with countdown at 0, takes
						// the else branch.
						softReference.get().countdown--;
						softReference.get().forgetPasswordHandler.sendEmptyMessageDelayed(UPDATE_TEXT_MESSAGE, UPDATE_SEND_TIMER);
					} else {
						// At zero no further message is posted, which ends the chain until
						// resetCaptcha sends a new one.
						softReference.get().ks_text_resend.setText(softReference.get().getString(RUtil.getString(softReference.get(), "ks_message_resend")));
						softReference.get().ks_text_resend.setEnabled(true);
					}

					break;
				default:
					break;

				}

			}

		}
	}
}
