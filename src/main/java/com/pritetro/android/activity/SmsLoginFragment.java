/*
 * Logs a user in with a phone number and an SMS code. Resend checks the number, requests a code on
 * a background thread and, if that succeeds, disables the button and starts a countdown that
 * relabels it each second and re-enables it at the end. Login checks both fields and sends the
 * number, the code and the user type. On success it stores the user, account and cookies, sets the
 * push alias and closes the fragment. The mobile and authCode fields carry the values from the
 * click handlers to the background requests.
 */
package com.pritetro.android.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EFragment(R.layout.fragment_sms_login)
public class SmsLoginFragment extends BaseFragment {

    private String mobile;
    private String authCode;
    private String userType;

    @ViewById
    RadioButton rbTeacher;
    @ViewById(R.id.tv_prompt)
    TextView tvPrompt;
    @ViewById(R.id.et_mobile)
    EditText etMobile;
    @ViewById(R.id.et_auth_code)
    EditText etAuthCode;
    @ViewById(R.id.btn_resend)
    Button btnResend;

    private CountDownTimer cdtTimer;
    /**
     * Countdown length in seconds. initViews multiplies it by 1000, so 120 gives a 120000 ms timer
     * ticking every 1000 ms.
     */
    private int totalTime = 120;

    public static SmsLoginFragment newInstance() {
        return new SmsLoginFragment_();
    }

    @AfterViews
    public void initViews() {
        etMobile.setText(app.myPrefs.account().getOr(""));
        // The teacher button is checked only when the stored user's is_teacher is 1. Otherwise the
        // layout default stays.
        if (app.user!=null && app.user.person!=null && app.user.person.is_teacher == 1)
            rbTeacher.setChecked(true);
        // Built anew each time the view is created, because it writes to the current btnResend.
        cdtTimer = new CountDownTimer(totalTime*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 119999 ms left shows as 119.
                btnResend.setText(millisUntilFinished/1000+"秒");
                btnResend.setTextColor(0xFFA0A0A0);
            }

            @Override
            public void onFinish() {
                btnResend.setEnabled(true);
                btnResend.setText("重发");
                btnResend.setTextColor(0xFF2AB6EB);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown updates the button, which goes with the view; a new view builds a new one.
        cdtTimer.cancel();
    }

    @Click(R.id.btn_resend)
    void clickResend() {
        mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            mActivity.showAlert("手机号码不能为空!");
            return;
        }
        requestAuthCode();
    }

    @Background
    void requestAuthCode() {
        ObjectInfo oi = app.toolNet.getCaptcha(mobile);
        // A null response ends the request silently. A code of 0 counts as failure, and its msg is
        // shown as an alert. In both cases the countdown does not start.
        if (oi == null) return;
        if (oi.code == 0) {
            mActivity.showAlert(oi.msg);
            return;
        }
        // Runs on the main thread, because the timer and the button have to be touched there.
        startTimer();
    }

    @UiThread
    void startTimer() {
        // Posted from a background thread, so the view may be gone by now.
        if (btnResend == null) return;
        btnResend.setEnabled(false);
        cdtTimer.start();
    }

    @Click(R.id.btn_login)
    void login() {
        mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            mActivity.showAlert("手机号码不能为空!");
            return;
        }
        authCode = etAuthCode.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            mActivity.showAlert("验证码不能为空!");
            return;
        }
        requestLogin();
    }

    @Background
    void requestLogin() {
        LinkedMultiValueMap<String,String> data = new LinkedMultiValueMap<>();
        data.set("mobile", mobile);
        data.set("code", authCode);
        // userType is "1" when the teacher button is checked and "0" otherwise.
        data.set("userType", (rbTeacher.isChecked()) ? "1" : "0");
        ObjectInfo oi = app.toolNet.smsLogin(data);
        if (oi==null) return;
        if (oi.code==0) {
            mActivity.showAlert(oi.msg);
            return;
        }
        // A running resend countdown is stopped once login has succeeded.
        cdtTimer.cancel();
        app.setUser((User)oi.data);
        app.myPrefs.account().put(mobile);
        // The stored password is blanked, and the token and session are taken from the cookies
        // read after smsLogin has run.
        app.myPrefs.password().put("");
        app.myPrefs.token().put(app.toolNet.getCookie("token"));
        app.myPrefs.session().put(app.toolNet.getCookie("PHPSESSID"));
        app.setApps(null);
        JPushInterface.setAlias(mActivity, app.user.id,null);
        app.mf.showMine();
        hideSoftInput();
        // Closes this fragment once the user and preferences are stored.
        pop();
    }
}
