/*
 * Base class for SDK screens that fixes the start-up call order and shows a non-cancelable loading
 * dialog. Subclasses must be ready for choicView to run many times, because it runs at creation
 * and again on every return to the foreground. onDestroy takes the screen out of SdkApplication's
 * list.
 */
package com.obdetix.sdk.module.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Window;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.utils.RUtil;

/**
 * SDK 页面的基类。onCreate 依次调用 initViews、initData、choicView，页面回到前台时再调用
 * choicView；另提供输入框过滤器、取 Intent 参数和加载框。
 */
public abstract class BaseActivity extends Activity {

    /**
     * 输入框过滤器：去掉空格和表情符号，中文可以输入。
     */
    protected InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Collects only the allowed characters from the inserted range start to end.
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // 表情符号多为代理对，其余在 OTHER_SYMBOL 里
                if (Character.isWhitespace(c) || Character.isSurrogate(c)
                        || Character.getType(c) == Character.OTHER_SYMBOL) {
                    continue;
                }
                kept.append(c);
            }
            // null 表示原样接受
            return kept.length() == end - start ? null : kept.toString();
        }
    };

    /**
     * Built on the first showLoading and reused for the life of the activity.
     */
    private Dialog loadingDialog;

    /** onCreate 之后的第一次 onResume 不再调用 choicView */
    private boolean resumedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs first, so initData and choicView can use the views it has found.
        initViews();
        initData();
        choicView();
    }

    /**
     * 设置布局并查找控件
     */
    protected abstract void initViews();

    /**
     * 初始化数据，在 initViews 之后调用
     */
    protected void initData() {
    }

    /**
     * 根据当前状态显示或隐藏控件，在 initData 之后及页面回到前台时调用
     */
    protected void choicView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从其他页面返回时重新显示
        if (resumedOnce) {
            choicView();
        }
        resumedOnce = true;
    }

    /**
     * 取 AndroidUtil.intent 放入的字符串参数，没有时为 null
     */
    protected String getBundle(String key) {
        return getIntent().getStringExtra(key);
    }

    public void showLoading() {
        // Not cancelable, so the back key cannot close it and only hideLoading dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(RUtil.getLayout(this, "ks_loading_dialog"));
            loadingDialog.setCancelable(false);
        }
        // The isShowing check makes repeated showLoading calls show a single dialog.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the list so that a later killActivity does not finish a
        // destroyed activity.
        SdkApplication.removeActivity(this);
    }
}
