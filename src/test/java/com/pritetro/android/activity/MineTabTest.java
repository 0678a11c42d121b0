/*
 * Tests of the mine tab: its rows and header follow the logged-in user, and each row starts its
 * screen. `click` only returns the intent a row started, while `openedFrom` looks up the page a
 * row shows over the tabs by its class-name tag. Changes made directly on the server show after a
 * pull-down, or after logging out and in as another user. A session the server rejects sends the
 * user back to the login page.
 */
package com.pritetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pritetro.android.R;

import org.junit.Test;
import org.springframework.util.LinkedMultiValueMap;

public class MineTabTest extends MineTestBase {

    private Intent click(MineFragment mine, int row) {
        mine.getView().findViewById(row).performClick();
        // The started intent is only returned, not run.
        return shadowOf(mine.getActivity()).getNextStartedActivity();
    }

    /** Taps the row and returns the page it put over the tabs. */
    private Fragment openedFrom(MineFragment mine, int row, Class<?> page) {
        mine.getView().findViewById(row).performClick();
        shadowOf(getMainLooper()).idle();
        // Pages shown over the tabs are looked up by a tag equal to their class name.
        return app.mf.getFragmentManager().findFragmentByTag(page.getName());
    }

    private void setOnServer(String key, String value) {
        LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
        params.set(key, value);
        // A code of 1 means the server accepted the change.
        assertEquals(1, app.toolNet.setMyInfo(params).code);
    }

    /** Pulls the list down as the user does, and waits for the reload to show. */
    private void pullDown(MineFragment mine, String name) {
        mine.mRefreshLayout.beginRefreshing();
        // The reload is asynchronous, so this waits for the new name to show.
        waitUntil(() -> mine.tvName.getText().toString().equals(name));
    }

    @Test
    public void mineTabShowsTheUserAndEachRowOpensItsScreen() {
        MineFragment mine = openMine(PARENT, "parent123");
        assertEquals("王丽华", mine.tvName.getText().toString());
        assertEquals("手机号: 13800138001", mine.tvMobile.getText().toString());
        assertEquals("3", mine.tvMessageCount.getText().toString());

        assertEquals(MineUserProfileActivity_.class.getName(), click(mine, R.id.rlMemberInfo).getComponent().getClassName());
        Intent all = click(mine, R.id.rlMessage), unread = click(mine, R.id.rlQuery);
        assertEquals(MineMessageActivity_.class.getName(), all.getComponent().getClassName());
        // The all-messages row opens tab 0 and the unread row tab 1.
        assertEquals(0, all.getIntExtra("initialTab", -1));
        assertEquals(1, unread.getIntExtra("initialTab", -1));
        assertEquals(MineSettingActivity_.class.getName(), click(mine, R.id.rlSetting).getComponent().getClassName());
        Intent dial = click(mine, R.id.rlService);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-0000-0000", dial.getDataString());

        setOnServer("name", "王丽");
        pullDown(mine, "王丽");

        assertNotNull(openedFrom(mine, R.id.rlBook, BookFragment_.class));
        // The book page covers the tabs, so the tabs' fragment is hidden.
        assertTrue(app.mf.isHidden());
    }

    @Test
    public void rowsNameAndBadgeFollowTheUser() {
        MineFragment mine = openMine(TEACHER, "teacher123");
        assertEquals("陈志远 老师", mine.tvName.getText().toString());
        assertEquals(View.VISIBLE, mine.rlCourse.getVisibility());
        assertEquals(View.GONE, mine.rlVolunteer.getVisibility());

        // The same page after logging out and in as a volunteer with no name and no unread message.
        app.mf.showLogin();
        logInWithoutPage(VOLUNTEER, "volunteer123");
        setOnServer("name", "");
        LinkedMultiValueMap<String, Object> ids = new LinkedMultiValueMap<>();
        ids.set("ids[0]", "10");
        // Marking message 10 read leaves the volunteer with no unread message, so the badge hides.
        assertEquals(1, app.toolNet.markMessage(ids).code);
        app.mf.showMine();
        waitUntil(() -> mine.tvMessageCount.getVisibility() == View.GONE);
        // An empty name is replaced by a prompt to fill in the profile.
        assertEquals("请完善个人资料", mine.tvName.getText().toString());
        assertEquals(View.GONE, mine.rlCourse.getVisibility());
        assertEquals(View.VISIBLE, mine.rlVolunteer.getVisibility());
        assertEquals("260 积分", mine.tvScore.getText().toString());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsShowsTheLoginPage() {
        logInWithoutPage(PARENT, "parent123");
        // The token is replaced with one the server does not know, so the reload from the mine tab
        // is refused.
        app.toolNet.setCookie("token", "expired");
        MainActivity_ main = startMain();
        tabItem(main.findViewById(R.id.tab), "我的").performClick();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> findText(root, "帐号登录") != null);
        // The refusal also clears the stored token.
        assertEquals("", app.myPrefs.token().get());
        assertNotNull(findText(root, "短信登录"));
    }
}
