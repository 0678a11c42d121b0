/*
 * Adds view binding, click wiring, thread switching and launch helpers to the SMS password-change
 * screen. onCreate installs this instance's OnViewChangedNotifier while init_ registers this
 * object and assigns app, then runs the base onCreate, restores the previous notifier and sets the
 * layout. Each setContentView override fires the notifier, which calls onViewChanged to bind the
 * view fields, attach click listeners and finally run initViews. UI-facing overrides post the base
 * method to the main thread, while checkAuthCode and requestAuthCode run the base logic on a
 * background executor. IntentBuilder_ builds and starts the intent for this screen from a context,
 * a framework fragment or a support fragment.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

public final class ModifyPasswordSmsActivity_
    extends ModifyPasswordSmsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registerOnViewChangedListener call in
        // init_ attach to it; the previous static notifier is put back right after super.onCreate,
        // so it is left as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which fires onViewChanged
        // and so binds the view fields and calls initViews.
        setContentView(R.layout.activity_modify_password_sms);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException only at the
        // caller's assignment, and a missing id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is assigned before super.onCreate runs, so the base onCreate can already use it.
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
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

    public static ModifyPasswordSmsActivity_.IntentBuilder_ intent(Context context) {
        return new ModifyPasswordSmsActivity_.IntentBuilder_(context);
    }

    public static ModifyPasswordSmsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ModifyPasswordSmsActivity_.IntentBuilder_(fragment);
    }

    public static ModifyPasswordSmsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ModifyPasswordSmsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup whose id is not in the layout leaves that field null; the listeners below are
        // attached only to views that were found.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        etAuthCode = ((EditText) hasViews.internalFindViewById(R.id.et_auth_code));
        etAccount = ((EditText) hasViews.internalFindViewById(R.id.et_account));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        etConfirmPassword = ((EditText) hasViews.internalFindViewById(R.id.et_confirm_password));
        btnGetAuthCode = ((Button) hasViews.internalFindViewById(R.id.btn_get_auth_code));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_btn_next = hasViews.internalFindViewById(R.id.btn_next);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModifyPasswordSmsActivity_.this.back();
                }
            });
        }
        if (view_btn_next != null) {
            view_btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModifyPasswordSmsActivity_.this.clickNext();
                }
            });
        }
        if (btnGetAuthCode != null) {
            btnGetAuthCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModifyPasswordSmsActivity_.this.getAuthCode();
                }
            });
        }
        // initViews runs last, after every field is bound and every listener is set.
        initViews();
    }

    @Override
    public void showAlert(final String msg) {
        // Posts the base method to the main thread with zero delay, so background work such as
        // checkAuthCode or requestAuthCode can show UI; the caller returns before the alert is
        // shown.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ModifyPasswordSmsActivity_.super.showAlert(msg);
            }
        }, 0L);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ModifyPasswordSmsActivity_.super.showMsg(msg);
            }
        }, 0L);
    }

    @Override
    void dismissDialog(final MaterialDialog dialog) {
        // Same main-thread posting, so a dialog can be dismissed from the background tasks below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ModifyPasswordSmsActivity_.super.dismissDialog(dialog);
            }
        }, 0L);
    }

    @Override
    public void setDialogTitle(final String title) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ModifyPasswordSmsActivity_.super.setDialogTitle(title);
            }
        }, 0L);
    }

    @Override
    void checkAuthCode() {
        // The base checkAuthCode runs off the main thread and this call returns at once; any
        // Throwable is handed to the default uncaught exception handler instead of being lost
        // inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ModifyPasswordSmsActivity_.super.checkAuthCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestAuthCode() {
        // Same background pattern as checkAuthCode, for requesting the code.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ModifyPasswordSmsActivity_.super.requestAuthCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Remembers which kind of caller created it, so startForResult can deliver the result back to
     * that caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ModifyPasswordSmsActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ModifyPasswordSmsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached;
            // getActivity returns null otherwise.
            super(fragment.getActivity(), ModifyPasswordSmsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ModifyPasswordSmsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then an Activity context,
            // then any other context. For example, a builder made from an application context
            // cannot receive a result, so it falls back to startActivity and requestCode is
            // ignored.
            if (fragmentSupport_!= null) {
                // The support-fragment path passes no options, so lastOptions is not used here.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context),intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
