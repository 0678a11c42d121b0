/*
 * Screen for changing the account's mobile number. The user enters a number, taps to request a
 * verification code, then submits the number and the code for checking. requestAuthCode and
 * checkAuthCode run in the background and call the network layer on app.toolNet. A CountDownTimer
 * built in initViews keeps the request button disabled while it counts down, and a nonzero result
 * code from the check opens MobileEditorStep2Activity_.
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_modify_mobile)
public class MobileEditorActivity extends BaseActivity {
    @ViewById(R.id.et_account)
    EditText etAccount;
    @ViewById(R.id.et_auth_code)
    EditText etAuthCode;
    @ViewById(R.id.btn_get_auth_code)
    Button btnGetAuthCode;
    // 倒计时
    private CountDownTimer cdtTimer;

    /**
     * Countdown length in seconds. initViews multiplies it by 1000, so 120 gives a 120000 ms timer
     * that ticks every second.
     */
    private int totalTime = 120; // 120秒倒计时

    /**
     * Optional number from the caller; when it is present it pre-fills the number field. clickNext
     * and getAuthCode overwrite it with the trimmed field text.
     */
    @Extra
    String mobile;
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
        if (!TextUtils.isEmpty(mobile)) {
            etAccount.setText(mobile);
            etAuthCode.requestFocus();
        }
        btnGetAuthCode.setEnabled(true);
        // The timer is only created here and is started later from requestAuthCode, so it exists
        // only after the views are bound.
        cdtTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Kept disabled for the whole countdown; onFinish enables it again.
                btnGetAuthCode.setEnabled(false);
                // Integer division truncates, so 119500 ms remaining shows as 119秒.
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
        // Only the number is trimmed; the code is sent exactly as typed.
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
        // Focus moves to the code field right away, before the background request has answered.
        etAuthCode.requestFocus();
    }

    @Background
    void checkAuthCode() {
        LinkedMultiValueMap<String, String> valueMap = new LinkedMultiValueMap<>();
        valueMap.set("mobile", mobile);
        valueMap.set("code", authCode);
        // This screen always sends verify_old as "1" together with the number and the code.
        valueMap.set("verify_old", "1");
        ObjectInfo info = app.toolNet.verifyMobile(valueMap);
        // A null result ends the check without any message to the user.
        if (info == null) return;
        showAlert(info.msg);
        if (info.code != 0) {
            MobileEditorStep2Activity_.intent(MobileEditorActivity.this).start();
        }
    }

    @Background
    void requestAuthCode() {
        ObjectInfo info = app.toolNet.getCaptcha(mobile);
        if (info == null) return;
        // A zero code only shows the server message and leaves the button usable. Any other code
        // starts the countdown, which disables the button on its first tick.
        if (info.code == 0) {
            showAlert(info.msg);
        } else {
            cdtTimer.start();
        }
    }
}
