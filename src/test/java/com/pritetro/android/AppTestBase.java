package com.pritetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritetro.android.activity.MainActivity_;

import me.majiajie.pagerbottomtabstrip.item.NormalItemView;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.springframework.util.LinkedMultiValueMap;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The app as its host runs it (MyApplication_ from the manifest, then its screens), pointed at the
 * backend stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;
    protected MyApplication app;
    /** What background tasks threw: the app's tasks hand it to the default handler, which ends the app. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        backend = new Backend().start(0);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        goOnline();
    }

    @After
    public void stopBackend() {
        // Work left running would reach the next test's app and main looper.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        waitUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        backend.stop();
        if (!crashes.isEmpty()) throw new AssertionError("a background task crashed", crashes.get(0));
    }

    /** Requests fail from here on, as with no network: nothing listens on the port they go to. */
    protected void goOffline() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            app.toolNet.setRootUrl("http://127.0.0.1:" + s.getLocalPort());
        }
    }

    protected void goOnline() {
        app.toolNet.setRootUrl("http://127.0.0.1:" + backend.getPort());
    }

    /** Runs the main looper until cond holds: requests answer on background threads. */
    protected void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected MainActivity_ startMain() {
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Logs in as LoginFragment.requestLogin does, without its page. */
    protected void logInWithoutPage(String mobile, String password) {
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.set("mobile", mobile);
        params.set("password", password);
        app.setUser(app.toolNet.login(params).data);
        app.myPrefs.account().put(mobile);
        app.myPrefs.password().remove();
        app.myPrefs.token().put(app.toolNet.getCookie("token"));
        app.myPrefs.session().put(app.toolNet.getCookie("PHPSESSID"));
    }

    /** Taps 我的 on main unless it is the tab shown; waits for the login page and returns it. */
    protected View showLoginPage(MainActivity_ main) {
        NormalItemView mine = tabItem(main.findViewById(R.id.tab), "我的");
        if (!mine.isChecked()) mine.performClick();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> findText(root, "帐号登录") != null);
        return app.mf.loginFragment.getView();
    }

    /** Logs in through the login page of main (started if null); waits for the mine page and returns main. */
    protected MainActivity_ logInThroughPage(MainActivity_ main, String mobile, String password) {
        MainActivity_ m = main != null ? main : startMain();
        View page = showLoginPage(m);
        ((TextView) page.findViewById(R.id.et_account)).setText(mobile);
        ((TextView) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> app.isLogin() && shown(app.mf.mineFragment));
        return m;
    }

    /** The fragment's page is on screen (it and every parent shown). */
    public static boolean shown(android.support.v4.app.Fragment f) {
        return f.getView() != null && f.getView().isShown();
    }

    /** The next activity from started, which must be of class cls. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Builds the next activity from started, as the system would; it must be of class cls. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, nextStarted(from, cls)).setup().get();
    }

    /** The bottom tab (its NormalItemView) with this title. */
    public static NormalItemView tabItem(View tabs, String title) {
        View v = findText(tabs, title);
        while (!(v instanceof NormalItemView)) v = (View) v.getParent();
        return (NormalItemView) v;
    }

    /** Finds a shown TextView with exactly this text under root, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText()))
            return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
