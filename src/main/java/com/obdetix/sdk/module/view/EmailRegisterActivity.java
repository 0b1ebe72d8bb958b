/*
 * Registers an account with an email address in two steps on one screen. Panel 1 checks the email
 * address and asks RegisterPresenter for a captcha (type 2). The presenter answers through
 * onSuccess, and code 12 switches to panel 2 and starts a 60-second resend countdown. Panel 2
 * checks the captcha, the password and the agreement box before it submits the shared
 * RegisterBean. CaptchaHandler drives the countdown by posting one message per second, holds the
 * activity only through a SoftReference, and onDestroy clears its queue.
 */
package com.obdetix.sdk.module.view;

import android.content.Context;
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
 * 邮箱注册页面
 */

public class EmailRegisterActivity extends BaseActivity implements IEmailRegisterView,View.OnClickListener {
    /**
     * Message code used by CaptchaHandler for each countdown tick; UPDATE_SEND_TIMER is the delay
     * between ticks in milliseconds.
     */
    private static final int UPDATE_TEXT_MESSAGE = 1;
    private static final int UPDATE_SEND_TIMER = 1000;
    /**
     * Seconds left before resend is enabled again; CaptchaHandler lowers it by one per tick, and
     * resetCaptcha restores it to 60 only once it has reached 0.
     */
    private int captchaCountdown = 60;

    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    private int ks_actionbar_title_rid = 0;
    private int ks_relative_email_register1_rid;
    private int email_register_edit_rid;
    private int ks_register_email_get_captcha_button_rid;
    private int ks_relative_email_register2_rid;
    private int ks_input_email_register_edit_rid;
    private int ks_text_register_email_resend_rid;
    private int ks_input_register_email_edit_rid;
    private int ks_register_email_check_rid;
    private int ks_register_email_button_rid;
    private int ks_web_text_rid;

    private TextView ks_actionbar_title;
    private RelativeLayout ks_relative_email_register1;
    private EditText email_register_edit;
    private Button ks_register_email_get_captcha_button;
    private RelativeLayout ks_relative_email_register2;
    private EditText ks_input_email_register_edit;
    private TextView ks_text_register_email_resend;
    private EditText ks_input_register_email_edit;
    private CheckBox ks_register_email_check;
    private Button ks_register_email_button;
    private TextView ks_web_text;
    private RelativeLayout relativeLayout_all;

    private RegisterPresenter registerPresenter;
    /**
     * One bean carries state across both panels: getVerifyCode stores the email address in it, and
     * the resend and register requests reuse that address later.
     */
    private RegisterBean registerBean;

    /**
     * Kept so CaptchaHandler can resolve the resend string resource through RUtil.
     */
    private Context context;

    private ImageView leftImageView;
    private ImageView rightImageView;


    /**
     * Created in initData; resetCaptcha and the handler itself post to it, and onDestroy empties
     * its queue.
     */
    private CaptchaHandler captchaHandler;

    @Override
    protected void initViews() {
        setContentView(RUtil.getLayout(this, "ks_activity_email_register_view"));
        ks_relative_email_register1_rid = RUtil.getId(this, "ks_relative_email_register1");
        email_register_edit_rid = RUtil.getId(this, "email_register_edit");
        ks_register_email_get_captcha_button_rid = RUtil.getId(this, "ks_register_email_get_captcha_button");
        ks_relative_email_register2_rid = RUtil.getId(this, "ks_relative_email_register2");
        ks_input_email_register_edit_rid = RUtil.getId(this, "ks_input_email_register_edit");
        ks_text_register_email_resend_rid = RUtil.getId(this, "ks_text_register_email_resend");
        ks_input_register_email_edit_rid = RUtil.getId(this, "ks_input_register_email_edit");
        ks_register_email_check_rid = RUtil.getId(this, "ks_register_email_check");
        ks_register_email_button_rid = RUtil.getId(this, "ks_register_email_button");
        ks_web_text_rid = RUtil.getId(this, "ks_web_text");

        ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
        ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
        ks_actionbar_title.setText("邮箱注册");

        passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
        passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");

        leftImageView =(ImageView)findViewById(passport_back_rid);
        leftImageView.setOnClickListener(this);
        rightImageView = (ImageView)findViewById(passport_close_rid);
        rightImageView.setOnClickListener(this);
        ks_relative_email_register1 = (RelativeLayout) findViewById(ks_relative_email_register1_rid);
        email_register_edit = (EditText) findViewById(email_register_edit_rid);
        email_register_edit.setFilters(new InputFilter[]{filter});
        ks_register_email_get_captcha_button = (Button) findViewById(ks_register_email_get_captcha_button_rid);
        ks_register_email_get_captcha_button.setOnClickListener(this);
        ks_relative_email_register2 = (RelativeLayout) findViewById(ks_relative_email_register2_rid);
        ks_input_email_register_edit = (EditText) findViewById(ks_input_email_register_edit_rid);
        ks_text_register_email_resend = (TextView) findViewById(ks_text_register_email_resend_rid);
        ks_text_register_email_resend.setOnClickListener(this);
        ks_input_register_email_edit = (EditText) findViewById(ks_input_register_email_edit_rid);
        ks_input_register_email_edit.setFilters(new InputFilter[]{filter});
        ks_register_email_check = (CheckBox) findViewById(ks_register_email_check_rid);
        // Mirrors the checkbox into the bean's protocol flag, though the register button also
        // reads isChecked() directly before it submits.
        ks_register_email_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ks_register_email_check.isChecked()) {
                    registerBean.setProtocol(true);
                } else {
                    registerBean.setProtocol(false);
                }
            }
        });
        ks_register_email_button = (Button) findViewById(ks_register_email_button_rid);
        ks_register_email_button.setOnClickListener(this);
        ks_web_text = (TextView) findViewById(ks_web_text_rid);
        ks_web_text.setOnClickListener(this);
        int relativeLayout_all_rid = RUtil.getId(this,"ks_relative_all");
        relativeLayout_all = (RelativeLayout)findViewById(relativeLayout_all_rid);
        SdkApplication.addActivity(this);
        // Registers with SdkApplication so SdkApplication.killActivity() can close this screen
        // with the others.
        context =  this;
    }

    @Override
    protected void initData() {
        registerPresenter = new RegisterPresenter(this);
        registerBean = new RegisterBean();
        // The agreement flag starts as true, to match the checkbox before the user touches it.
        registerBean.setProtocol(true);
        captchaHandler = new CaptchaHandler(this);
    }

    public void setHintSize() {
        String label = CommonMethod.getString(this, "ks_pwd");
        String extension = CommonMethod.getString(this, "ks_pwd_extend");
        SpannableString ss = new SpannableString(label + "  " + extension);
        int style0 = RUtil.getStyle(this, "ks_editext_style0");
        int style1 = RUtil.getStyle(this, "ks_editext_style1");
        ss.setSpan(new TextAppearanceSpan(this, style0), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The hint is "label", two spaces, then "extension". The first style covers the label and
        // the second covers everything after it; the +2 counts the spaces. For example, a label of
        // 2 characters and an extension of 5 give a 9-character string with spans [0,2) and [2,9).
        ss.setSpan(new TextAppearanceSpan(this, style1), label.length(), label.length() + extension.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ks_input_register_email_edit.setHint(ss);
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode() {
        // The address must be non-empty and pass StringUtil.isEmail. It is then used as both the
        // passport id and the email, and the send request goes out with type 2.
        String emailNumber = email_register_edit.getText().toString().trim();
        if (TextUtils.isEmpty(emailNumber)) {
            String msg = CommonMethod.getString(this, "email_not_empty");
            CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_SHORT);
            HttpReport.logstatDataReport("register/getMailRegisterCaptchaFailure",msg);
        } else if(!StringUtil.isEmail(emailNumber)){
            String msg = CommonMethod.getString(this, "email_not_right");
            CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_SHORT);
            HttpReport.logstatDataReport("register/getMailRegisterCaptchaFailure",msg);
        }else {
            registerBean.setPassportId(emailNumber);
            registerBean.setEmail(emailNumber);
            registerPresenter.doRegisterSendMsg(this, registerBean, 2);
        }
    }

    @Override
    protected void choicView() {
        // Unlike the binding screen, this one runs the base class's choicView before it shows the
        // root layout.
        super.choicView();
        relativeLayout_all.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == passport_back_rid) {
            HttpReport.logstatDataReport("register/closeMailRegister");
            // Back leaves only from panel 1; from panel 2 it returns to the email step, and the
            // countdown keeps running.
            if (ks_relative_email_register1.getVisibility() == View.VISIBLE) {
                onBackPressed();
            } else {
                ks_relative_email_register1.setVisibility(View.VISIBLE);
                ks_relative_email_register2.setVisibility(View.GONE);
            }
        } else if (v.getId() == passport_close_rid) {
            HttpReport.logstatDataReport("register/closeMailRegister");
            SdkApplication.killActivity();
        } else if (v.getId() == ks_register_email_get_captcha_button_rid) {
            HttpReport.logstatDataReport("register/clickGetMailRegisterCaptcha");
            getVerifyCode();
        } else if (v.getId() == ks_text_register_email_resend_rid) {
            // Resend reuses the email address stored in the bean by getVerifyCode; the control
            // sits on panel 2, which is shown only after code 12.
            registerPresenter.doReSendMsg(this, registerBean, 2);
        } else if (v.getId() == ks_register_email_button_rid) {
            HttpReport.logstatDataReport("register/clickMailRegister");
            String verifCode = ks_input_email_register_edit.getText().toString().trim();
            String password = ks_input_register_email_edit.getText().toString().trim();
            // Checks run in order: captcha present, then the password rule (StringUtil shows its
            // own message), then the agreement box; only when all three pass is the bean filled
            // and registration sent.
            if (TextUtils.isEmpty(verifCode)) {
                String msg = CommonMethod.getString(this, "account_find_password_captcha");
                CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_SHORT);
                HttpReport.logstatDataReport("register/getMailRegisterCaptchaFailure",msg);
            }else if(!StringUtil.isPasswordRegular(this, password)){
                HttpReport.logstatDataReport("register/mailRegisterFailure","密码不合法");
            }else if (!ks_register_email_check.isChecked()) {
                String msg = CommonMethod.getString(this, "not_agree_agreement");
                CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_SHORT);
                HttpReport.logstatDataReport("register/mailRegisterFailure",msg);
            } else {
                registerBean.setVerifCode(verifCode);
                registerBean.setPassword(password);
                registerPresenter.doRegister(this, registerBean, 2);
            }
        }else if (v.getId() == ks_web_text_rid){
            Uri uri = Uri.parse("http://service.example/protocol/help/serviceProtocol");
            Intent it  = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(it);
        }
    }

    @Override
    public void onSuccess(int code, RegisterBean registerBean) {
        // The parameter shadows the field of the same name, so code 19 reads the passport id from
        // the bean the presenter returned.
        switch (code) {
            // Code 12 switches to panel 2 and starts the countdown. The hint is styled only here,
            // after the password field becomes visible.
            case 12:
                ks_relative_email_register1.setVisibility(View.GONE);
                ks_relative_email_register2.setVisibility(View.VISIBLE);
                resetCaptcha();
                setHintSize();
                break;
            // Code 17 restarts only the countdown and keeps the current panel.
            case 17:
                resetCaptcha();
                break;
            case 19:
                // The quick-login record is deleted only when ViewType.getBind() returns 1003.
                if (ViewType.getBind()  == 1003){
                    registerPresenter.deleteQuickLogin(this);
                }
                // Either branch passes the new passport id on. With verification the root layout
                // is hidden and this activity stays; without it, the switch-account screen opens
                // and the registered screens are closed. The callback is sent in both cases.
                if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
                    AndroidUtil.intent(EmailRegisterActivity.this, AccountAuthenticationActivity.class, "account", registerBean.getPassportId());
                    relativeLayout_all.setVisibility(View.INVISIBLE);
                }else {
                    AndroidUtil.intent(EmailRegisterActivity.this, SwitchAccountActivity.class, "account", registerBean.getPassportId());
                    SdkApplication.killActivity();
                }
                ActionCallback.sendCallback();
                break;
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);
    }

    public void resetCaptcha() {
        // A countdown still in progress is not restarted: with 30 seconds left it continues from
        // 30.
        if (captchaCountdown == 0) {
            captchaCountdown = 60;
        }
        // Pending ticks are cleared before the immediate one is posted, so only one chain of
        // delayed messages runs; two chains would take two seconds off per real second.
        captchaHandler.removeMessages(UPDATE_TEXT_MESSAGE);
        captchaHandler.sendEmptyMessage(UPDATE_TEXT_MESSAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //handler延迟消息未到时，销毁页面时及时移除
        captchaHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, with a SoftReference to the activity, so queued messages do not keep the activity
     * strongly reachable. Once the reference is cleared, ticks are dropped.
     */
    private static class CaptchaHandler extends android.os.Handler {

        private SoftReference<EmailRegisterActivity> softReference;

        public CaptchaHandler(EmailRegisterActivity activity) {
            softReference = new SoftReference<EmailRegisterActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (softReference != null && softReference.get() != null) {
                switch (msg.what) {
                    case UPDATE_TEXT_MESSAGE:
                        // Starting from 60, the label shows 60s down to 1s and stays disabled,
                        // posting the next tick 1000 ms later each time. The 61st tick finds 0,
                        // shows the resend text, enables the label and posts nothing further.
                        if (softReference.get().captchaCountdown > 0) {
                            softReference.get().ks_text_register_email_resend.setText(softReference.get().captchaCountdown+"s");
                            softReference.get().ks_text_register_email_resend.setEnabled(false);
                            softReference.get().captchaCountdown--;
                            softReference.get().captchaHandler.sendEmptyMessageDelayed(UPDATE_TEXT_MESSAGE, UPDATE_SEND_TIMER);
                        } else {
                            softReference.get().ks_text_register_email_resend.setText( softReference.get().getString(RUtil.getString(softReference.get().context,"ks_message_resend")));
                            softReference.get().ks_text_register_email_resend.setEnabled(true);
                        }
                        break;
                }
            }

        }

    }

}
