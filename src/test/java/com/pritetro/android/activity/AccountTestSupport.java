package com.pritetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.AppTestBase;

import org.robolectric.shadows.ShadowDialog;

/** Steps the account tests share: open the login page, tap, read alerts, follow intents. */
abstract class AccountTestSupport extends AppTestBase {
    MainActivity_ main;

    /** Starts the app and taps 我的 while logged out: the login page shows. */
    View openLoginPage() {
        main = startMain();
        return showLoginPage(main);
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

    /** Waits until main starts an activity: some start once a request has answered. */
    void awaitStarted() {
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
    }

    /** Starts the next activity started, which must be of this class. */
    <T extends Activity> T follow(Class<T> cls) {
        awaitStarted();
        return follow(main, cls);
    }

    /** The app went back to the main screen it runs in (CLEAR_TOP reuses it). */
    void backToMain() {
        awaitStarted();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                nextStarted(main, MainActivity_.class).getFlags());
    }

    /** The code button counts down, and can't be tapped again until it is done. */
    void assertCountsDown(Button get) {
        waitUntil(() -> get.getText().toString().endsWith("秒"));
        assertFalse(get.isEnabled());
    }
}
