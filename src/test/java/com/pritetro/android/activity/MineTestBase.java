package com.pritetro.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.AppTestBase;
import com.pritetro.android.R;

import org.robolectric.shadows.ShadowDialog;

/** Opens the mine tab and the profile logged in, and hands results back between the screens they start. */
abstract class MineTestBase extends AppTestBase {
    static final String PARENT = "13800138001", TEACHER = "13900139002", VOLUNTEER = "13700137003";

    /** Starts the app logged in and shows the mine tab once it has reloaded the user (all have unread messages). */
    MineFragment openMine(String mobile, String password) {
        logInWithoutPage(mobile, password);
        tabItem(startMain().findViewById(R.id.tab), "我的").performClick();
        final MineFragment mine = (MineFragment) app.mf.mineFragment;
        waitUntil(() -> mine.tvMessageCount.getVisibility() == View.VISIBLE);
        return mine;
    }

    /** The profile, opened from the mine tab once the home tab has loaded the grade and school lists. */
    MineUserProfileActivity_ openProfile(String mobile, String password) {
        MineFragment mine = openMine(mobile, password);
        waitUntil(() -> app.gradeList != null && app.schoolList != null);
        mine.getView().findViewById(R.id.rlMemberInfo).performClick();
        return follow(mine.getActivity(), MineUserProfileActivity_.class);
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
