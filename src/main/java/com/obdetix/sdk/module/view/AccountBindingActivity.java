/*
 * Runs a two-panel screen that links the current quick-login account to a passport account.
 * initViews looks up every view by resource name and registers this activity for clicks, initData
 * creates the presenter and the bean, and onClick checks the typed account and password before it
 * hands the bean to AccountBindingPresenter. The presenter reports back through onSuccess or
 * onFailure; code 25 swaps the request panel for the success panel and removes the quick-login
 * record. The result button then either opens identity verification or closes the SDK screens and
 * fires the stored callback.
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
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.presenter.AccountBindingPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

/**
 * 绑定金山通行证account
 */

public class AccountBindingActivity extends BaseActivity implements IAccountBindingView,View.OnClickListener {
    /**
     * Filled once by initData; doPassportBinding gets the same bean each time, so a retry
     * overwrites the account and password of the last attempt.
     */
    private AccountBindingPresenter mAccountBindingPresenter;
    private PassportBindingBean bean;
    /**
     * Account name passed in under the "account" extra; onSuccess falls back to the stored
     * quick-login account when it is null or empty.
     */
    private String  accountNumber;

    /**
     * View ids are looked up by resource name in initViews and kept in fields because onClick
     * tells the clicked view apart by comparing v.getId() with them; they stay 0 until then.
     */
    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    private int ks_actionbar_title_rid = 0;
    private int ks_input_account_edit_rid = 0;
    private int ks_input_password_edit_rid = 0;
    private int ks_account_binding_button_rid = 0;
    private int ks_binding_request_reletive_rid = 0;
    private int ks_binding_success_relative_rid = 0;
    private int quick_login_name_value_rid = 0;
    private int ks_binding_account_text_rid = 0;
    private int ks_account_binding_result_button_rid = 0;

    private TextView ks_actionbar_title;
    private EditText ks_input_account_edit;
    private EditText ks_input_password_edit;
    private Button ks_account_binding_button;
    private RelativeLayout relativeLayout_all;
    private RelativeLayout ks_binding_request_reletive;
    private RelativeLayout ks_binding_success_reletive;
    private TextView quick_login_name_value;
    private TextView ks_binding_account_text;
    private Button ks_account_binding_result_button;

    private ImageView leftImageView;
    private ImageView rightImageView;

    @Override
    protected void initViews() {
        // The layout and all ids below are resolved from string names through RUtil, so a renamed
        // resource shows up only at runtime.
        setContentView(RUtil.getLayout(this, "ks_activity_passport_binding"));
        passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
        passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
        ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");

        leftImageView =(ImageView)findViewById(passport_back_rid);
        leftImageView.setOnClickListener(this);
        rightImageView = (ImageView)findViewById(passport_close_rid);
        rightImageView.setOnClickListener(this);

        ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
        ks_actionbar_title.setText("绑定金山通行证");

        ks_input_account_edit_rid = RUtil.getId(this, "ks_input_account_edit");
        ks_input_password_edit_rid = RUtil.getId(this, "ks_input_password_edit");
        ks_account_binding_button_rid = RUtil.getId(this, "ks_account_binding_button");
        ks_binding_request_reletive_rid = RUtil.getId(this, "ks_binding_request_reletive");
        ks_binding_success_relative_rid = RUtil.getId(this,"ks_binding_success_relative");
        quick_login_name_value_rid = RUtil.getId(this,"quick_login_name_value");
        ks_binding_account_text_rid = RUtil.getId(this,"ks_binding_account_text");
        ks_account_binding_result_button_rid = RUtil.getId(this,"ks_account_binding_result_button");

        ks_input_account_edit = (EditText) findViewById(ks_input_account_edit_rid);
        // Both inputs share the same input filter, which is not declared in this class.
        ks_input_account_edit.setFilters(new InputFilter[]{filter});
        ks_input_password_edit = (EditText) findViewById(ks_input_password_edit_rid);
        ks_input_password_edit.setFilters(new InputFilter[]{filter});
        ks_account_binding_button = (Button) findViewById(ks_account_binding_button_rid);
        ks_account_binding_button.setOnClickListener(this);
        int relativeLayout_all_rid = RUtil.getId(this,"ks_relative_all");
        relativeLayout_all = (RelativeLayout)findViewById(relativeLayout_all_rid);

        ks_binding_request_reletive = (RelativeLayout)findViewById(ks_binding_request_reletive_rid);
        ks_binding_success_reletive = (RelativeLayout)findViewById(ks_binding_success_relative_rid);
        quick_login_name_value = (TextView) findViewById(quick_login_name_value_rid);
        ks_binding_account_text = (TextView) findViewById(ks_binding_account_text_rid);
        ks_account_binding_result_button = (Button) findViewById(ks_account_binding_result_button_rid);
        ks_account_binding_result_button.setOnClickListener(this);
        // Registers the activity with SdkApplication so that a later SdkApplication.killActivity()
        // call can close it together with the other SDK screens.
        SdkApplication.addActivity(this);

    }

    @Override
    protected void initData() {
        mAccountBindingPresenter = new AccountBindingPresenter(this);
        bean = new PassportBindingBean();
        accountNumber = getBundle("account");
    }

    @Override
    protected void choicView() {
        // The root layout is made visible here; the result button hides it again before it opens
        // the verification screen.
        relativeLayout_all.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == passport_back_rid) {
            HttpReport.logstatDataReport("bindAccount/closeBindAccount");
            // On the success panel, back returns to the request form instead of leaving, so the
            // user can bind another account.
            if (ks_binding_success_reletive.getVisibility()  == View.VISIBLE){
                ks_binding_success_reletive.setVisibility(View.GONE);
                ks_binding_request_reletive.setVisibility(View.VISIBLE);
            }else {
                onBackPressed();
            }
        } else if (v.getId() == passport_close_rid) {
            HttpReport.logstatDataReport("bindAccount/closeBindAccount");
            SdkApplication.killActivity();
        } else if (v.getId() == ks_account_binding_button_rid) {
            HttpReport.logstatDataReport("bindAccount/clickBindAccount");
            String account = ks_input_account_edit.getText().toString().trim();
            String password = ks_input_password_edit.getText().toString().trim();
            // The account rule check runs before the empty check, so an empty password is only
            // reported once the account passes StringUtil.isAccountRegular; this branch shows
            // nothing itself and only reports the failure.
            if (!StringUtil.isAccountRegular(this ,account)){
                HttpReport.logstatDataReport("bindAccount/bindAccountFailure","用户名不合法");
            }else if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                String msg = CommonMethod.getString(AccountBindingActivity.this, "ks_name_or_pwd_not_empty");
                CommonMethod.runOnUiToast(AccountBindingActivity.this, msg, Toast.LENGTH_LONG);
                HttpReport.logstatDataReport("bindAccount/bindAccountFailure",msg);
            } else {
                // Values are trimmed before they are stored, so leading or trailing spaces in the
                // password never reach the presenter.
                bean.setAccount(account);
                bean.setPwd(password);
                mAccountBindingPresenter.doPassportBinding(this, bean);
            }
        } else if (v.getId() == ks_account_binding_result_button_rid){
            // The account that was just bound is passed to the verification screen, and the root
            // layout is hidden rather than the activity finished, so the activity stays on the
            // back stack.
            if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
                AndroidUtil.intent(AccountBindingActivity.this, AccountAuthenticationActivity.class, "account", bean.getAccount());
                relativeLayout_all.setVisibility(View.INVISIBLE);
            }else {
                // Closes the registered screens first, then stores callback code 12 with no data
                // and sends it.
                SdkApplication.killActivity();
                ActionCallback.setCallback(12,null);
                ActionCallback.sendCallback();
            }
        }
    }

    @Override
    public void onSuccess(int code, String msg) {
        // Only code 25 is handled; the presenter's other success codes leave the screen unchanged.
        switch (code) {
            case 25:
                ks_binding_request_reletive.setVisibility(View.GONE);
                ks_binding_success_reletive.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(accountNumber)){
                    accountNumber = SdkPreference.getQuickLoginAccount();
                }
                CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);
                quick_login_name_value.setText(accountNumber);
                ks_binding_account_text.setText(bean.getAccount());
                // After the link succeeds, the local quick-login record is removed, and the
                // success panel shows the old quick-login name next to the new account.
                mAccountBindingPresenter.deleteQuickLogin(AccountBindingActivity.this);
                break;
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Each failure only shows the presenter's message; the form keeps what the user typed, so
        // they can edit it and submit again.
        CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);

    }
}
