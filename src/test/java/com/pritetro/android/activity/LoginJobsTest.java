/*
 * Runs the account flows that start from the login page on the main screen, against the test
 * backend, and reads each refusal from the 提示 alert through waitAlert. openLoginPage stores the
 * MainActivity_ in main, and the activities later started from it are picked up by follow and
 * backToMain. A login is checked in the preferences, in the cached user and in the push alias,
 * which is set to the user id. Countdown buttons are judged by their 秒 suffix and disabled state.
 * Where a countdown must end, the main looper clock is advanced.
 */
package com.pritetro.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritetro.android.R;
import com.pritetro.android.entity.User;
import com.pritetro.android.util.SharedPreferencesUtils;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import org.junit.Test;

/** Password login, SMS login, register and forgot password, with the push alias set at login. */
public class LoginJobsTest extends AccountTestSupport {

    @Test
    public void passwordLoginRefusesEmptyFieldsAndWrongPasswordThenStoresTheSession() {
        // The alias is cleared first, so the last check proves the login set it.
        JPushInterface.setAlias(app, null, null);
        View page = openLoginPage();
        waitUntil(JPushInterface::isInited);
        // Refusals come in order: empty account, empty password, then the server's wrong-password
        // answer. No login happens.
        type(page, R.id.et_account, "");
        tap(page, "登录");
        assertEquals("手机号码不能为空!", waitAlert());
        type(page, R.id.et_account, "13800138001");
        tap(page, "登录");
        assertEquals("登录密码不能为空!", waitAlert());
        type(page, R.id.et_password, "wrong");
        tap(page, "登录");
        assertEquals("密码错误", waitAlert());
        assertFalse(app.isLogin());

        EditText pwd = page.findViewById(R.id.et_password);
        // Each tap on the show-password switch toggles between plain text and the password
        // transformation.
        page.findViewById(R.id.sb_showpwd).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        page.findViewById(R.id.sb_showpwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(page, R.id.et_password, "parent123");
        tap(page, "登录");
        // Success hides the login fragment and shows mine. It keeps the account, an empty
        // password, and the token and PHPSESSID cookies.
        waitUntil(() -> app.isLogin() && shown(app.mf.mineFragment));
        assertTrue(app.mf.loginFragment.isHidden());
        assertEquals("13800138001", app.myPrefs.account().get());
        assertEquals("", app.myPrefs.password().get());
        assertEquals(app.toolNet.getCookie("token"), app.myPrefs.token().get());
        assertEquals(app.toolNet.getCookie("PHPSESSID"), app.myPrefs.session().get());
        // The user is also cached as a User object in the czjy preferences.
        User cached = new SharedPreferencesUtils(app, "czjy").getObject("user", User.class);
        assertEquals("13800138001", cached.mobile);
        assertEquals(app.user.id, JPushInterface.getAlias());
    }

    /** Opens the SMS login page from the login page's 短信登录 link. */
    private SmsLoginFragment openSmsLogin() {
        // Searches from the window root, so the SMS page's text is found wherever its fragment is
        // placed.
        View root = openLoginPage().getRootView();
        tap(root, "短信登录");
        waitUntil(() -> findText(root, "使用手机号和短信验证码登录") != null);
        SmsLoginFragment sms = main.findFragment(SmsLoginFragment.class);
        return sms;
    }

    @Test
    public void smsLoginAsksForACodeCountsDownAndLogsInWithIt() {
        SmsLoginFragment sms = openSmsLogin();
        View page = sms.getView();
        // An empty number is refused before a code is asked for. A valid one starts the countdown,
        // and the backend records a code.
        type(page, R.id.et_mobile, "");
        tap(page, "获取验证码");
        assertEquals("手机号码不能为空!", waitAlert());
        type(page, R.id.et_mobile, "13600136006");
        tap(page, "获取验证码");
        Button resend = page.findViewById(R.id.btn_resend);
        assertCountsDown(resend);
        assertNotNull(backend.lastCode("13600136006"));

        // Refusals come in order: no code, then a wrong code. The account is not logged in.
        tap(page, "登录");
        assertEquals("验证码不能为空!", waitAlert());
        type(page, R.id.et_auth_code, "abc");
        tap(page, "登录");
        assertEquals("验证码错误或已失效", waitAlert());
        assertFalse(app.isLogin());

        // Choosing 老师 before logging in makes the new account a teacher, with is_teacher 1.
        tap(page, "老师");
        type(page, R.id.et_auth_code, backend.lastCode("13600136006"));
        tap(page, "登录");
        // On success the SMS fragment is removed as well.
        waitUntil(() -> app.isLogin() && shown(app.mf.mineFragment) && !sms.isAdded());
        assertEquals("13600136006", app.myPrefs.account().get());
        assertEquals("", app.myPrefs.password().get());
        assertEquals(app.toolNet.getCookie("token"), app.myPrefs.token().get());
        assertEquals(1, backend.user("13600136006").getAsJsonObject("person").get("is_teacher").getAsInt());
        assertEquals(app.user.id, JPushInterface.getAlias());
    }

    @Test
    public void leavingSmsLoginDuringTheCountdownStopsIt() {
        SmsLoginFragment sms = openSmsLogin();
        type(sms.getView(), R.id.et_mobile, "13600136006");
        tap(sms.getView(), "获取验证码");
        waitUntil(() -> !sms.btnResend.isEnabled());
        // Back removes the SMS fragment while the countdown has its button disabled. The test
        // passes if the later ticks throw nothing.
        main.onBackPressed();
        waitUntil(() -> !sms.isAdded());
        // the seconds go by with no page to show them on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void registerSendsACodeResendsItAndLogsTheNewUserIn() {
        tap(openLoginPage(), "注册");
        RegisterActivity_ reg = follow(RegisterActivity_.class);
        // The register screen refuses an empty account, then an empty password, before it moves
        // on.
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("手机号码不能为空!", waitAlert());
        type(root(reg), R.id.et_account, "13600136004");
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("登录密码不能为空!", waitAlert());
        type(root(reg), R.id.et_password, "newpass1");
        tap(root(reg), "老师");
        reg.findViewById(R.id.btn_register).performClick();

        RegisterAuthCodeActivity_ code = follow(RegisterAuthCodeActivity_.class);
        // The code screen names the number the code was sent to.
        assertTrue(((TextView) code.findViewById(R.id.tv_prompt)).getText().toString().contains("13600136004"));
        Button resend = code.findViewById(R.id.btn_resend);
        // One idle shows the first tick. After 121 seconds the button is enabled again and reads
        // 重发, and a resend starts the countdown over.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().endsWith("秒"));
        String first = backend.lastCode("13600136004");
        assertNotNull(first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(resend.isEnabled());
        assertEquals("重发", resend.getText().toString());
        resend.performClick();
        waitUntil(() -> resend.getText().toString().endsWith("秒"));

        // Refusals come in order: no code, then a wrong code.
        code.findViewById(R.id.btn_finish).performClick();
        assertEquals("验证码不能为空!", waitAlert());
        type(root(code), R.id.et_auth_code, "abc");
        code.findViewById(R.id.btn_finish).performClick();
        assertEquals("验证码错误或已失效", waitAlert());
        type(root(code), R.id.et_auth_code, backend.lastCode("13600136004"));
        // A good code logs the new user in and returns to the main screen, which then shows mine.
        code.findViewById(R.id.btn_finish).performClick();
        waitUntil(() -> app.isLogin());
        backToMain();
        waitUntil(() -> shown(app.mf.mineFragment));
        assertEquals(1, backend.user("13600136004").getAsJsonObject("person").get("is_teacher").getAsInt());
        assertEquals("13600136004", app.user.mobile);
        assertEquals("", app.myPrefs.password().get());
        assertEquals(app.user.id, JPushInterface.getAlias());
    }

    @Test
    public void registeringAKnownNumberShowsTheServerMessage() {
        tap(openLoginPage(), "注册");
        RegisterActivity_ reg = follow(RegisterActivity_.class);
        type(root(reg), R.id.et_account, "13800138001");
        type(root(reg), R.id.et_password, "other");
        reg.findViewById(R.id.btn_register).performClick();
        RegisterAuthCodeActivity_ code = follow(RegisterAuthCodeActivity_.class);
        type(root(code), R.id.et_auth_code, backend.lastCode("13800138001"));
        // The code step passes, then the server's message that the number is already registered is
        // shown unchanged, and no login happens.
        code.findViewById(R.id.btn_finish).performClick();
        assertEquals("该手机号已注册", waitAlert());
        assertFalse(app.isLogin());
    }

    @Test
    public void forgotPasswordResetsItWithTheCodeAndOnlyTheNewOneLogsIn() {
        View login = openLoginPage();
        tap(login, "忘记密码");
        ForgetPasswordActivity_ fp = follow(ForgetPasswordActivity_.class);
        View root = root(fp);
        // An empty number is refused. A valid one is confirmed by an alert before the countdown
        // starts.
        tap(root, "获取验证码");
        assertEquals("手机号码不能为空!", waitAlert());
        type(root, R.id.et_account, "13800138001");
        tap(root, "获取验证码");
        assertEquals("验证码已发送", waitAlert());
        Button get = fp.findViewById(R.id.btn_get_auth_code);
        assertCountsDown(get);

        // Refusals come in order: missing code, then passwords that differ. After that the reset
        // succeeds and the screen closes.
        tap(root, "重置密码");
        assertEquals("验证码不能为空!", waitAlert());
        type(root, R.id.et_auth_code, backend.lastCode("13800138001"));
        type(root, R.id.et_password, "fresh1");
        type(root, R.id.et_confirm_password, "fresh2");
        tap(root, "重置密码");
        assertEquals("两次输入的密码不一致", waitAlert());
        type(root, R.id.et_confirm_password, "fresh1");
        tap(root, "重置密码");
        assertEquals("密码重置成功，请使用新密码登录", waitAlert());
        waitUntil(fp::isFinishing);

        // The same login page is used again: the old password now fails, and the new one logs in.
        type(login, R.id.et_account, "13800138001");
        type(login, R.id.et_password, "parent123");
        tap(login, "登录");
        assertEquals("密码错误", waitAlert());
        type(login, R.id.et_password, "fresh1");
        tap(login, "登录");
        waitUntil(() -> app.isLogin() && shown(app.mf.mineFragment));
    }
}
