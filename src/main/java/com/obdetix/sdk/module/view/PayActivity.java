/*
 * Shows a payment screen for the pending PayRequest and hands the chosen payment method to
 * PayPresenter. initViews first checks login, then inflates the layout found by name and wires the
 * back, close and four payment buttons to onClick. initData reads the pending request, builds the
 * presenter and formats the product texts. choicView has the presenter check the request, fills
 * the texts and shows only the payment methods that KingSoftConfig enables. View ids are looked up
 * at runtime and kept in fields so onClick can match a clicked view against them.
 */
package com.obdetix.sdk.module.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.module.presenter.PayPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.RUtil;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private static final int TRY_PLAY_TYPE = 3;
    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    private int ks_actionbar_title_rid = 0;
    private int ks_qulity_value_rid;
    private int ks_price_value_rid;
    private int ks_content_value_rid;
    private int ks_image_wxpay_rid;
    private int ks_image_alipay_rid;
    private int ks_image_qqpay_rid;
    private int ks_image_jdpay_rid;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView ks_actionbar_title;
    private TextView ks_qulity_value;
    private TextView ks_price_value;
    private TextView ks_content_value;
    private ImageView ks_image_wxpay;
    private ImageView ks_image_alipay;
    private ImageView ks_image_qqpay;
    private ImageView ks_image_jdpay;

    private PayRequest payRequest;
    private PayPresenter payPresenter;
    private String productName, productPrice, productDec;


    @Override
    protected void initViews() {

        // Runs before setContentView. If the user is not logged in, it starts login and calls
        // finish(), but finish() does not return from initViews, so the layout and listeners below
        // are still set up.
        isLogin();


        setContentView(RUtil.getLayout(this, "ks_activity_pay_view"));

        // Ids come from RUtil by resource name rather than from compile-time R constants. They are
        // kept in fields, and onClick compares them with an if-else chain instead of a switch.
        passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
        passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
        ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");

        ks_qulity_value_rid = RUtil.getId(this, "ks_qulity_value");
        ks_price_value_rid = RUtil.getId(this, "ks_price_value");
        ks_content_value_rid = RUtil.getId(this, "ks_content_value");
        ks_image_wxpay_rid = RUtil.getId(this, "ks_image_wxpay");
        ks_image_alipay_rid = RUtil.getId(this, "ks_image_alipay");
        ks_image_qqpay_rid = RUtil.getId(this, "ks_image_qqpay");
        ks_image_jdpay_rid = RUtil.getId(this, "ks_image_jdpay");


        leftImageView = findViewById(passport_back_rid);
        leftImageView.setOnClickListener(this);
        rightImageView = findViewById(passport_close_rid);
        rightImageView.setOnClickListener(this);

        ks_qulity_value = findViewById(ks_qulity_value_rid);
        ks_price_value = findViewById(ks_price_value_rid);
        ks_content_value = findViewById(ks_content_value_rid);
        ks_actionbar_title = findViewById(ks_actionbar_title_rid);
        ks_actionbar_title.setText("支付");

        ks_image_wxpay = findViewById(ks_image_wxpay_rid);
        ks_image_wxpay.setOnClickListener(this);
        ks_image_alipay = findViewById(ks_image_alipay_rid);
        ks_image_alipay.setOnClickListener(this);
        ks_image_qqpay = findViewById(ks_image_qqpay_rid);
        ks_image_qqpay.setOnClickListener(this);
        ks_image_jdpay = findViewById(ks_image_jdpay_rid);
        ks_image_jdpay.setOnClickListener(this);

        // Registers this screen with SdkApplication, whose killActivity the close button calls.
        SdkApplication.addActivity(this);
    }

    public void isLogin() {
        // 判断是否登录
        if (!KingSoftAccount.getInstance(this).isLogin()) {
            CommonMethod.runOnUiToast(this, CommonMethod.getString(this, "ks_not_login"), Toast.LENGTH_SHORT);
            // 进入登录界面
            KingSoftAccount.getInstance(this).login(System.currentTimeMillis());
            finish();
        }
    }

    @Override
    protected void initData() {
        // With no pending request there is nothing to pay: the screen closes and choicView fills
        // nothing.
        payRequest = PayRequest.getPayRequest();
        if (payRequest != null) {
            payPresenter = new PayPresenter(this, payRequest);
            productName = payRequest.getProductName();
            // The price is turned into text with String.valueOf and passed to String.format with
            // the ks_pay_price string as the format. It appears wherever that resource has its
            // placeholder.
            productPrice  = String.format(CommonMethod.getString(this, "ks_pay_price"), String.valueOf(payRequest.getPrice()));
            productDec = payRequest.getProductDec();

        } else {
            finish();
        }
    }

    @Override
    protected void choicView() {

        if (payRequest != null) {
            // A request the presenter rejects leads to finish(), but finish() does not return from
            // this method, so the texts and visibility below are still set.
            if (!payPresenter.checkPayRequest(payRequest)) {
                finish();
            }


            ks_qulity_value.setText(productName);
            ks_price_value.setText(productPrice);
            ks_content_value.setText(productDec);

            //根据配置，显示支付方式
            if (KingSoftConfig.isEnableAlipayPayment()) {
                // Each payment button is shown or removed by its own KingSoftConfig flag. GONE
                // also frees the button's layout space, so the enabled methods close up together.
                ks_image_alipay.setVisibility(View.VISIBLE);
            } else {
                ks_image_alipay.setVisibility(View.GONE);
            }
            if (KingSoftConfig.isEnableWXPayment()) {
                ks_image_wxpay.setVisibility(View.VISIBLE);
            } else {
                ks_image_wxpay.setVisibility(View.GONE);
            }
            if (KingSoftConfig.isEnableJDPayment()) {
                ks_image_jdpay.setVisibility(View.VISIBLE);
            } else {
                ks_image_jdpay.setVisibility(View.GONE);
            }
            if (KingSoftConfig.isEnableQQPayment()) {
                ks_image_qqpay.setVisibility(View.VISIBLE);
            } else {
                ks_image_qqpay.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Back and close both report pay/closePay. Back goes through onBackPressed for this screen
        // only, while close calls SdkApplication.killActivity.
        if (v.getId() == passport_back_rid) {
            onBackPressed();
            HttpReport.logstatDataReport("pay/closePay");

        } else if (v.getId() == passport_close_rid) {
            SdkApplication.killActivity();
            HttpReport.logstatDataReport("pay/closePay");

        } else if (v.getId() == ks_image_wxpay_rid) {
            // payPresenter is created only when initData found a request. Each payment click calls
            // the matching presenter method and then reports the click.
            payPresenter.wxPay();
            HttpReport.logstatDataReport("pay/clickWXPay");

        } else if (v.getId() == ks_image_alipay_rid) {
            // 支付宝支付
            payPresenter.aliPay();
            HttpReport.logstatDataReport("pay/clickAliPay");
        } else if (v.getId() == ks_image_qqpay_rid) {
            payPresenter.qqPay();
            HttpReport.logstatDataReport("pay/clickQQPay");
        } else if (v.getId() == ks_image_jdpay_rid) {
            payPresenter.jingDongPay();
            HttpReport.logstatDataReport("pay/clickJDPay");
        }
    }


}
