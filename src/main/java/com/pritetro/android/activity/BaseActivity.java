package com.pritetro.android.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.MyApplication;
import com.pritetro.android.R;

import me.yokeyword.fragmentation.SupportActivity;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * Base of every screen: the title bar (tvTitle, nav_back), the progress dialog that a screen keeps
 * in mdProgress while a request runs, and alerts and toasts that background methods may call.
 */
@EActivity
public class BaseActivity extends SupportActivity {
    @App
    protected MyApplication app;

    protected TextView tvTitle;

    /**
     * The dialog shown while a request runs; setDialogTitle and dismissDialog act on it.
     */
    public MaterialDialog mdProgress;

    /**
     * 标题栏返回键，默认关闭当前页面
     */
    @Click(R.id.nav_back)
    void back() {
        beforeBack();
        finish();
    }

    /**
     * 返回前收起软键盘
     */
    public void beforeBack() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 弹出提示框，需点击确定关闭
     */
    @UiThread
    public void showAlert(String msg) {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content(msg == null ? "" : msg)
                .positiveText("确定")
                .show();
    }

    /**
     * 吐司提示，页面关闭后仍会显示
     */
    @UiThread
    public void showMsg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void dismissDialog(MaterialDialog mdp) {
        if (mdp != null && mdp.isShowing())
            mdp.dismiss();
    }

    /**
     * 将结果显示在当前对话框的标题上
     */
    @UiThread
    public void setDialogTitle(String text) {
        if (mdProgress != null)
            mdProgress.setTitle(text);
    }
}
