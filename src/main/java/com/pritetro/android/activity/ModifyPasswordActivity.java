/*
 * Changes the password using the old one. clickFinish checks that the old, new and confirmation
 * fields are filled and that the new two match, and stores the values in fields; setPassword then
 * sends them from a background thread. A nonzero result code shows a success alert and logs out,
 * and a zero code shows the server's message.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_modify_password)
public class ModifyPasswordActivity extends BaseActivity {

    @ViewById
    EditText etOriPassword;
    @ViewById
    EditText etPassword;
    @ViewById
    EditText etConfirmPassword;

    String password;
    String confirmPassword;
    String oriPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        tvTitle.setText("修改密码");
    }

    @Click(R.id.tvFinish)
    void clickFinish() {
        // All three values are trimmed, so a password made only of spaces counts as empty, while
        // inner spaces are kept.
        password = etPassword.getText().toString().trim();
        confirmPassword = etConfirmPassword.getText().toString().trim();
        oriPassword = etOriPassword.getText().toString().trim();

        if (TextUtils.isEmpty(oriPassword)) {
            showAlert("请输入原密码!");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showAlert("请输入新密码!");
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            showAlert("请输入确认密码!");
            return;
        }
        // The comparison runs on the trimmed values, so "abc " and "abc" match.
        if (!confirmPassword.equals(password)) {
            showAlert("新密码和确认密码不一致!");
            return;
        }
        setPassword();
    }

    @Background
    void setPassword() {
        LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
        // Here sms is 0 and the old password is sent; ModifyPasswordSmsActivity sends 1 with a
        // code and no old password.
        params.set("sms","0");
        params.set("oldpassword", oriPassword);
        params.set("password", password);
        params.set("repassword", confirmPassword);
        ObjectInfo objectInfo = app.toolNet.setPassword(params);
        // A null result ends the method without any alert.
        if (objectInfo == null) return;
        if (objectInfo.code == 0) {
            showAlert(objectInfo.msg);
        } else {
            showAlert("密码更新成功，请重新登录！");
            app.logout(this);
        }
    }
}
