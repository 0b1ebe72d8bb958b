/*
 * User center built on BaseActivity's hooks. initViews binds views and clicks by resource name and
 * registers the screen with SdkApplication. initData creates the InformPresenter. choicView fills
 * in account, phone and certification status from KingSoftAccountData and rebuilds the list of
 * recent accounts. Tapping a list entry looks the account up in DBManager and asks the presenter
 * for a token login, which answers through onSuccess or onFailure. On success the screen routes
 * either to the verification page or to the welcome page. AccountAdapter edits the shared accounts
 * list in place.
 */
package com.obdetix.sdk.module.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.presenter.InformPresenter;
import com.obdetix.sdk.module.widget.AccountAdapter;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用户中心：显示当前账号的状态（手机绑定、实名认证），进入绑定手机、实名认证和切换账号，
 * 并列出最近登录的六个账号，选中一个用它保存的 token 登录，也可以删除。
 */
public class UserInfoActivity extends BaseActivity implements IUserInformView, IShowWheel, View.OnClickListener {

    /**
     * Resource ids are looked up by name in initViews. onClick compares the clicked view's id
     * against them, so a view whose id was never resolved matches none of the branches.
     */
    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    private int ks_user_phone_button_rid = 0;
    private int ks_user_certification_button_rid = 0;
    private int ks_user_account_more_rid = 0;
    private int ks_user_switch_account_button_rid = 0;

    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView ks_actionbar_title;
    private TextView ks_user_account_text;
    private TextView ks_user_phone_text;
    private Button ks_user_phone_button;
    private TextView ks_user_certification_text;
    private Button ks_user_certification_button;
    private TextView ks_user_account_more;
    private ListView ks_user_account_list;
    private Button ks_user_switch_account_button;

    private InformPresenter informPresenter;
    /** 列表中的账号名，AccountAdapter 删除时直接改这个列表 */
    private ArrayList<String> accounts;

    @Override
    protected void initViews() {
        setContentView(RUtil.getLayout(this, "ks_activity_user_info_view"));
        // The close control is the right action-bar image, and the back control is the left one.
        passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
        passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
        ks_user_phone_button_rid = RUtil.getId(this, "ks_user_phone_button");
        ks_user_certification_button_rid = RUtil.getId(this, "ks_user_certification_button");
        ks_user_account_more_rid = RUtil.getId(this, "ks_user_account_more");
        ks_user_switch_account_button_rid = RUtil.getId(this, "ks_user_switch_account_button");

        leftImageView = (ImageView) findViewById(passport_back_rid);
        leftImageView.setOnClickListener(this);
        rightImageView = (ImageView) findViewById(passport_close_rid);
        rightImageView.setOnClickListener(this);
        ks_actionbar_title = (TextView) findViewById(RUtil.getId(this, "ks_actionbar_title"));
        ks_actionbar_title.setText(CommonMethod.getString(this, "ks_user_center"));

        ks_user_account_text = (TextView) findViewById(RUtil.getId(this, "ks_user_account_text"));
        ks_user_phone_text = (TextView) findViewById(RUtil.getId(this, "ks_user_phone_text"));
        ks_user_phone_button = (Button) findViewById(ks_user_phone_button_rid);
        ks_user_phone_button.setOnClickListener(this);
        ks_user_certification_text = (TextView) findViewById(RUtil.getId(this, "ks_user_certification_text"));
        ks_user_certification_button = (Button) findViewById(ks_user_certification_button_rid);
        ks_user_certification_button.setOnClickListener(this);
        ks_user_account_more = (TextView) findViewById(ks_user_account_more_rid);
        ks_user_account_more.setOnClickListener(this);
        ks_user_account_list = (ListView) findViewById(RUtil.getId(this, "ks_user_account_list"));
        ks_user_account_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes accounts directly, so the adapter must keep its rows in the
                // same order as this list.
                loginWithAccount(accounts.get(position));
            }
        });
        ks_user_switch_account_button = (Button) findViewById(ks_user_switch_account_button_rid);
        ks_user_switch_account_button.setOnClickListener(this);

        // Unlike SwitchAccountActivity, this screen registers with SdkApplication, so killActivity
        // acts on it.
        SdkApplication.addActivity(this);
    }

    @Override
    protected void initData() {
        // The presenter gets this screen as its IUserInformView, so login results come back to
        // onSuccess and onFailure below.
        informPresenter = new InformPresenter(this);
    }

    /**
     * 显示 SDK 保存的账号状态并重新读取最近登录的账号；从绑定手机、实名认证返回时也会调用
     */
    @Override
    protected void choicView() {
        KingSoftAccountData accountData = KingSoftAccountData.getInstance();
        // 游客账号显示游客 id
        String account = accountData.getAccountType() == 3 ? accountData.getExpId() : accountData.getPassportId();
        if (TextUtils.isEmpty(account)) {
            ks_user_account_text.setText(CommonMethod.getString(this, "ks_user_not_login"));
        } else {
            ks_user_account_text.setText(String.format(CommonMethod.getString(this, "ks_user_account"), account));
        }

        // A bound phone shows the masked number from getFuzzyMobile and hides the bind button. An
        // unbound phone shows the button.
        if (accountData.isBindPhone()) {
            ks_user_phone_text.setText(String.format(CommonMethod.getString(this, "ks_user_phone_binded"), accountData.getFuzzyMobile()));
            ks_user_phone_button.setVisibility(View.GONE);
        } else {
            ks_user_phone_text.setText(CommonMethod.getString(this, "ks_user_phone_not_binded"));
            ks_user_phone_button.setVisibility(View.VISIBLE);
        }

        // 实名认证成功后 certification 为 "1"
        if ("1".equals(accountData.getCertification())) {
            ks_user_certification_text.setText(CommonMethod.getString(this, "ks_user_certified"));
            ks_user_certification_button.setVisibility(View.GONE);
        } else {
            ks_user_certification_text.setText(CommonMethod.getString(this, "ks_user_not_certified"));
            ks_user_certification_button.setVisibility(View.VISIBLE);
        }

        // getAccounts 没有记录时返回 null
        String[] names = informPresenter.getAccounts(this);
        // A new list is built on every refresh, so the adapter created below and the deletions it
        // makes work only on the current records.
        accounts = new ArrayList<String>();
        if (names != null) {
            accounts.addAll(Arrays.asList(names));
        }
        AccountAdapter adapter = new AccountAdapter(this, accounts);
        adapter.setShowWheel(this);
        ks_user_account_list.setAdapter(adapter);
        // The list starts collapsed on every refresh. The more toggle opens it, and the toggle
        // itself is hidden when there are no accounts.
        ks_user_account_list.setVisibility(View.GONE);
        ks_user_account_more.setVisibility(accounts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == passport_back_rid) {
            onBackPressed();
        } else if (v.getId() == passport_close_rid) {
            // Close ends every registered SDK screen, while back leaves only this one.
            SdkApplication.killActivity();
        } else if (v.getId() == ks_user_phone_button_rid) {
            AndroidUtil.intent(this, PhoneBindingActivity.class, "account", KingSoftAccountData.getInstance().getPassportId());
        } else if (v.getId() == ks_user_certification_button_rid) {
            // 110：实名认证页显示返回按钮
            ViewType.setViewType(110);
            AndroidUtil.intent(this, AccountAuthenticationActivity.class, "account", KingSoftAccountData.getInstance().getPassportId());
        } else if (v.getId() == ks_user_account_more_rid) {
            // Each tap on more flips the list between shown and hidden.
            if (ks_user_account_list.getVisibility() == View.VISIBLE) {
                ks_user_account_list.setVisibility(View.GONE);
            } else {
                ks_user_account_list.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == ks_user_switch_account_button_rid) {
            // 切换账号：登录页不填入保存的账号、不自动登录，并显示返回按钮
            SwitchOtherAccount.setIsSwitchOtherAccount(true);
            // Unlike SwitchAccountActivity, this screen does not finish after starting the login.
            KingSoftAccount.getInstance(this).login(System.currentTimeMillis());
        }
    }

    /**
     * 用本地数据库里该账号的 token 登录
     */
    private void loginWithAccount(String accountName) {
        AccountInfo account = null;
        try {
            // If several rows share the name, the loop keeps the last one. A database error leaves
            // account null, so the tap does nothing.
            ArrayList<AccountInfo> results = DBManager.getInstance(this).queryAccounts();
            for (AccountInfo info : results) {
                if (TextUtils.equals(info.accountName, accountName)) {
                    account = info;
                }
            }
        } catch (Exception e) {
        }
        if (account == null) {
            return;
        }
        // The list collapses before the login request starts.
        ks_user_account_list.setVisibility(View.GONE);
        // 保存 token 和账号类型后再登录，否则会用当前保存的 token
        informPresenter.doTokenLogin(this, account.getToken(), account.accountType, true);
    }

    @Override
    public void onSuccess(int code, String msg) {
        // 3：token 登录成功，与登录页的自动登录相同处理
        if (code != 3) {
            return;
        }
        KingSoftAccountData accountData = KingSoftAccountData.getInstance();
        // There are three routes. A guest's id is saved for quick login before the welcome page
        // opens. A passport account that still needs ID verification goes to the verification
        // page. Any other account goes to the welcome page.
        if (accountData.getAccountType() == 3) {
            String name = accountData.getExpId();
            SdkPreference.setQuickLoginAccount(name);
            AndroidUtil.intent(this, SwitchAccountActivity.class, "account", name);
            // The welcome page is started before killActivity. killActivity then ends this screen
            // and the other registered ones, while the welcome page, which is not registered,
            // stays open.
            SdkApplication.killActivity();
        } else if (accountData.isNeedVerifyIdCard()) {
            // killActivity is not called on this route, so this screen stays beneath the
            // verification page.
            AndroidUtil.intent(this, AccountAuthenticationActivity.class, "account", accountData.getPassportId());
        } else {
            AndroidUtil.intent(this, SwitchAccountActivity.class, "account", accountData.getPassportId());
            SdkApplication.killActivity();
        }
        // Sent on all three routes, after navigation has started.
        ActionCallback.sendCallback();
    }

    @Override
    public void onFailure(int code) {
        // 服务器拒绝时 HttpMethod 已提示服务器的消息，这里只提示网络异常（100）
        if (code == 100) {
            CommonMethod.runOnUiToast(this, CommonMethod.getString(this, "ks_user_login_failure"), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void closeWheel() {
        // Runs once the adapter has removed the last account. Both the list and its toggle are
        // hidden, so the empty list cannot be reopened until choicView runs again.
        ks_user_account_list.setVisibility(View.GONE);
        ks_user_account_more.setVisibility(View.GONE);
    }
}
