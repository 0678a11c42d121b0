/*
 * Carries out MyApplication's annotations: it builds the injected prefs, error handler and REST
 * client, and reroutes the annotated methods onto the right thread. onCreate stores the instance,
 * injects fields and calls afterInject before the parent onCreate, so the client is configured
 * before cached state is loaded. The UI-thread methods post their parent call to the main thread,
 * while init and logout run theirs on a background executor and pass any throwable to the default
 * uncaught-exception handler.
 */
package com.pritetro.android;

import android.app.Activity;

import com.pritetro.android.util.MyPrefs_;
import com.pritetro.android.util.NetErrorHandler_;
import com.pritetro.android.util.ToolNet_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class MyApplication_
    extends MyApplication
{

    /**
     * Separate from MyApplication.instance, although onCreate sets both to the same object.
     */
    private static MyApplication INSTANCE_;

    public static MyApplication getInstance() {
        return INSTANCE_;
    }

    /**
     * Changes only what MyApplication_.getInstance returns; MyApplication.getInstance still gives
     * the instance set in onCreate.
     */
    public static void setForTesting(MyApplication instance) {
        INSTANCE_ = instance;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        myPrefs = new MyPrefs_(this);
        netErrorHandler = NetErrorHandler_.getInstance_(this);
        toolNet = new ToolNet_(this);
        afterInject();
    }

    @Override
    public void setToast(final String msg) {
        // Posts the parent call to the main thread with no delay, so callers on any thread may use
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyApplication_.super.setToast(msg);
            }
        }
        , 0);
    }

    @Override
    public void setToast(final String msg, final int duration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyApplication_.super.setToast(msg, duration);
            }
        }
        , 0);
    }

    @Override
    void logoutCleanUi(final Activity context) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyApplication_.super.logoutCleanUi(context);
            }
        }
        , 0);
    }

    @Override
    void init() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyApplication_.super.init();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void logout(final Activity context) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyApplication_.super.logout(context);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
