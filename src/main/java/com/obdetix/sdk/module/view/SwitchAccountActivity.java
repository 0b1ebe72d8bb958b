/*
 * Shows a welcome line for the account that just signed in, then closes after CLOSE_DELAY
 * milliseconds unless the switch button is pressed first. initData posts the delayed finish on a
 * main-thread Handler. onClick cancels that finish before handing off to the SDK login. onDestroy
 * cancels it as well, so a pending finish is dropped once the screen is gone.
 */
package com.obdetix.sdk.module.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.RUtil;

/**
 * 登录、注册、找回密码、实名认证完成后的欢迎页：显示当前登录的账号（extra "account"，可能为 null），
 * 可切换账号；不切换时稍后自行关闭，回到游戏。
 */
public class SwitchAccountActivity extends BaseActivity implements View.OnClickListener {

    /** 自动关闭前的停留时间（毫秒） */
    private static final int CLOSE_DELAY = 3000;

    private int ks_switch_account_button_rid = 0;
    private TextView ks_switch_account_text;
    private Button ks_switch_account_button;

    /**
     * Bound to the main Looper, so closeRunnable runs on the UI thread.
     */
    private Handler closeHandler = new Handler(Looper.getMainLooper());
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void initViews() {
        setContentView(RUtil.getLayout(this, "ks_activity_switch_account_view"));
        ks_switch_account_text = (TextView) findViewById(RUtil.getId(this, "ks_switch_account_text"));
        ks_switch_account_button_rid = RUtil.getId(this, "ks_switch_account_button");
        ks_switch_account_button = (Button) findViewById(ks_switch_account_button_rid);
        ks_switch_account_button.setOnClickListener(this);
        // 不注册到 SdkApplication：启动本页的界面随后就调用 killActivity
    }

    @Override
    protected void initData() {
        // A null or empty account gets the plain welcome text. Any other account fills the
        // %s-style format string.
        String account = getBundle("account");
        if (TextUtils.isEmpty(account)) {
            ks_switch_account_text.setText(CommonMethod.getString(this, "ks_welcome"));
        } else {
            ks_switch_account_text.setText(String.format(CommonMethod.getString(this, "ks_welcome_account"), account));
        }
        closeHandler.postDelayed(closeRunnable, CLOSE_DELAY);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ks_switch_account_button_rid) {
            // Cancelled first, so the timer cannot finish the screen a second time while login is
            // starting.
            closeHandler.removeCallbacks(closeRunnable);
            // 切换账号：经 SDK 的登录入口（先清除当前账号）；登录页不填入保存的账号、不自动登录，并显示返回按钮
            SwitchOtherAccount.setIsSwitchOtherAccount(true);
            KingSoftAccount.getInstance(this).login(System.currentTimeMillis());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeHandler.removeCallbacks(closeRunnable);
    }
}
