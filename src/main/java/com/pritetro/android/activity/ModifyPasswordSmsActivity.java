/*
 * Resets the password with an SMS code for the account saved in preferences. initViews fills the
 * mobile field from that saved account and locks it, then builds a two-minute countdown for the
 * code button. getAuthCode has requestAuthCode ask for a code for that number from a background
 * thread, and a nonzero reply starts the countdown. clickNext checks the number and code and calls
 * checkAuthCode. checkAuthCode sends the new password, its confirmation and the code in one
 * setPassword request, and logs out on a nonzero result.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_modify_password_sms)
public class ModifyPasswordSmsActivity extends BaseActivity {

    @ViewById(R.id.et_password)
    EditText etPassword;
    @ViewById(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @ViewById(R.id.et_account)
    EditText etAccount;
    @ViewById(R.id.et_auth_code)
    EditText etAuthCode;
    @ViewById(R.id.btn_get_auth_code)
    Button btnGetAuthCode;

    /**
     * 120 seconds; the timer built in initViews runs for 120000 ms and ticks every second.
     */
    private int totalTime = 2 * 60;
    private CountDownTimer cdtTimer;

    private String mobile;
    private String authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would go on updating the views of a screen that is gone.
        cdtTimer.cancel();
    }

    @AfterViews
    void initViews() {
        tvTitle.setText("修改密码");
        // The field shows the stored account and cannot be edited, so getAuthCode and clickNext
        // read that saved number.
        etAccount.setText(app.myPrefs.account().get());
        etAccount.setEnabled(false);

        btnGetAuthCode.setEnabled(true);
        cdtTimer = new CountDownTimer(totalTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left; for example, 59900 ms remaining reads as "59秒".
                // Kept disabled for the whole countdown; onFinish enables it again.
                btnGetAuthCode.setEnabled(false);
                btnGetAuthCode.setText(("" + millisUntilFinished / 1000 + "秒"));
                btnGetAuthCode.setTextColor(0xffa0a0a0);
            }

            @Override
            public void onFinish() {
                btnGetAuthCode.setEnabled(true);
                btnGetAuthCode.setText("重发");
                btnGetAuthCode.setTextColor(0xff2ab6eb);
            }
        };
    }

    @Click(R.id.btn_next)
    void clickNext() {
        mobile = etAccount.getText().toString().trim();
        // The code is not trimmed, unlike the number, so a code made only of spaces passes the
        // check below.
        authCode = etAuthCode.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showAlert("手机号码不能为空!");
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            showAlert("验证码不能为空!");
            return;
        }
        checkAuthCode();
    }

    @Click(R.id.btn_get_auth_code)
    void getAuthCode() {
        mobile = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showAlert("手机号码不能为空!");
            return;
        }
        requestAuthCode();
        etAuthCode.requestFocus();
    }

    @Background
    void checkAuthCode() {
        // sms is 1 and the code is sent in place of an old password; the number is read again from
        // preferences, which is the same value the locked field shows.
        LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
        params.set("sms","1");
        params.set("mobile", app.myPrefs.account().get());
        // The new password and its confirmation are read when the request is built, not when
        // clickNext runs, and both are trimmed.
        params.set("password", etPassword.getText().toString().trim());
        params.set("repassword", etConfirmPassword.getText().toString().trim());
        params.set("code", authCode);
        ObjectInfo objectInfo = app.toolNet.setPassword(params);
        if (objectInfo == null) return;
        // A zero code shows the server's message; any other code shows a success alert and ends
        // the session.
        if (objectInfo.code == 0) {
            showAlert(objectInfo.msg);
        } else {
            showAlert("密码更新成功，请重新登录！");
            app.logout(this);
        }
    }

    @Background
    void requestAuthCode() {
        ObjectInfo objectInfo = app.toolNet.getCaptcha(mobile);
        if (objectInfo == null) return;
        // The server's message is shown whatever the code, and only a nonzero code starts the
        // countdown.
        showAlert(objectInfo.msg);
        if (objectInfo.code != 0) {
            cdtTimer.start();
        }
    }
}
