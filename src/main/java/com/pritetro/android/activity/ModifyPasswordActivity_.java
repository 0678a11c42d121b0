/*
 * Runtime subclass of ModifyPasswordActivity for AndroidAnnotations. onCreate sets the app field
 * and registers for view callbacks; setContentView then triggers onViewChanged, which binds the
 * title and the three password fields, attaches the back and finish handlers and calls initViews.
 * The dialog helpers are routed to the UI thread. setPassword runs the parent's network call on
 * BackgroundExecutor, so clickFinish returns at once. IntentBuilder_ launches the screen from a
 * Context or from either kind of Fragment.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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

public final class ModifyPasswordActivity_
    extends ModifyPasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Carries the views-ready event from setContentView to the listeners registered during
     * onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered by init_ and super.onCreate go to this activity's notifier; the
        // earlier notifier is put back before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout id matches the one in the parent's @EActivity, and setting it fires
        // onViewChanged.
        setContentView(R.layout.activity_modify_password);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is filled before any click can reach setPassword, which needs app.toolNet and
        // app.logout.
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the parent installs the views, so the lookups that follow
        // find them.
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

    public static ModifyPasswordActivity_.IntentBuilder_ intent(Context context) {
        return new ModifyPasswordActivity_.IntentBuilder_(context);
    }

    public static ModifyPasswordActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ModifyPasswordActivity_.IntentBuilder_(fragment);
    }

    public static ModifyPasswordActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ModifyPasswordActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        // Each view id is the same as its field name, which matches the parent's @ViewById
        // annotations that carry no id.
        etOriPassword = ((EditText) hasViews.internalFindViewById(R.id.etOriPassword));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.etPassword));
        etConfirmPassword = ((EditText) hasViews.internalFindViewById(R.id.etConfirmPassword));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_tvFinish = hasViews.internalFindViewById(R.id.tvFinish);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ModifyPasswordActivity_.this.back();
                }

            }
            );
        }
        // Listeners go only on the back and finish views; a null lookup leaves that view without
        // one.
        if (view_tvFinish!= null) {
            view_tvFinish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ModifyPasswordActivity_.this.clickFinish();
                }

            }
            );
        }
        // initViews is called after binding, because it writes to tvTitle.
        initViews();
    }

    @Override
    public void showAlert(final String msg) {
        // setPassword runs on a background thread, so its alerts pass through here to reach the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ModifyPasswordActivity_.super.showAlert(msg);
            }
        }, 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ModifyPasswordActivity_.super.showMsg(msg);
            }
        }, 0);
    }

    @Override
    void dismissDialog(final MaterialDialog dialog) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ModifyPasswordActivity_.super.dismissDialog(dialog);
            }
        }, 0);
    }

    @Override
    public void setDialogTitle(final String title) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ModifyPasswordActivity_.super.setDialogTitle(title);
            }
        }, 0);
    }

    @Override
    void setPassword() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
             public void execute() {
                try {
                    // An exception from the network call goes to the default uncaught-exception
                    // handler of the executing thread.
                    ModifyPasswordActivity_.super.setPassword();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent for ModifyPasswordActivity_ and remembers which fragment, if any, should
     * receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ModifyPasswordActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ModifyPasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ModifyPasswordActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ModifyPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes precedence, then the framework fragment, then an Activity
            // context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A Context that is not an Activity cannot receive a result, so the
                        // request code is dropped and the screen is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
