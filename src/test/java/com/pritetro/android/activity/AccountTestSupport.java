package com.pritetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.AppTestBase;
import com.pritetro.android.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the account tests share: open the login page, log in through it, tap, read alerts, follow intents. */
abstract class AccountTestSupport extends AppTestBase {
    MainActivity_ main;

    /** Starts the app and taps 我的 while logged out: the login page shows. */
    View openLoginPage() {
        main = startMain();
        View root = main.getWindow().getDecorView();
        tap(root, "我的");
        waitUntil(() -> findText(root, "帐号登录") != null);
        return app.mf.loginFragment.getView();
    }

    /** Logs in through the login page; the 我的 tab then shows the mine page. */
    void logIn(String mobile, String password) {
        View page = openLoginPage();
        type(page, R.id.et_account, mobile);
        type(page, R.id.et_password, password);
        tap(page, "登录");
        waitUntil(() -> app.isLogin() && shown(app.mf.mineFragment));
    }

    /** The fragment's page is on screen (it and every parent shown). */
    static boolean shown(android.support.v4.app.Fragment f) {
        return f.getView() != null && f.getView().isShown();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps the view showing this text (or the row holding it). */
    static void tap(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no " + text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** Waits for the next shown MaterialDialog titled title, returns it. */
    MaterialDialog waitDialog(String title) {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof MaterialDialog && d.isShowing()
                    && title.contentEquals(((MaterialDialog) d).getTitleView().getText());
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for an alert (提示), closes it and returns its text. */
    String waitAlert() {
        MaterialDialog d = waitDialog("提示");
        d.dismiss();
        return d.getContentView().getText().toString();
    }

    /** Waits for the next activity started and checks its class. */
    Intent nextStarted(Class<? extends Activity> cls) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts the next activity started, which must be of this class. */
    <T extends Activity> T follow(Class<T> cls) {
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
    }

    /** The app went back to the main screen it runs in (CLEAR_TOP reuses it). */
    void backToMain() {
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                nextStarted(MainActivity_.class).getFlags());
    }
}
