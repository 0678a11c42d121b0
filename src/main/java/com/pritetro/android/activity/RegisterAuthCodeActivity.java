/*
 * Second registration step: shows where the code was sent, counts down before a resend is allowed,
 * and submits the typed code with the number, password and user type passed in as extras. A
 * successful registration is followed at once by a login with the same credentials. After that the
 * user, the account and the session cookies are stored and the app returns to MainActivity_.
 * authCode carries the typed code from the click to the background requestRegister.
 */
package com.pritetro.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_register_auth_code)
public class RegisterAuthCodeActivity extends BaseActivity {
	@ViewById(R.id.tv_prompt)
	TextView tvPrompt;

	@ViewById(R.id.btn_resend)
	Button btnResend;

	@ViewById(R.id.et_auth_code)
	EditText etAuthCode;

	private CountDownTimer cdtTimer;
	/**
	 * Seconds; initViews turns 120 into a 120000 ms timer ticking every 1000 ms, and onTick shows
	 * 119 when 119500 ms are left.
	 */
	private int totalTime = 120;

	@Extra
	String mobile, password, userType;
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
		tvTitle.setText("验证手机");
		tvPrompt.setText("短信验证码已发送到" + mobile + "，请稍候");
		// Resend stays disabled until onFinish re-enables it.
		btnResend.setEnabled(false);
		cdtTimer = new CountDownTimer(totalTime * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnResend.setText((millisUntilFinished / 1000) + "秒");
				btnResend.setTextColor(0xFFA0A0A0);
			}

			@Override
			public void onFinish() {
				btnResend.setEnabled(true);
				btnResend.setText("重发");
				btnResend.setTextColor(0xFF2AB6EB);
			}
		};
		cdtTimer.start();
	}

	@Click(R.id.btn_resend)
	void clickResend() {
		btnResend.setEnabled(false);
		// start() restarts the countdown from the full time, even if an earlier run is still
		// ticking.
		cdtTimer.start();
		requestAuthCode();
	}

	@Background
	void requestAuthCode() {
		ObjectInfo jsonInfo = app.toolNet.getCaptcha(mobile);
		if (jsonInfo == null) return;
		if (jsonInfo.code == 0) {
			showAlert(jsonInfo.msg);
		} else {
			// On success the countdown restarts once more, measured from when the server replied.
			cdtTimer.start();
		}

	}

	@Click(R.id.btn_finish)
	void sendAuthCode() {
		authCode = etAuthCode.getText().toString().trim();
		if (TextUtils.isEmpty(authCode)) {
			showAlert("验证码不能为空!");
			return;
		}
		requestRegister();
	}

	@Background
	void requestRegister() {
		LinkedMultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();
		// set replaces any earlier value for the key, so each field is sent once.
		formData.set("userType", userType);
		formData.set("code", authCode);
		formData.set("mobile", mobile);
		formData.set("password", password);
		ObjectInfo jsonInfo = app.toolNet.register(formData);
		if (jsonInfo == null) return;
		if (jsonInfo.code == 0) {
			showAlert(jsonInfo.msg);
		} else {
			// registration succeeded, log in with the same credentials
			LinkedMultiValueMap<String, String> loginFormData = new LinkedMultiValueMap<String, String>();
			loginFormData.set("mobile", mobile);
			loginFormData.set("password", password);
			ObjectInfo loginInfo = app.toolNet.login(loginFormData);
			if (loginInfo == null) {
				return;
			}
			// Login failure is reported through app.setToast rather than showAlert, and the new
			// account stays registered.
			if (loginInfo.code == 0) {
				app.setToast(loginInfo.msg);
				return;
			}
			User user = (User) loginInfo.data;
			app.setUser(user);
			app.myPrefs.account().put(mobile);
			// Only the account is kept; the stored password is cleared, while the token and
			// PHPSESSID cookie values are saved.
			app.myPrefs.password().remove();
			app.myPrefs.token().put(app.toolNet.getCookie("token"));
			app.myPrefs.session().put(app.toolNet.getCookie("PHPSESSID"));
			JPushInterface.setAlias(this, app.user.id, null);
			app.mf.showMine();
			// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and closes the
			// registration screens above it.
			MainActivity_.intent(this)
					.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
		}
	}
}
