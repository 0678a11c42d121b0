/*
 * Checks how the app starts against the test backend from AppTestBase. It covers the bottom tabs
 * and the logged-out mine tab, a saved login read back by a fresh MyApplication_, and tab
 * switching after the main activity is recreated.
 */
package com.pritetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;

import com.pritetro.android.activity.MainActivity_;
import com.pritetro.android.activity.NewsFragment;
import com.pritetro.android.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class AppStartTest extends AppTestBase {

    @Test
    public void startsOnHomeWithFourTabsAndMineShowsLoginWhenLoggedOut() {
        MainActivity_ main = startMain();
        View root = main.getWindow().getDecorView();
        View tabs = main.findViewById(R.id.tab);
        for (String tab : new String[] {"首页", "新闻", "应用", "我的"})
            assertNotNull(tab, findText(tabs, tab));
        assertTrue(tabItem(tabs, "首页").isChecked());
        assertFalse(tabItem(tabs, "我的").isChecked());
        assertFalse(app.isLogin());

        tabItem(tabs, "我的").performClick();
        // The mine page appears asynchronously, so the test waits for its 登录 text rather than
        // checking at once.
        waitUntil(() -> findText(root, "登录") != null);
    }

    @Test
    public void savedTokenAndCachedUserSurviveARestart() {
        app.myPrefs.token().put("t-1");
        app.myPrefs.session().put("s-1");
        User user = new User();
        user.mobile = "13800138001";
        app.setUser(user);

        // A second application instance only sees what the first one persisted, which is what a
        // restart keeps.
        MyApplication restarted = new MyApplication_();
        // attachBaseContext is protected, so reflection gives the new instance the same base
        // context and therefore the same preference files.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        assertTrue(restarted.isLogin());
        assertEquals("s-1", restarted.toolNet.getCookie("PHPSESSID"));
        assertEquals("13800138001", restarted.user.mobile);
    }

    @Test
    public void everyTabStillShowsItsPageAfterTheMainScreenIsRecreated() {
        // Logs in over the network with no page, so the activity built next already starts logged
        // in.
        logInWithoutPage("13800138001", "parent123");
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup();
        c.recreate();
        // Lets the posted work of the recreation finish before the tabs are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity_ main = c.get();
        View tabs = main.findViewById(R.id.tab);
        tabItem(tabs, "我的").performClick();
        waitUntil(() -> shown(app.mf.mineFragment));

        tabItem(tabs, "首页").performClick();
        waitUntil(() -> main.findViewById(R.id.rlNewsHead) != null);
        // The news header on the home tab jumps to the news tab, which the last check confirms by
        // its checked state.
        main.findViewById(R.id.rlNewsHead).performClick();
        waitUntil(() -> shown(app.mf.findChildFragment(NewsFragment.class)));
        assertTrue(tabItem(tabs, "新闻").isChecked());
    }
}
