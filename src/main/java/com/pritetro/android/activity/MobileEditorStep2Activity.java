/*
 * Second step of changing the account's mobile number: the user enters a number, asks for an SMS
 * code, then submits the number and code for verification. getAuthCode and clickNext check the
 * inputs on the UI thread. They store the number in the shared mobile field and hand off to
 * requestAuthCode and checkAuthCode, which are @Background methods and call the network layer.
 * When a code request succeeds it starts the two-minute countdown built in initViews. A
 * verification reply with a nonzero code saves the new number and logs the user out.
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

@EActivity(R.layout.activity_modify_mobile_step2)
public class MobileEditorStep2Activity extends BaseActivity {

    @ViewById(R.id.et_account)
    EditText etAccount;
    @ViewById(R.id.et_auth_code)
    EditText etAuthCode;
    @ViewById(R.id.btn_get_auth_code)
    Button btnGetAuthCode;

    /**
     * Countdown length in seconds; initViews multiplies it by 1000, so the timer runs 120000 ms
     * and ticks every 1000 ms.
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
        tvTitle.setText("修改手机号码");
        etAccount.requestFocus();

        btnGetAuthCode.setEnabled(true);
        // The timer is built here and is started only by requestAuthCode, so the button stays
        // enabled until a code request gets a nonzero reply.
        cdtTimer = new CountDownTimer(totalTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; for example, 119500 ms remaining reads as "119秒".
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
        // emptiness check below.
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
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.set("mobile", mobile);
        params.set("code", authCode);
        params.set("verify_old", "0");
        // The request carries verify_old set to 0 with the number and code; a null result ends the
        // method with no alert.
        ObjectInfo objectInfo = app.toolNet.verifyMobile(params);
        if (objectInfo == null) return;
        showAlert(objectInfo.msg);
        // On a nonzero code, the number is written to the saved account preference and to the
        // login screen's account field, and then app.logout ends the session.
        if (objectInfo.code != 0) {
            app.myPrefs.account().put(mobile);
            ((LoginFragment) app.mf.loginFragment).setEtAccount(mobile);
            app.logout(this);
        }
    }

    @Background
    void requestAuthCode() {
        ObjectInfo objectInfo = app.toolNet.getCaptcha(mobile);
        if (objectInfo == null) return;
        // A zero code only shows the server's message and leaves the button as it is; any other
        // code starts the countdown.
        if (objectInfo.code == 0) {//获取失败
            showAlert(objectInfo.msg);
        } else {
            cdtTimer.start();
        }
    }
}
