/*
 * Walks the settings screens from a logged-in mine page: logout, changing the mobile number, and
 * changing the password by old password or by SMS code. Each flow checks the alerts shown for bad
 * input, in the order the screens test it. It then checks that the flow ends on the login page
 * with the session gone. Screens opened by a tap are built with follow, and the test backend
 * supplies the codes it sent and the stored users.
 */
package com.pritetro.android.activity;

import static org.junit.Assert.*;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

/** Settings: logout (with the push alias cleared), change mobile, change password. */
public class AccountSettingsTest extends AccountTestSupport {

    /** Logs in and opens 设置 from the mine page. */
    MineSettingActivity_ openSettings(String mobile, String password) {
        // Passing null lets logInThroughPage start the main activity; it is kept in main so later
        // steps can return to it.
        main = logInThroughPage(null, mobile, password);
        tap(root(main), "设置");
        return follow(MineSettingActivity_.class);
    }

    /** The login page shows again, with this number kept and no password. */
    void assertLoggedOutTo(String mobile) {
        waitUntil(() -> !app.isLogin() && shown(app.mf.loginFragment));
        backToMain();
        View page = app.mf.loginFragment.getView();
        assertEquals(mobile, ((EditText) page.findViewById(R.id.et_account)).getText().toString());
        assertEquals("", ((EditText) page.findViewById(R.id.et_password)).getText().toString());
        assertNull(JPushInterface.getAlias());
    }

    @Test
    public void logoutAfterConfirmingEndsTheSessionAndShowsTheLoginPage() {
        MineSettingActivity_ s = openSettings("13800138001", "parent123");
        String token = app.myPrefs.token().get();
        // Login sets the push alias to the user's id; assertLoggedOutTo later checks that it is
        // cleared.
        assertEquals(app.user.id, JPushInterface.getAlias());
        tap(root(s), "退出登录");
        // The negative button dismisses the dialog and leaves the session in place.
        waitDialog("提醒").getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(app.isLogin());
        tap(root(s), "退出登录");
        waitDialog("提醒").getActionButton(DialogAction.POSITIVE).performClick();
        assertLoggedOutTo("13800138001");
        // Logout clears password, token and session but keeps the account, so the login page can
        // refill the number.
        assertEquals("", app.myPrefs.password().get());
        assertEquals("", app.myPrefs.token().get());
        assertEquals("", app.myPrefs.session().get());
        assertEquals("13800138001", app.myPrefs.account().get());
        assertTrue(TextUtils.isEmpty(app.toolNet.getCookie("PHPSESSID")));
        // The server no longer knows the old token.
        app.toolNet.setCookie("token", token);
        ObjectInfo info = app.toolNet.getMyInfo();
        assertEquals(0, info.code);
    }

    @Test
    public void changeMobileChecksTheCurrentNumberThenMovesTheAccountAndLogsOut() {
        MineSettingActivity_ s = openSettings("13800138001", "parent123");
        tap(root(s), "修改手机号码");
        MobileEditorActivity_ step1 = follow(MobileEditorActivity_.class);
        View root = root(step1);
        assertEquals("13800138001", ((EditText) step1.findViewById(R.id.et_account)).getText().toString());
        tap(root, "获取验证码");
        // The backend records each code it sends, so the test waits until one exists for the
        // current number.
        waitUntil(() -> backend.lastCode("13800138001") != null);
        assertCountsDown(step1.findViewById(R.id.btn_get_auth_code));
        tap(root, "下一步");
        // The screen first rejects an empty code, then a wrong one is refused, and only the real
        // code leads to the second step.
        assertEquals("验证码不能为空!", waitAlert());
        type(root, R.id.et_auth_code, "abc");
        tap(root, "下一步");
        assertEquals("验证码错误或已失效", waitAlert());
        type(root, R.id.et_auth_code, backend.lastCode("13800138001"));
        tap(root, "下一步");
        assertEquals("验证成功，请绑定新手机号码", waitAlert());

        MobileEditorStep2Activity_ step2 = follow(MobileEditorStep2Activity_.class);
        root = root(step2);
        type(root, R.id.et_account, "13600136005");
        tap(root, "获取验证码");
        waitUntil(() -> backend.lastCode("13600136005") != null);
        assertCountsDown(step2.findViewById(R.id.btn_get_auth_code));
        type(root, R.id.et_auth_code, backend.lastCode("13600136005"));
        tap(root, "确定");
        assertEquals("手机号码修改成功，请重新登录", waitAlert());
        // The account now answers to the new number, and the login page is refilled with it.
        assertLoggedOutTo("13600136005");
        // The backend has moved the user record rather than copied it.
        assertNull(backend.user("13800138001"));
        assertNotNull(backend.user("13600136005"));
    }

    @Test
    public void changePasswordByOldPasswordChecksInOrderThenSavesAndLogsOut() {
        MineSettingActivity_ s = openSettings("13800138001", "parent123");
        tap(root(s), "修改密码");
        tap(root(waitDialog("请选择修改密码方式")), "旧密码");
        ModifyPasswordActivity_ m = follow(ModifyPasswordActivity_.class);
        View root = root(m);
        tap(root, "完成");
        assertEquals("请输入原密码!", waitAlert());
        // Each missing field is reported before anything else: original, new, then confirmation,
        // then a mismatch. A wrong original password is only reported once all four checks pass.
        type(root, R.id.etOriPassword, "wrong");
        tap(root, "完成");
        assertEquals("请输入新密码!", waitAlert());
        type(root, R.id.etPassword, "next123");
        tap(root, "完成");
        assertEquals("请输入确认密码!", waitAlert());
        type(root, R.id.etConfirmPassword, "next124");
        tap(root, "完成");
        assertEquals("新密码和确认密码不一致!", waitAlert());
        type(root, R.id.etConfirmPassword, "next123");
        tap(root, "完成");
        assertEquals("原密码错误", waitAlert());
        type(root, R.id.etOriPassword, "parent123");
        tap(root, "完成");
        assertEquals("密码更新成功，请重新登录！", waitAlert());
        assertLoggedOutTo("13800138001");

        View page = app.mf.loginFragment.getView();
        // The number stays filled in, so typing the new password alone logs in again.
        type(page, R.id.et_password, "next123");
        tap(page, "登录");
        waitUntil(() -> app.isLogin());
    }

    @Test
    public void changePasswordBySmsSendsACodeToTheAccountNumberThenSavesAndLogsOut() {
        MineSettingActivity_ s = openSettings("13900139002", "teacher123");
        tap(root(s), "修改密码");
        tap(root(waitDialog("请选择修改密码方式")), "手机验证码");
        ModifyPasswordSmsActivity_ m = follow(ModifyPasswordSmsActivity_.class);
        View root = root(m);
        EditText number = m.findViewById(R.id.et_account);
        assertEquals("13900139002", number.getText().toString());
        // The SMS flow sends the code to the logged-in number, which cannot be edited.
        assertFalse(number.isEnabled());
        tap(root, "获取验证码");
        assertEquals("验证码已发送", waitAlert());
        assertCountsDown(m.findViewById(R.id.btn_get_auth_code));
        tap(root, "确定");
        assertEquals("验证码不能为空!", waitAlert());
        type(root, R.id.et_auth_code, "abc");
        type(root, R.id.et_password, "sms123");
        type(root, R.id.et_confirm_password, "sms123");
        // A wrong code with matching passwords is refused for the code; with the right code, a
        // mismatch is then reported.
        tap(root, "确定");
        assertEquals("验证码错误或已失效", waitAlert());
        type(root, R.id.et_auth_code, backend.lastCode("13900139002"));
        type(root, R.id.et_confirm_password, "sms124");
        tap(root, "确定");
        assertEquals("两次输入的密码不一致", waitAlert());
        type(root, R.id.et_confirm_password, "sms123");
        tap(root, "确定");
        assertEquals("密码更新成功，请重新登录！", waitAlert());
        assertLoggedOutTo("13900139002");
    }
}
