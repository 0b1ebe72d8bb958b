/*
 * Shows the real-name check screen: the user enters a name and an ID number, the input is
 * validated locally, and valid input goes to AccountAuthenticationPresenter, which answers through
 * onSuccess or onFailure. The input form and a result panel share the screen, and the handlers
 * swap their visibility; isAuthSuccess, set by those callbacks, decides whether the result button
 * leaves the screen or returns to the form. KingSoftAccountData.isForcedVerifyIdCard decides
 * whether the user may skip: forced mode shows only the confirm button, otherwise a confirm and
 * cancel pair. Leaving opens SwitchAccountActivity with the passport id, then calls
 * SdkApplication.killActivity and ActionCallback.sendCallback.
 */
package com.obdetix.sdk.module.view;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.presenter.AccountAuthenticationPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.RUtil;

public class AccountAuthenticationActivity extends BaseActivity implements IAccountAuthenticationView, View.OnClickListener {
    private TextView account_confirm_result_text;
    private Button ks_account_confirm_button;
    private int ks_account_confirm_button_rid;
    private Button ks_account_confirm_cancel_button;
    private RelativeLayout ks_account_confirm_choice_relative;
    private Button ks_account_confirm_positive_button;
    private RelativeLayout ks_account_confirm_relative;
    private TextView ks_account_confirm_result_button;
    private RelativeLayout ks_account_confirm_result_relative;
    private TextView ks_actionbar_title;
    private int ks_actionbar_title_rid;
    private EditText ks_input_id_number_edit;
    private int ks_input_id_number_edit_rid;
    private EditText ks_input_name_edit;
    private int ks_input_name_edit_rid;
    private int ks_relative_account_confirm_rid;
    private ImageView leftImageView;
    private AccountAuthenticationPresenter mAccountAuthenticationPresenter;
    private AuthBean mAuthBean;
    private RelativeLayout relativeLayout_all;
    private ImageView rightImageView;
    /**
     * These ids stay 0 until initViews resolves them by resource name; onClick compares clicked
     * view ids against them.
     */
    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    private int ks_account_confirm_result_relative_rid = 0;
    private int ks_account_confirm_relative_rid = 0;
    private int ks_account_confirm_result_text_rid = 0;
    private int ks_account_confirm_result_button_rid = 0;
    private int ks_account_confirm_choice_relative_rid = 0;
    private int ks_account_confirm_positive_button_rid = 0;
    private int ks_account_confirm_cancel_button_rid = 0;
    /**
     * True only after onSuccess with code 23 and reset by onFailure; read when the result button
     * is tapped.
     */
    private boolean isAuthSuccess = false;

    /**
     * Resolves every view through RUtil by resource name, then wires the click listeners. The back
     * and close icons start hidden, and choicView may reveal the back icon. The result panel
     * starts hidden so the form shows first. Both edit fields get the inherited filter field.
     */
    protected void initViews() {
        setContentView(RUtil.getLayout(this, "ks_activity_account_confirm_view"));
        this.ks_input_name_edit_rid = RUtil.getId(this, "ks_input_name_edit");
        this.ks_input_id_number_edit_rid = RUtil.getId(this, "ks_input_id_number_edit");
        this.ks_account_confirm_button_rid = RUtil.getId(this, "ks_account_confirm_button");
        this.ks_account_confirm_result_relative_rid = RUtil.getId(this, "ks_account_confirm_result_relative");
        this.ks_account_confirm_relative_rid = RUtil.getId(this, "ks_account_confirm_relative");
        this.ks_account_confirm_result_text_rid = RUtil.getId(this, "ks_account_confirm_result_text");
        this.ks_account_confirm_result_button_rid = RUtil.getId(this, "ks_account_confirm_result_button");
        this.ks_account_confirm_choice_relative_rid = RUtil.getId(this, "ks_account_confirm_choice_relative");
        this.ks_account_confirm_positive_button_rid = RUtil.getId(this, "ks_account_confirm_positive_button");
        this.ks_account_confirm_cancel_button_rid = RUtil.getId(this, "ks_account_confirm_cancel_button");
        this.passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
        this.passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
        this.leftImageView = (ImageView) findViewById(this.passport_back_rid);
        this.leftImageView.setVisibility(View.GONE);
        this.leftImageView.setOnClickListener(this);
        this.ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
        this.ks_actionbar_title = (TextView) findViewById(this.ks_actionbar_title_rid);
        this.ks_actionbar_title.setText("实名认证");
        this.rightImageView = (ImageView) findViewById(this.passport_close_rid);
        this.rightImageView.setVisibility(View.GONE);
        this.ks_input_name_edit = (EditText) findViewById(this.ks_input_name_edit_rid);
        this.ks_input_name_edit.setFilters(new InputFilter[]{this.filter});
        this.ks_input_id_number_edit = (EditText) findViewById(this.ks_input_id_number_edit_rid);
        this.ks_input_id_number_edit.setFilters(new InputFilter[]{this.filter});
        this.ks_account_confirm_button = (Button) findViewById(this.ks_account_confirm_button_rid);
        this.ks_account_confirm_button.setOnClickListener(this);
        this.ks_account_confirm_result_relative = (RelativeLayout) findViewById(this.ks_account_confirm_result_relative_rid);
        this.ks_account_confirm_result_relative.setVisibility(View.GONE);
        this.ks_account_confirm_relative = (RelativeLayout) findViewById(this.ks_account_confirm_relative_rid);
        this.account_confirm_result_text = (TextView) findViewById(this.ks_account_confirm_result_text_rid);
        this.ks_account_confirm_result_button = (Button) findViewById(this.ks_account_confirm_result_button_rid);
        this.ks_account_confirm_result_button.setOnClickListener(this);
        this.ks_account_confirm_choice_relative = (RelativeLayout) findViewById(this.ks_account_confirm_choice_relative_rid);
        this.relativeLayout_all = (RelativeLayout) findViewById(RUtil.getId(this, "ks_relative_all"));
        this.ks_account_confirm_positive_button = (Button) findViewById(this.ks_account_confirm_positive_button_rid);
        this.ks_account_confirm_positive_button.setOnClickListener(this);
        this.ks_account_confirm_cancel_button = (Button) findViewById(this.ks_account_confirm_cancel_button_rid);
        this.ks_account_confirm_cancel_button.setOnClickListener(this);
        // Registers this activity with SdkApplication, the same class whose killActivity is called
        // when the screen is left.
        SdkApplication.addActivity(this);
    }

    /**
     * The AuthBean starts with only the passport id taken from the launching bundle's "account"
     * entry; onConfirm fills in name and ID number once validation passes, and the same id is
     * handed to SwitchAccountActivity on leaving.
     */
    protected void initData() {
        this.mAccountAuthenticationPresenter = new AccountAuthenticationPresenter(this);
        this.mAuthBean = new AuthBean();
        this.mAuthBean.setPassportId(getBundle("account"));
    }

    /**
     * Uses leftImageView and the button views, so initViews must have run first. A view type of
     * 110 reveals the back icon and is reset to 0, so a later opening without that type keeps the
     * icon hidden.
     */
    protected void choicView() {
        if (ViewType.getViewType() == 110) {
            ViewType.setViewType(0);
            this.leftImageView.setVisibility(View.VISIBLE);
        }
        // When verification is not forced, the single confirm button is hidden and the positive
        // and cancel pair shown so the user can skip; when forced, only the confirm button shows
        // and there is no cancel path.
        if (!KingSoftAccountData.getInstance().isForcedVerifyIdCard()) {
            this.ks_account_confirm_button.setVisibility(View.GONE);
            this.ks_account_confirm_choice_relative.setVisibility(View.VISIBLE);
            return;
        }
        this.ks_account_confirm_button.setVisibility(View.VISIBLE);
        this.ks_account_confirm_choice_relative.setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty name, empty ID number, name
     * rejected by AndroidUtil.isChinese, ID number rejected by AndroidUtil.isIdcard. Each failure
     * toasts a string resource and logs idAuth/idAuthFailure with that text, and nothing reaches
     * the presenter. For example, a blank name with a filled ID number yields only the
     * ks_name_not_empty message.
     */
    public void onConfirm() {
        HttpReport.logstatDataReport("idAuth/clickIdAuth");
        String name = this.ks_input_name_edit.getText().toString();
        String idNumber = this.ks_input_id_number_edit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            String msg = CommonMethod.getString(this, "ks_name_not_empty");
            CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);
            HttpReport.logstatDataReport("idAuth/idAuthFailure", msg);
        } else if (TextUtils.isEmpty(idNumber)) {
            String msg = CommonMethod.getString(this, "ks_ID_not_empty");
            CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);
            HttpReport.logstatDataReport("idAuth/idAuthFailure", msg);
        } else if (!AndroidUtil.isChinese(name)) {
            String msg = CommonMethod.getString(this, "ks_ID_name_not_chinese");
            CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);
            HttpReport.logstatDataReport("idAuth/idAuthFailure", msg);
        } else if (!AndroidUtil.isIdcard(idNumber)) {
            String msg = CommonMethod.getString(this, "ks_ID_number_failure");
            CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);
            HttpReport.logstatDataReport("idAuth/idAuthFailure", msg);
        } else {
            // mAuthBean is reused across attempts, so a retry overwrites name and ID number on the
            // same object.
            this.mAuthBean.setName(name);
            this.mAuthBean.setIDNumber(idNumber);
            this.mAccountAuthenticationPresenter.onConfirm(this, this.mAuthBean);
        }
    }

    public void onClick(View view) {
        if (view.getId() == this.passport_back_rid) {
            HttpReport.logstatDataReport("idAuth/closeIdAuth");
            // From the result panel, back returns to the form instead of leaving; only from the
            // form does it call onBackPressed.
            if (this.ks_account_confirm_result_relative.getVisibility() == View.VISIBLE) {
                this.ks_account_confirm_relative.setVisibility(View.VISIBLE);
                this.ks_account_confirm_result_relative.setVisibility(View.GONE);
                return;
            }
            onBackPressed();
        } else if (view.getId() == this.ks_account_confirm_button_rid) {
            onConfirm();
        } else if (view.getId() == this.ks_account_confirm_result_button_rid) {
            // After a successful check the result button leaves the screen the same way cancel
            // does; after a failure it brings the form back for another try.
            if (this.isAuthSuccess) {
                AndroidUtil.intent(this, SwitchAccountActivity.class, "account", this.mAuthBean.getPassportId());
                SdkApplication.killActivity();
                ActionCallback.sendCallback();
                return;
            }
            this.ks_account_confirm_result_relative.setVisibility(View.GONE);
            this.ks_account_confirm_relative.setVisibility(View.VISIBLE);
        } else if (view.getId() == this.ks_account_confirm_positive_button_rid) {
            onConfirm();
        } else if (view.getId() == this.ks_account_confirm_cancel_button_rid) {
            HttpReport.logstatDataReport("idAuth/closeIdAuth");
            AndroidUtil.intent(this, SwitchAccountActivity.class, "account", this.mAuthBean.getPassportId());
            SdkApplication.killActivity();
            ActionCallback.sendCallback();
        }
    }

    /**
     * Only code 23 is acted on; any other code leaves the screen as it was. On that code the
     * shared account data is marked as not needing ID verification and its certification set to
     * "1" before the result panel shows the message in kscolorBlue.
     */
    public void onSuccess(int code, String msg) {
        if (code == 23) {
            this.isAuthSuccess = true;
            KingSoftAccountData.getInstance().setNeedVerifyIdCard(false);
            KingSoftAccountData.getInstance().setCertification("1");
            this.ks_account_confirm_result_relative.setVisibility(View.VISIBLE);
            this.ks_account_confirm_relative.setVisibility(View.GONE);
            this.account_confirm_result_text.setText(msg);
            this.account_confirm_result_text.setTextColor(getResources().getColor(RUtil.getColor(this, "kscolorBlue")));
        }
    }

    /**
     * Every failure code is handled alike: the result panel replaces the form and shows the
     * message in red, and isAuthSuccess is cleared so the result button leads back to the form.
     */
    public void onFailure(int code, String msg) {
        this.isAuthSuccess = false;
        this.ks_account_confirm_result_relative.setVisibility(View.VISIBLE);
        this.ks_account_confirm_relative.setVisibility(View.GONE);
        this.account_confirm_result_text.setText(msg);
        this.account_confirm_result_text.setTextColor(getResources().getColor(RUtil.getColor(this, "red")));
    }

    /**
     * The root layout is made visible again on every resume.
     */
    protected void onResume() {
        super.onResume();
        this.relativeLayout_all.setVisibility(View.VISIBLE);
    }

    // Consumes every key press, including back.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
