/*
 * Settings screen that sets its title and turns each row tap into an action: confirming logout,
 * opening mobile or password editing, or showing the about and protocol pages in a web view. This
 * activity is the callback for both of its dialogs.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_mine_setting)
public class MineSettingActivity extends BaseActivity implements MaterialDialog.SingleButtonCallback, MaterialDialog.ListCallbackSingleChoice{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        this.tvTitle.setText("设置");
    }

    @Click(R.id.btnLogout)
    public void clickLogout(){
        // Only a positive action is registered, so onClick below, which logs out, runs only when
        // the user confirms.
        new MaterialDialog.Builder(MineSettingActivity.this)
                .title("提醒")
                .content("确定需要注销吗?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(this)
                .show();
    }

    @Click(R.id.rlModifyMobile)
    void editMobile() {
        MobileEditorActivity_.intent(MineSettingActivity.this).mobile(app.user.mobile).start();
    }

    @Click(R.id.rlModifyPassword)
    void editPassword() {
        // A preselected index of -1 means no option starts checked. The user's choice comes back
        // through onSelection.
        new MaterialDialog.Builder(this)
                .title("请选择修改密码方式")
                .items("旧密码", "手机验证码")
                .itemsCallbackSingleChoice(-1, this)
                .show();
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        // The index follows the item order: 0 opens the old-password editor, 1 opens the SMS-code
        // editor, and any other value starts nothing.
        if(which==0)
        {
            ModifyPasswordActivity_.intent(this).start();
        }
        else if(which==1)
        {
            ModifyPasswordSmsActivity_.intent(this).start();
        }
        return true;
    }

    @Click(R.id.rlAbout)
    void clickAbout()
    {
        // The page address is the network root URL plus a fixed path whose name parameter selects
        // the article.
        String url = app.toolNet.getRootUrl() + "/index/article/show?name=about";
        WebViewActivity_.intent(this).url(url).title("关于我们").start();
    }

    @Click(R.id.rlProtocol)
    void clickProtocol()
    {
        String url = app.toolNet.getRootUrl() + "/index/article/show?name=protocol";
        WebViewActivity_.intent(this).url(url).title("使用协议").start();
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Logout happens here with this activity passed as the context.
        app.logout(MineSettingActivity.this);
    }

}
