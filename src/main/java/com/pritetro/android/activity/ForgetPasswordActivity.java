/*
 * Password-reset screen: the user enters a phone number, asks the server for a verification code,
 * then submits that code with a new password typed twice. Click handlers check the input on the UI
 * thread. They store the phone number and code in the shared fields mobile and authCode, and then
 * requestAuthCode or checkAuthCode reads those fields off the UI thread while calling the network
 * helper. A 120-second CountDownTimer, built in initViews, locks the code button after a code
 * request returns a nonzero code and turns it back into 重发 when it ends.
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

@EActivity(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {

    @ViewById(R.id.et_auth_code)
    EditText etAuthCode;
    @ViewById(R.id.et_account)
    EditText etAccount;
    @ViewById(R.id.et_password)
    EditText etPassword;
    @ViewById(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @ViewById(R.id.btn_get_auth_code)
    Button btnGetAuthCode;
    /**
     * The click handlers write these before the background methods start, and the background
     * methods then read them.
     */
    private String mobile, authCode;
    //获取验证码总耗时（秒）
    private int totalTime = 120;

    /**
     * Created in initViews, so it exists only after the views are bound; onDestroy and
     * requestAuthCode both call it.
     */
    private CountDownTimer cdtTimer;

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
        tvTitle.setText("忘记密码");
        // Prefills the saved account; when that is non-empty, focus skips straight to the code
        // field.
        etAccount.setText(app.myPrefs.account().get());
        if (!TextUtils.isEmpty(etAccount.getText().toString())) {
            etAuthCode.requestFocus();
        }
        btnGetAuthCode.setEnabled(true);
        // The total is 120 * 1000 = 120000 ms, ticking every 1000 ms. Building the timer does not
        // start it; only requestAuthCode starts it.
        cdtTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the button locked for the whole countdown.
                btnGetAuthCode.setEnabled(false);
                // Integer division truncates, so 45800 ms shows 45秒.
                btnGetAuthCode.setText(millisUntilFinished / 1000 + "秒");
                btnGetAuthCode.setTextColor(0xFFA0A0A0);
            }

            @Override
            public void onFinish() {
                btnGetAuthCode.setEnabled(true);
                btnGetAuthCode.setText("重发");
                btnGetAuthCode.setTextColor(0xFF2AB6EB);
            }
        };
    }

    @Click(R.id.btn_next)
    void clickNext() {
        // The phone number is trimmed but the code is taken as typed; the two password fields are
        // read later, inside checkAuthCode.
        mobile = etAccount.getText().toString().trim();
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
        // Runs as soon as the request is queued, before any reply arrives.
        etAuthCode.requestFocus();
    }

    @Background
    void checkAuthCode() {
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.set("mobile", mobile);
        params.set("password", etPassword.getText().toString().trim());
        params.set("repassword", etConfirmPassword.getText().toString().trim());
        params.set("code", authCode);
        ObjectInfo objectInfo = app.toolNet.doVerifyForForgetPassword(params);
        // A null reply ends the call with no alert and the screen stays open.
        if (objectInfo == null) return;
        showAlert(objectInfo.msg);
        // The server message is shown either way; a nonzero code also closes the screen.
        if (objectInfo.code != 0) {
            finish();
        }
    }

    @Background
    void requestAuthCode() {
        ObjectInfo objectInfo = app.toolNet.getCaptcha(mobile);
        if (objectInfo == null) return;
        showAlert(objectInfo.msg);
        // Only a nonzero reply code starts the countdown, so any other reply leaves the button
        // usable at once.
        if (objectInfo.code != 0) {
            cdtTimer.start();
        }
    }
}
