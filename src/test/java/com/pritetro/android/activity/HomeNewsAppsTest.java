/*
 * Drives the main screen's home, news and apps tabs against the test backend, and checks their
 * lists, banners and grids and the WebViewActivity_ pages that taps open. Fragments are reached
 * through app.mf.findChildFragment. A tap's result is checked either by following the started
 * activity or by reading the started intent's extras. Picture loads and the refresh layout's
 * footer hide on delayed main looper tasks, so waitFor advances that looper 100 ms on each poll.
 * Plain waitUntil is used where only server answers are awaited. The helpers at the end read
 * article titles past list headers and find the tappable grid cell for a label.
 */
package com.pritetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.pritetro.android.AppTestBase;
import com.pritetro.android.R;
import com.pritetro.android.entity.NewsItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home, news and apps tabs, and the article page they open. */
public class HomeNewsAppsTest extends AppTestBase {

    @Test
    public void homeTabShowsAdsAppsAndRecommendedAndOpensThem() {
        // The grade and school lists are empty until the main screen starts and loads them.
        assertNull(app.gradeList);
        MainActivity_ main = startMain();
        HomeFragment home = app.mf.findChildFragment(HomeFragment.class);
        ListView list = home.mListView;
        RecyclerView grid = home.mHeaderView.mAppGridView;
        // A count of 5 is one header plus four articles. The wait also covers the grade and school
        // lists and the app grid's labels, which arrive separately.
        waitUntil(() -> list.getCount() == 5 && app.gradeList != null && app.schoolList != null
                && findText(grid, "心理辅导") != null);
        // header + the four recommended articles, newest first, with date and cover
        assertEquals(List.of("全区中小学启动暑期安全教育月", "如何陪伴孩子养成阅读习惯", "城西中学举办科技节", "家校共育志愿者招募公告"),
                titles(list));
        // Child 0 is the header, so child 1 is the first article row.
        View row = list.getChildAt(1);
        assertEquals("2024-05-06", ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
        ImageView cover = row.findViewById(R.id.ivIcon);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals("城西区", app.schoolList.get(1).areaname);
        assertEquals("初一", app.gradeList.get(6));

        android.support.v4.view.ViewPager banner = home.mHeaderView.mConvenientBanner.getViewPager();
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(4, grid.getAdapter().getItemCount());

        String root = app.toolNet.getRootUrl();
        // Position 1 is the first article, id 1. The page shows its title and loads its show URL
        // under the root URL.
        list.performItemClick(row, 1, 1);
        WebViewActivity_ page = follow(main, WebViewActivity_.class);
        assertEquals("全区中小学启动暑期安全教育月", page.tvTitle.getText().toString());
        assertEquals(root + "/index/article/show?id=1", shadowOf(page.webView).getLastLoadedUrl());

        // The second banner child opens article 7. getNextStartedActivity consumes that intent, so
        // the next check sees only the grid's start.
        banner.getChildAt(1).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(root + "/index/article/show?id=7", i.getStringExtra("url"));
        item(grid, "心理辅导").performClick();
        // The grid cell passes both url and title as extras.
        i = nextStarted(main, WebViewActivity_.class);
        assertEquals(root + "/index/article/show?id=5", i.getStringExtra("url"));
        assertEquals("心理辅导", i.getStringExtra("title"));

        // pull down loads the list again
        home.mTuijianListAdapter.setItems(new ArrayList<>());
        home.mTuijianListAdapter.notifyDataSetChanged();
        home.mRefreshLayout.beginRefreshing();
        waitUntil(() -> list.getCount() == 5);

        View newsTab = main.findViewById(R.id.tab);
        // The header's news heading switches tabs: news shows, home hides and the 新闻 tab is
        // checked.
        home.mHeaderView.findViewById(R.id.rlNewsHead).performClick();
        waitUntil(() -> !app.mf.findChildFragment(NewsFragment.class).isHidden());
        assertTrue(home.isHidden());
        assertTrue(tabItem(newsTab, "新闻").isChecked());
    }

    @Test
    public void newsTabPagesThroughItsCategories() throws Exception {
        MainActivity_ main = startMain();
        NewsFragment news = app.mf.findChildFragment(NewsFragment.class);
        tabItem(main.findViewById(R.id.tab), "新闻").performClick();
        // The pager and its adapter exist only after the tab has loaded its categories.
        waitUntil(() -> news.vpContent != null && news.vpContent.getAdapter() != null);
        for (String t : new String[] {"全部", "教育动态", "家庭教育", "通知公告"})
            assertNotNull(t, findText(news.fiHeader, t));

        NewsContentFragment all = page(news, 0);
        ListView list = all.mNewsListView;
        // This list has no header. Pages of five give 5 rows, then 10, then 12 when the last page
        // holds two, and a further pull-up leaves 12.
        waitUntil(() -> list.getCount() == 5);
        assertEquals("全区中小学启动暑期安全教育月", titles(list).get(0));
        pullUp(all, 10);
        assertEquals("城东实验小学开放日活动回顾", titles(list).get(5));
        pullUp(all, 12);
        assertEquals("春季预防流感小贴士", titles(list).get(11));
        pullUp(all, 12);
        // After a refresh the list restarts at 5 rows. Ten distinct titles after one more pull
        // show that the refresh replaced the rows rather than appending to them.
        all.mRefreshLayout.beginRefreshing();
        waitUntil(() -> list.getCount() == 5);
        pullUp(all, 10);
        assertEquals(10, new java.util.HashSet<>(titles(list)).size());

        // Row 2 is the third article, id 3.
        list.performItemClick(list.getChildAt(2), 2, 2);
        WebViewActivity_ page = follow(main, WebViewActivity_.class);
        assertEquals("关于开展名师导学预约的通知", page.tvTitle.getText().toString());
        assertEquals(app.toolNet.getRootUrl() + "/index/article/show?id=3", shadowOf(page.webView).getLastLoadedUrl());

        // tab i lists category i - 1 of the server's list (家庭教育 has id 2); its first load
        // fails here, and pulling up loads it
        goOffline();
        // The toast log is reset, so the count only sees the failed load's toast. page(news, 2) is
        // the 家庭教育 tab.
        ShadowToast.reset();
        findText(news.fiHeader, "家庭教育").performClick();
        waitUntil(() -> page(news, 2) != null && ShadowToast.shownToastCount() > 0);
        goOnline();
        // Pulling up on the empty page loads that category's four articles.
        pullUp(page(news, 2), 4);
        assertEquals(List.of("如何陪伴孩子养成阅读习惯", "考前焦虑怎么办：心理老师的五个建议", "孩子沉迷手机，家长可以这样做", "春季预防流感小贴士"),
                titles(page(news, 2).mNewsListView));
    }

    @Test
    public void answersArrivingAfterTheMainScreenIsGoneAreDropped() {
        // setup runs the activity to the resumed state, so every fragment exists and the first
        // news page is built before teardown.
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup();
        NewsFragment news = app.mf.findChildFragment(NewsFragment.class);
        tabItem(c.get().findViewById(R.id.tab), "新闻").performClick();
        waitUntil(() -> news.vpContent != null && news.vpContent.getAdapter() != null && page(news, 0) != null);
        NewsContentFragment all = page(news, 0);
        HomeFragment home = app.mf.findChildFragment(HomeFragment.class);
        MineFragment mine = (MineFragment) app.mf.mineFragment;
        // After teardown each fragment gets an answer with null data. Idling the looper then runs
        // whatever those calls posted, and the test passes if none of it throws.
        c.pause().stop().destroy();
        // what requests still running then hand to the screens
        news.updatePager();
        all.updateList(null);
        home.updateViews(null, null, null);
        mine.updateUser();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appsTabOpensLinksAsksLoginAndOpensSignIn() {
        // Logged out, the apps tab shows three apps.
        MainActivity_ main = startMain();
        View tabs = main.findViewById(R.id.tab);
        AppFragment apps = app.mf.findChildFragment(AppFragment.class);
        tabItem(tabs, "应用").performClick();
        waitUntil(() -> findText(apps.mAppGridView, "用户协议") != null);
        assertEquals(3, app.apps.size());
        RecyclerView grid = apps.mAppGridView;

        item(grid, "用户协议").performClick();
        WebViewActivity_ page = follow(main, WebViewActivity_.class);
        assertEquals("用户协议", page.tvTitle.getText().toString());
        assertEquals(app.toolNet.getRootUrl() + "/index/article/show?name=protocol", shadowOf(page.webView).getLastLoadedUrl());

        // back walks the page history first, then closes
        ShadowWebView web = shadowOf(page.webView);
        // Two history entries let back go back once and keep the page open. With one entry left,
        // the next back finishes the activity.
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory(app.toolNet.getRootUrl() + "/index/article/show?name=about");
        page.findViewById(R.id.nav_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.nav_back).performClick();
        assertTrue(page.isFinishing());

        // The sign-in app starts SignActivity_ with title and perm extras instead of a web page.
        item(grid, "预约签到").performClick();
        Intent i = nextStarted(main, SignActivity_.class);
        assertEquals("预约签到", i.getStringExtra("title"));
        assertEquals("booking_sign", i.getStringExtra("perm"));

        // needlogin while logged out: the login page instead of the link
        item(grid, "我的预约").performClick();
        // Idling lets any posted start happen. None does, and the 我的 tab shows the login fragment
        // while apps hides.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(tabItem(tabs, "我的").isChecked());
        assertFalse(app.mf.loginFragment.isHidden());
        assertTrue(apps.isHidden());

        // logging in clears the apps; the tab loads them again when shown
        logInThroughPage(main, "13800138001", "parent123");
        // Right after login app.apps is null. It is filled again once the tab shows.
        assertNull(app.apps);
        tabItem(tabs, "应用").performClick();
        waitUntil(() -> app.apps != null && findText(grid, "我的预约") != null);
        item(grid, "我的预约").performClick();
        page = follow(main, WebViewActivity_.class);
        // Logged in, the same app opens its link.
        assertEquals(app.toolNet.getRootUrl() + "/api/user/books?type=public_book", shadowOf(page.webView).getLastLoadedUrl());
        // the page gets the login
        assertTrue(CookieManager.getInstance().getCookie(app.toolNet.getRootUrl()).contains("token=" + app.toolNet.getCookie("token")));
    }

    /**
     * The tab's page fragment, or null before the adapter has built it. Callers wait on that null.
     */
    static NewsContentFragment page(NewsFragment news, int i) {
        return (NewsContentFragment) ((FragmentPagerItemAdapter) news.vpContent.getAdapter()).getPage(i);
    }

    /** Pull up: the layout asks for the next page; waits for the rows and for the footer to go. */
    private void pullUp(NewsContentFragment f, int rows) {
        // isLoadingMore is asserted first, so that a pull the layout ignored fails here instead of
        // passing the wait at once. rows is the list's full count afterwards.
        f.mRefreshLayout.beginLoadingMore();
        assertTrue(f.mRefreshLayout.isLoadingMore());
        waitFor(() -> !f.mRefreshLayout.isLoadingMore());
        assertEquals(rows, f.mNewsListView.getCount());
    }

    /** Waits with the main looper's clock running (Picasso's batch, the footer's delayed hiding). */
    private void waitFor(java.util.function.BooleanSupplier cond) {
        waitUntil(() -> {
            // The clock only moves while a wait is polling, 100 ms per check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // Starts at getHeaderViewsCount, so header rows, which are not NewsItems, are skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
            out.add(((NewsItem) list.getItemAtPosition(i)).title);
        return out;
    }

    /** The grid cell (the view that takes the tap) showing this name. */
    static View item(RecyclerView grid, String name) {
        // Climbs from the label to the grid's direct child, which is the cell. A name that is not
        // shown makes findText give null, and the loop then throws.
        View v = findText(grid, name);
        while (v.getParent() != grid) v = (View) v.getParent();
        return v;
    }}
