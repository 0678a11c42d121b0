/*
 * Wires MobileEditorActivity into AndroidAnnotations. The optional mobile extra is read from the
 * launching Intent before the parent's onCreate. Setting the layout then binds the two text fields
 * and the code button, attaches clicks for back, next and code request, and runs initViews. The
 * message and dialog helpers are moved to the main thread, and checkAuthCode and requestAuthCode
 * to a background thread. IntentBuilder_ starts the screen and can pass a number through mobile().
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.MyApplication_;
import com.pritetro.android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

//@formatter:off
public final class MobileEditorActivity_ extends MobileEditorActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra key shared by injectExtras_ and IntentBuilder_.mobile, so a value set through the
     * builder lands in the mobile field.
     */
    public static final String MOBILE_EXTRA = "mobile";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so that init_ registers on it; the old notifier
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected here, before the parent's onCreate and before the layout exists, so
        // initViews already sees mobile.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier through the override below, which binds the views
        // and calls initViews.
        setContentView(R.layout.activity_modify_mobile);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is chosen by the caller, so a wrong view type only fails at the cast
        // in onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant notifies, so the views and click handlers are rebound and
        // initViews reruns on each layout change.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups yield null for ids the layout lacks. btnGetAuthCode is kept in a field because
        // initViews and the timer change its state.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        etAuthCode = ((EditText) hasViews.internalFindViewById(R.id.et_auth_code));
        etAccount = ((EditText) hasViews.internalFindViewById(R.id.et_account));
        btnGetAuthCode = ((Button) hasViews.internalFindViewById(R.id.btn_get_auth_code));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_btn_next = hasViews.internalFindViewById(R.id.btn_next);
        // Handlers are attached only to views that were found.
        if (view_nav_back != null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobileEditorActivity_.this.back();
                }
            });
        }
        if (view_btn_next != null) {
            view_btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobileEditorActivity_.this.clickNext();
                }
            });
        }
        // The code button is wired through the field itself, the same object that the timer
        // enables and disables.
        if (btnGetAuthCode != null) {
            btnGetAuthCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobileEditorActivity_.this.getAuthCode();
                }
            });
        }
        // initViews runs last, after all fields are set, and builds a new timer each time it runs.
        initViews();
    }

    /**
     * mobile is left untouched when there are no extras or no mobile key, so a later Intent
     * without the key keeps the earlier number.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MOBILE_EXTRA)) {
                mobile = extras_.getString(MOBILE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new Intent given to setIntent re-reads the extra, replacing mobile only when the key
        // is present.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showAlert(final String msg) {
        // showAlert is posted to the main thread, which lets checkAuthCode and requestAuthCode
        // call it from their background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobileEditorActivity_.super.showAlert(msg);
            }
        }, 0L);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobileEditorActivity_.super.showMsg(msg);
            }
        }, 0L);
    }

    @Override
    void dismissDialog(final MaterialDialog mDialog) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobileEditorActivity_.super.dismissDialog(mDialog);
            }
        }, 0L);
    }

    @Override
    public void setDialogTitle(final String title) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobileEditorActivity_.super.setDialogTitle(title);
            }
        }, 0L);
    }

    @Override
    void checkAuthCode() {
        // The parent's check runs on a background thread and clickNext returns immediately. A
        // Throwable goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MobileEditorActivity_.super.checkAuthCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestAuthCode() {
        // The code request also runs in the background, so getAuthCode moves focus without waiting
        // for the network call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MobileEditorActivity_.super.requestAuthCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder that holds at most one fragment, support or platform, to receive the result; with
     * neither set, the context itself starts the screen.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment;

        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MobileEditorActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment has to be attached when
            // the builder is made.
            super(fragment.getActivity(), MobileEditorActivity_.class);
            fragmentSupport = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MobileEditorActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of precedence is support fragment, then platform fragment, then an
            // Activity context. A non-Activity context starts without a result, and requestCode is
            // ignored there.
            if (fragmentSupport!= null) {
                fragmentSupport .startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Puts the number under MOBILE_EXTRA, where injectExtras_ reads it back into mobile.
         */
        public IntentBuilder_ mobile(String mobile) {
            return super.extra(MOBILE_EXTRA, mobile);
        }

    }

}
