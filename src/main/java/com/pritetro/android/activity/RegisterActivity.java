/*
 * Registration screen: validates a phone number and a password, has the server text a verification
 * code to that number, then opens RegisterAuthCodeActivity_ with the number, the password and a
 * user type. The register click runs on the UI thread and shows a progress dialog. requestAuthCode
 * then runs in the background, closes that dialog and either alerts with the server message or
 * moves on. The mobile and password fields carry the input between the two steps.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewById(R.id.et_account)
    EditText etAccount;

    @ViewById(R.id.et_password)
    EditText etPassword;

    @ViewById
    RadioButton rbTeacher;

    @ViewById(R.id.sb_showpwd)
    SwitchButton sbShowpwd;

    /**
     * Written by register() on the UI thread and read later by requestAuthCode on a background
     * thread.
     */
    private String mobile, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @AfterViews
    void initViews() {
        tvTitle.setText("注册");
    }

    @Click(R.id.btn_register)
    void register() {
        // Only the number is trimmed, so " abc " becomes "abc", while a password of three spaces
        // is kept as typed and passes the emptiness check.
        mobile = etAccount.getText().toString().trim();
        password = etPassword.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showAlert("手机号码不能为空!");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showAlert("登录密码不能为空!");
            return;
        }
        mdProgress = new MaterialDialog.Builder(this).title("请稍候")
                .content("正在发送短信验证码...").cancelable(true).progress(true, 0).show();
        requestAuthCode();
    }

    @Background
    void requestAuthCode() {
        ObjectInfo jsonInfo = app.toolNet.getCaptcha(mobile);
        // Closed before any result check, so the spinner also goes away when the call returns
        // null.
        dismissDialog(mdProgress);
        if (jsonInfo == null) return;
        // A code of 0 means the server refused; any other code counts as sent.
        if (jsonInfo.code == 0) {
            showAlert(jsonInfo.msg);
        } else {
            // user type "1" for teachers, otherwise "0"
            RegisterAuthCodeActivity_.intent(this).mobile(mobile).password(password)
                    .userType(rbTeacher.isChecked() ? "1" : "0").start();
        }
    }

    @Click(R.id.sb_showpwd)
    void showPwd() {
        if (sbShowpwd.isChecked()) {
            etPassword
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        } else {
            etPassword
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
        etPassword.postInvalidate();
        // Moving the selection to the end keeps the caret after the last character once the text
        // is redrawn with the new transformation.
        CharSequence charSequence = etPassword.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    @UiThread
    protected void netErrorHandler() {
        Toast.makeText(this, "对不起，网络正在开小差", Toast.LENGTH_SHORT).show();
    }
}
