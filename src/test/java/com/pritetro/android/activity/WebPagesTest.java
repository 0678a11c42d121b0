/*
 * Drives the main activity under Robolectric to open three pages that show web content from the
 * mine tab's rows, then checks what each page's web view loads and how back navigation treats web
 * history. openRow signs in, starts the activity, taps a row and waits for the titled fragment.
 * loaded then takes the web view's last URL and compares it with the root URL plus a path. It
 * checks that the token cookie was in the cookie store when loadUrl ran, and fetches the same URL
 * itself to inspect the HTML. The CookiesAtLoad shadow replaces WebView.loadUrl for the whole
 * class and fills a static map that openRow clears before each start.
 */
package com.pritetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritetro.android.AppTestBase;
import com.pritetro.android.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Bookings, courses and volunteer pages, opened from the mine page's rows. */
@Config(shadows = WebPagesTest.CookiesAtLoad.class)
public class WebPagesTest extends AppTestBase {

    /** Notes the cookies the web view's store holds for each URL at the moment it is loaded. */
    @Implements(WebView.class)
    public static class CookiesAtLoad extends ShadowWebView {
        /**
         * Static, so every shadowed web view and the test read one map. A second load of the same
         * URL overwrites its entry, and in loaded a URL with no entry becomes the text "null"
         * through String.valueOf, which fails the token check instead of throwing.
         */
        static final Map<String, String> cookies = new HashMap<>();

        @Implementation
        protected void loadUrl(String url) {
            // The store is read before the shadow's own loadUrl runs, so the value kept is the
            // cookie set at the moment of the load. super.loadUrl is what lets getLastLoadedUrl
            // report this URL afterwards.
            cookies.put(url, CookieManager.getInstance().getCookie(url));
            super.loadUrl(url);
        }
    }

    /**
     * Set by openRow and used by the tests afterwards to press back and to look fragments up.
     */
    private MainActivity_ main;

    /** Logs in as LoginFragment does, starts the app, taps the mine page's row: the page opened, titled. */
    private <T extends BaseFragment> T openRow(String mobile, String password, int row, Class<T> page, String title) {
        logInWithoutPage(mobile, password);
        // Cleared after signing in and before the activity starts, so the map holds only loads
        // made by this activity.
        CookiesAtLoad.cookies.clear();
        main = startMain();
        tabItem(main.findViewById(R.id.tab), "我的").performClick();
        // The row is clicked only once it is shown after the tab switch.
        waitUntil(() -> main.findViewById(row).isShown());
        main.findViewById(row).performClick();
        // findFragment is asked again rather than cached, because it can be null until the
        // fragment is added.
        waitUntil(() -> main.findFragment(page) != null && main.findFragment(page).isVisible());
        TextView shown = main.findFragment(page).getView().findViewById(R.id.toolbar_title);
        assertTrue(shown.isShown());
        assertEquals(title, shown.getText().toString());
        return main.findFragment(page);
    }

    /**
     * Needs the fragment's view to exist; callers looking at a bookings or course child page wait
     * for getView() to be non-null first.
     */
    private static WebView web(Fragment page) {
        return (WebView) page.getView().findViewById(R.id.webView);
    }

    /** The page the web view was asked to load, its login cookie then, and what the server answers. */
    private String loaded(Fragment page, String path) throws Exception {
        String url = shadowOf(web(page)).getLastLoadedUrl();
        assertEquals(app.toolNet.getRootUrl() + path, url.replaceFirst("(?<!:)//+", "/"));
        // The URL is the failure message; the cookie recorded at load time must contain the token
        // the client holds now.
        assertTrue(url, String.valueOf(CookiesAtLoad.cookies.get(url)).contains("token=" + app.toolNet.getCookie("token")));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Sends the cookies the web view's store holds for this URL, so the server answers as it
        // would for the signed-in page.
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        // A status of 400 or more is read from the error stream, so a 401 or 404 page body still
        // comes back and shows up in the caller's failure message.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void bookingTabsLoadTheirTypesAsTheSignedInUser() throws Exception {
        BookFragment book = openRow("13800138001", "parent123", R.id.rlBook, BookFragment.class, "我的预约");
        String[] types = {"public_book", "msdx_book", "xlfd_book", "jxjy_book_teacher", "qgfxh_book", "activity_book"};
        // The bookings page must offer exactly one tab per type listed here, in the same order.
        assertEquals(types.length, book.titleArr.length);
        for (int i = 0; i < types.length; i++) {
            findText(book.fiHeader, book.titleArr[i]).performClick();
            waitUntil(() -> book.getCurrentFragment() != null && book.getCurrentFragment().getView() != null);
            // Each header tab must make its child page load the books URL whose type is the one at
            // the same index.
            String page = loaded(book.getCurrentFragment(), "/api/user/books?type=" + types[i]);
            assertTrue(page, page.contains("<h1>我的预约：" + book.titleArr[i] + "</h1>"));
            // Index 0 must list a seeded booking row, and index 4 must show the empty-table text.
            if (i == 0) assertTrue(page, page.contains("科学阅读方法公开课</td><td>2024-05-10 15:00"));
            if (i == 4) assertTrue(page, page.contains("暂无预约"));
        }
        // The child page hides its own toolbar inside the bookings page, whose toolbar carries the
        // title.
        assertEquals(View.GONE, book.getCurrentFragment().getView().findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void teacherCourseTabsLoadTheirTypes() throws Exception {
        CourseFragment course = openRow("13900139002", "teacher123", R.id.rlCourse, CourseFragment.class, "我的课程");
        String[] types = {"msdx_book", "xlfd_book"};
        String[] courses = {"小学数学思维训练", "帮助孩子应对考试焦虑"};
        for (int i = 0; i < types.length; i++) {
            findText(course.fiHeader, course.titleArr[i]).performClick();
            waitUntil(() -> course.getCurrentFragment() != null && course.getCurrentFragment().getView() != null);
            String page = loaded(course.getCurrentFragment(), "/api/user/courses?type=" + types[i]);
            assertTrue(page, page.contains("<h1>我的课程：" + course.titleArr[i] + "</h1>"));
            // 1 - i picks the other tab's course: for i = 0 the first course must appear and the
            // second must not.
            assertTrue(page, page.contains(courses[i]) && !page.contains(courses[1 - i]));
        }
    }

    @Test
    public void volunteerPageLoadsTheRecordAndItsBackWalksHistoryFirst() throws Exception {
        VolunteerFragment volunteer = openRow("13700137003", "volunteer123", R.id.rlVolunteer, VolunteerFragment.class, "志愿服务");
        String page = loaded(volunteer, "/api/user/volunteer");
        assertTrue(page, page.contains("积分：260") && page.contains("周末图书馆志愿服务"));

        ShadowWebView web = shadowOf(web(volunteer));
        web.pushEntryToHistory(web.getLastLoadedUrl()); // the shadow keeps no history of its own
        // Two entries give the web view a page to go back to.
        web.pushEntryToHistory(app.toolNet.getRootUrl() + "/index/article/show?id=1");
        volunteer.getView().findViewById(R.id.iv_back).performClick();
        // iv_back must call goBack exactly once and leave the volunteer page open.
        assertEquals(1, web.getGoBackInvocations());
        assertNotNull(main.findFragment(VolunteerFragment.class));
        // After that step back only the first entry is expected to remain, so the back key now
        // closes the page.
        main.onBackPressed();
        waitUntil(() -> main.findFragment(VolunteerFragment.class) == null);
        assertTrue(main.findViewById(R.id.rlVolunteer).isShown());
    }

    @Test
    public void backStepsBackInTheWebHistoryBeforeLeaving() {
        BookFragment book = openRow("13800138001", "parent123", R.id.rlBook, BookFragment.class, "我的预约");
        ShadowWebView web = shadowOf(web(book.getCurrentFragment()));
        String first = web.getLastLoadedUrl();
        web.pushEntryToHistory(first);
        web.pushEntryToHistory(app.toolNet.getRootUrl() + "/index/article/show?id=1");
        web.pushEntryToHistory(app.toolNet.getRootUrl() + "/index/article/show?id=2");

        // With three entries, the back key and then iv_back each step back once, ending at the
        // first URL.
        main.onBackPressed(); // key: one page back, the bookings stay
        book.mBackImageView.performClick(); // iv_back: one more
        assertEquals(2, web.getGoBackInvocations());
        assertEquals(first, web(book.getCurrentFragment()).getUrl());
        // The same instance must still be attached, so stepping back did not recreate the bookings
        // page.
        assertSame(book, main.findFragment(BookFragment.class));

        main.onBackPressed(); // no history left: the bookings close
        waitUntil(() -> main.findFragment(BookFragment.class) == null);
        assertTrue(main.findViewById(R.id.rlBook).isShown());

        // iv_finish closes at once, history or not.
        main.findViewById(R.id.rlBook).performClick();
        waitUntil(() -> main.findFragment(BookFragment.class) != null);
        // A new instance, whose child page is awaited before its web view is shadowed.
        BookFragment again = main.findFragment(BookFragment.class);
        waitUntil(() -> again.getCurrentFragment() != null && again.getCurrentFragment().getView() != null);
        ShadowWebView web2 = shadowOf(web(again.getCurrentFragment()));
        web2.pushEntryToHistory(web2.getLastLoadedUrl());
        // Two entries, so goBack would be possible; iv_finish must still remove the page.
        web2.pushEntryToHistory(app.toolNet.getRootUrl() + "/index/article/show?id=1");
        again.getView().findViewById(R.id.iv_finish).performClick();
        waitUntil(() -> main.findFragment(BookFragment.class) == null);
    }
}
