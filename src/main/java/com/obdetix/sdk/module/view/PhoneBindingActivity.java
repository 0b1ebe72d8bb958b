/*
 * Binds a phone number to the passport id with an SMS captcha, then either opens identity
 * verification or calls SdkApplication.killActivity. onClick validates the typed phone (and
 * captcha) and passes a shared PhoneBindingBean to PhoneBindingPresenter, which reports back
 * through onSuccess and onFailure. Success code 27 starts a resend countdown driven by
 * PhoneBindingHandler, which ticks once per second and holds the activity through a SoftReference.
 * Code 29 marks the phone as bound. onDestroy drops pending ticks, and onResume shows the content
 * again after it was hidden for the verification step.
 */
package com.obdetix.sdk.module.view;

import android.os.Handler;
import android.os.Message;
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
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.presenter.PhoneBindingPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.RUtil;

import java.lang.ref.SoftReference;

public class PhoneBindingActivity extends BaseActivity implements IPhoneBindingView, View.OnClickListener {
    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    private int ks_actionbar_title_rid = 0;
    private int ks_input_phone_edit_rid = 0;
    private int ks_text_resend_rid = 0;
    private int ks_input_captcha_edit_rid = 0;
    private int ks_positive_button_rid = 0;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView ks_actionbar_title;
    private EditText ks_input_phone_edit;
    private TextView ks_text_resend;
    private EditText ks_input_captcha_edit;
    private Button ks_positive_button;


    private static final int UPDATE_TEXT_MESSAGE = 1;
    private static final int UPDATE_SEND_TIMER = 1000;
    /**
     * Seconds left before the resend text is enabled again. The handler decrements it, and
     * resetCaptcha restores 60 only once it has reached 0.
     */
    private int countdown = 60;


    private PhoneBindingHandler phoneBindingHandler;
    /**
     * One bean is reused for both requests. The captcha request fills passport id and phone, and
     * the binding request also sets captcha and token.
     */
    private PhoneBindingBean mPhoneBindingBean;
    private String passportId;
    private PhoneBindingPresenter mPhoneBindingPresenter;

    private RelativeLayout relativeLayout_all;


    @Override
    protected void initViews() {
        setContentView(RUtil.getLayout(this, "ks_activity_phone_binding_view"));

        passport_close_rid = RUtil.getId(PhoneBindingActivity.this, "ks_actionbar_right");
        passport_back_rid = RUtil.getId(PhoneBindingActivity.this, "ks_actionbar_left_img");
        ks_actionbar_title_rid = RUtil.getId(PhoneBindingActivity.this, "ks_actionbar_title");

        ks_input_phone_edit_rid = RUtil.getId(PhoneBindingActivity.this, "ks_input_phone_edit");
        ks_text_resend_rid = RUtil.getId(this, "ks_text_resend");
        ks_input_captcha_edit_rid = RUtil.getId(this, "ks_input_captcha_edit");
        ks_positive_button_rid = RUtil.getId(this, "ks_positive_button");


        leftImageView = (ImageView) findViewById(passport_back_rid);
        leftImageView.setOnClickListener(this);
        rightImageView = (ImageView) findViewById(passport_close_rid);
        rightImageView.setOnClickListener(this);
        ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
        ks_actionbar_title.setText("绑定手机号");


        ks_input_phone_edit = (EditText) findViewById(ks_input_phone_edit_rid);
        // setFilters replaces any filters from the layout, including an XML maxLength, with filter
        // alone. The captcha field gets the same one.
        ks_input_phone_edit.setFilters(new InputFilter[]{filter});

        ks_text_resend = (TextView) findViewById(ks_text_resend_rid);
        ks_text_resend.setOnClickListener(this);

        ks_input_captcha_edit = (EditText) findViewById(ks_input_captcha_edit_rid);
        ks_input_captcha_edit.setFilters(new InputFilter[]{filter});

        ks_positive_button = (Button) findViewById(ks_positive_button_rid);
        ks_positive_button.setOnClickListener(this);


        int relativeLayout_all_rid = RUtil.getId(PhoneBindingActivity.this, "ks_relative_all");
        relativeLayout_all = (RelativeLayout) findViewById(relativeLayout_all_rid);

    }

    @Override
    protected void initData() {
        phoneBindingHandler = new PhoneBindingHandler(this);
        mPhoneBindingPresenter = new PhoneBindingPresenter(this);
        mPhoneBindingBean = new PhoneBindingBean();
        // Passport id from the "account" extra. It is copied into the bean on every request and
        // forwarded to AccountAuthenticationActivity after binding.
        passportId = getBundle("account");

        SdkApplication.addActivity(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == passport_back_rid) {
            onBackPressed();
            HttpReport.logstatDataReport("bindPhone/closeBindPhone");

        } else if (v.getId() == passport_close_rid) {
            SdkApplication.killActivity();
            HttpReport.logstatDataReport("bindPhone/closeBindPhone");

        } else if (v.getId() == ks_text_resend_rid) {
            // The click is reported before validation, so every tap counts even when it fails. An
            // empty phone gets a long toast and an invalid one a short toast, and each failure is
            // reported with the shown message.
            HttpReport.logstatDataReport("bindPhone/clickGetBindPhoneCaptcha");

            String phone = ks_input_phone_edit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                String msg = CommonMethod.getString(this, "ks_phone_not_empty");
                CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);
                HttpReport.logstatDataReport("bindPhone/getBindPhoneCaptchaFailure", msg);

            } else if (!AndroidUtil.isPhoneNumberValid(phone)) {
                String msg = CommonMethod.getString(this, "ks_phone_error");
                CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_SHORT);
                HttpReport.logstatDataReport("bindPhone/getBindPhoneCaptchaFailure", msg);

            } else {
                mPhoneBindingBean.setPassportId(passportId);
                mPhoneBindingBean.setPhone(phone);
                // No countdown starts here. It begins only when the presenter reports success code
                // 27.
                mPhoneBindingPresenter.doSendMsg(this, mPhoneBindingBean);
            }
        } else if (v.getId() == ks_positive_button_rid) {
            HttpReport.logstatDataReport("bindPhone/clickBindPhone");

            String phone = ks_input_phone_edit.getText().toString().trim();
            String captha = ks_input_captcha_edit.getText().toString().trim();
            // Checks run in the order phone empty, phone invalid, captcha empty, so only the first
            // problem is shown and reported.
            if (TextUtils.isEmpty(phone)) {
                String msg = CommonMethod.getString(this, "ks_phone_not_empty");
                CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);
                HttpReport.logstatDataReport("bindPhone/bindPhoneFailure", msg);

            } else if (!AndroidUtil.isPhoneNumberValid(phone)) {
                String msg = CommonMethod.getString(this, "ks_phone_error");
                CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_SHORT);
                HttpReport.logstatDataReport("bindPhone/bindPhoneFailure", msg);

            } else if (TextUtils.isEmpty(captha)) {
                String msg = CommonMethod.getString(this, "ks_captcha");
                CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);
                HttpReport.logstatDataReport("bindPhone/bindPhoneFailure", msg);

            } else {
                mPhoneBindingBean.setPassportId(passportId);
                mPhoneBindingBean.setCaptcha(captha);
                mPhoneBindingBean.setPhone(phone);
                mPhoneBindingBean.setToken(KingSoftAccountData.getInstance().getPassportToken());
                mPhoneBindingPresenter.doPhoneBinding(this, mPhoneBindingBean);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 绑定手机号界面再次出现时重新显示发送验证码的页面
        relativeLayout_all.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int code, String msg) {
        switch (code) {
            // Code 27 starts the resend countdown, code 29 marks the phone as bound in
            // KingSoftAccountData, and any other code does nothing.
            case 27:
                resetCaptcha();

                break;
            case 29:
                KingSoftAccountData.getInstance().setBindPhone(true);
                // When identity verification is needed, the content is hidden rather than the
                // screen closed. This activity stays underneath, and onResume shows the content
                // again on return.
                if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
                    AndroidUtil.intent(this, AccountAuthenticationActivity.class, "account", mPhoneBindingBean.getPassportId());
                    //暂时隐藏掉
                    relativeLayout_all.setVisibility(View.INVISIBLE);
                } else {
                    SdkApplication.killActivity();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Only shows a long toast with the presenter's message. The countdown and the entered text
        // are left as they are.
        CommonMethod.runOnUiToast(this, errorMsg, Toast.LENGTH_LONG);
    }

    public void resetCaptcha() {
        // A countdown still running is not restarted; for example, at 42 it continues from 42.
        // removeMessages before sending keeps a single tick chain, so repeated calls do not make
        // the clock run faster.
        if (countdown == 0) {
            countdown = 60;
        }
        phoneBindingHandler.removeMessages(UPDATE_TEXT_MESSAGE);
        phoneBindingHandler.sendEmptyMessage(UPDATE_TEXT_MESSAGE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops the tick chain, so no update runs after the activity
        // is destroyed.
        phoneBindingHandler.removeCallbacksAndMessages(null);

    }


    /**
     * Static, with the activity held through a SoftReference, so queued delayed messages do not
     * keep a strong reference to the activity. A tick whose referent has been cleared does
     * nothing.
     */
    private static class PhoneBindingHandler extends Handler {

        private SoftReference<PhoneBindingActivity> softReference;

        public PhoneBindingHandler(PhoneBindingActivity activity) {
            softReference = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (softReference != null&&softReference.get() != null) {
                switch (msg.what) {
                    case UPDATE_TEXT_MESSAGE:
                        // While countdown is above 0, each tick shows it with an s suffix,
                        // disables the resend text, decrements it and schedules the next tick
                        // UPDATE_SEND_TIMER (1000 ms) later. Starting at 60, the text runs from
                        // 60s down to 1s. The tick after that sees 0, shows the ks_message_resend
                        // string and enables the text, ending the chain.
                        if (softReference.get().countdown > 0) {
                            softReference.get().ks_text_resend.setText(softReference.get().countdown + "s");
                            softReference.get().ks_text_resend.setEnabled(false);
                            softReference.get().countdown--;
                            softReference.get().phoneBindingHandler.sendEmptyMessageDelayed(UPDATE_TEXT_MESSAGE, UPDATE_SEND_TIMER);
                        } else {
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
