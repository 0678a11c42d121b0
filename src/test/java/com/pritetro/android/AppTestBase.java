package com.pritetro.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritetro.android.activity.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start(0);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.toolNet.setRootUrl("http://127.0.0.1:" + backend.getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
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
