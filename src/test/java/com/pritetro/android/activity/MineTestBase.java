package com.pritetro.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.AppTestBase;
import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.User;

import me.majiajie.pagerbottomtabstrip.item.NormalItemView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.springframework.util.LinkedMultiValueMap;

/** Logs in as LoginFragment does, opens the mine tab and the profile, and follows the screens they start. */
abstract class MineTestBase extends AppTestBase {
    static final String PARENT = "13800138001", TEACHER = "13900139002", VOLUNTEER = "13700137003";

    /** Logs in as LoginFragment.requestLogin does. */
    void login(String mobile, String password) {
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.set("mobile", mobile);
        params.set("password", password);
        ObjectInfo info = app.toolNet.login(params);
        app.setUser((User) info.data);
        app.myPrefs.account().put(mobile);
        app.myPrefs.password().put(password);
        app.myPrefs.token().put(app.toolNet.getCookie("token"));
        app.myPrefs.session().put(app.toolNet.getCookie("PHPSESSID"));
    }

    void clickMineTab(MainActivity_ main) {
        View v = findText(main.findViewById(R.id.tab), "我的");
        while (!(v instanceof NormalItemView)) v = (View) v.getParent();
        v.performClick();
    }

    /** Starts the app logged in and shows the mine tab once it has reloaded the user (all have unread messages). */
    MineFragment openMine(String mobile, String password) {
        login(mobile, password);
        clickMineTab(startMain());
        final MineFragment mine = (MineFragment) app.mf.mineFragment;
        waitUntil(() -> mine.tvMessageCount.getVisibility() == View.VISIBLE);
        return mine;
    }

    /** The profile, opened from the mine tab once the home tab has loaded the grade and school lists. */
    MineUserProfileActivity_ openProfile(String mobile, String password) {
        MineFragment mine = openMine(mobile, password);
        waitUntil(() -> app.gradeList != null && app.schoolList != null);
        mine.getView().findViewById(R.id.rlMemberInfo).performClick();
        return follow(mine.getActivity());
    }

    /** Builds the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished activity's result to the one that started it for a result. */
    void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Picks item in the shown single-choice dialog and confirms; returns the item preselected. */
    static int choose(int item) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        int preselected = d.getSelectedIndex();
        d.setSelectedIndex(item);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        return preselected;
    }

    /** The text of the alert shown last, or null. */
    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getContentView() != null
                ? ((MaterialDialog) d).getContentView().getText().toString() : null;
    }
}
