/*
 * Account login page: it reads the phone number and password, rejects empty values, then sends
 * them to toolNet.login on a background thread. On success it stores the user, the account and the
 * token and session cookies, clears the cached app list, sets the push alias and switches the main
 * fragment to the mine page. It also toggles password visibility and opens register,
 * forgot-password and SMS login.
 */
package com.pritetro.android.activity;

import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.User;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends BaseFragment {
    @ViewById(R.id.et_account)
    EditText etAccount;
    @ViewById(R.id.et_password)
    EditText etPassword;
    @ViewById(R.id.sb_showpwd)
    SwitchButton sbShowpwd;
    @ViewById
    TextView tvTitle;
    @ViewById
    LinearLayout nav_back;

    private String account;
    private String password;

    /**
     * Returns the LoginFragment_ subclass rather than this class.
     */
    public static LoginFragment newInstance() {
        return new LoginFragment_();
    }

    @AfterViews
    public void initViews() {
        tvTitle.setText("帐号登录");
        // Prefills the last account saved after a successful login, or empty when none is stored.
        etAccount.setText(app.myPrefs.account().getOr(""));
        // INVISIBLE hides the back button but keeps its space in the title bar.
        nav_back.setVisibility(View.INVISIBLE);
    }

    @UiThread
    public void clearPassword() {
        etPassword.setText("");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // 切换回来时， 显示保存的密码（登录时不再保存密码，所以通常为空）
        if (app.myPrefs.password() != null) {
            etPassword.setText(app.myPrefs.password().get());
        } else {
            etPassword.setText("");
        }
    }

    @UiThread
    public void setEtAccount(String s) {
        etAccount.setText(s);
    }

    @Click(R.id.btn_login)
    void login() {
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        account = etAccount.getText().toString().trim();
        password = etPassword.getText().toString();

        if (TextUtils.isEmpty(account)) {
            mActivity.showAlert("手机号码不能为空!");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            mActivity.showAlert("登录密码不能为空!");
            return;
        }

        requestLogin();
    }

    @Background
    void requestLogin() {

        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.set("mobile", account);
        params.set("password", password);

        ObjectInfo info = app.toolNet.login(params);

        // With no response nothing is shown and the page stays as it is.
        if (info == null) {
            return;
        }

        if (info.code == 0) {
            mActivity.showAlert(info.msg);
        } else {
            // On success data holds the User, hence the cast.
            app.setUser((User) info.data);

            app.myPrefs.account().put(account);
            // The password itself is not kept on the device.
            app.myPrefs.password().remove();
            // The token and session id come from the named cookies of this login response.
            app.myPrefs.token().put(app.toolNet.getCookie("token"));
            app.myPrefs.session().put(app.toolNet.getCookie("PHPSESSID"));

            // 清空应用列表缓存
            app.setApps(null);

            // 极光推送设置
            JPushInterface.setAlias(mActivity, app.user.id, null);

            app.mf.showMine();

            hideSoftInput();
        }
    }

    /**
     * 是否显示密码
     */
    @Click(R.id.sb_showpwd)
    void showPwd() {
        // Checked shows the password as plain text; unchecked masks it again.
        if (sbShowpwd.isChecked()) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        etPassword.postInvalidate();

        CharSequence charSequence = etPassword.getText();

        // Puts the cursor back at the end of the text after the display mode changes.
        if (charSequence instanceof Spannable) {
            Spannable spannableText = (Spannable) charSequence;
            Selection.setSelection(spannableText, charSequence.length());
        }
    }

    /**
     * 跳转到注册界面
     */
    @Click(R.id.btn_register)
    void startRegister() {
        RegisterActivity_.intent(this).start();
    }

    /**
     * 跳转到忘记密码界面
     */
    @Click(R.id.btn_forget_password)
    void startForgetPassword() {
        ForgetPasswordActivity_.intent(this).start();
    }

    @Click(R.id.tvSmsLogin)
    void startSmsLogin() {
        // SMS login opens as a sibling fragment through app.mf, not as a new activity.
        app.mf.startBrotherFragment(SmsLoginFragment_.newInstance());
    }
}
