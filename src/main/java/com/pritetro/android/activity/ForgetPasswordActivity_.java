/*
 * Subclass that carries out ForgetPasswordActivity's annotations at run time. It binds views and
 * click handlers once a layout is set, moves dialog calls onto the UI thread, and runs the two
 * network methods on a background executor. onCreate registers this object with its own
 * OnViewChangedNotifier; setContentView then fires that notifier, and onViewChanged fills the view
 * fields and calls initViews last. IntentBuilder_ builds the Intent that opens this class and
 * picks whether a support fragment, a framework fragment or an activity launches it.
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

public final class ForgetPasswordActivity_
        extends ForgetPasswordActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the one listener, this activity, that init_ registers; each setContentView overload
     * notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so that registerOnViewChangedListener in init_ lands
        // on it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so app is already assigned when the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so views are bound and initViews runs
        // only after the base onCreate has returned.
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller assigns to decides T, so a view of another class
        // fails with ClassCastException at that assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Application object whose toolNet and myPrefs the screen uses for network calls and the
        // saved account.
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the content is in place, so the lookups in
        // onViewChanged can find the new views.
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

    /**
     * Entry points for building the launch Intent from a Context, a framework Fragment or a
     * support Fragment.
     */
    public static ForgetPasswordActivity_.IntentBuilder_ intent(Context context) {
        return new ForgetPasswordActivity_.IntentBuilder_(context);
    }

    public static ForgetPasswordActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ForgetPasswordActivity_.IntentBuilder_(fragment);
    }

    public static ForgetPasswordActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ForgetPasswordActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        etAuthCode = ((EditText) hasViews.internalFindViewById(R.id.et_auth_code));
        etAccount = ((EditText) hasViews.internalFindViewById(R.id.et_account));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        etConfirmPassword = ((EditText) hasViews.internalFindViewById(R.id.et_confirm_password));
        btnGetAuthCode = ((Button) hasViews.internalFindViewById(R.id.btn_get_auth_code));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_btn_next = hasViews.internalFindViewById(R.id.btn_next);
        // Listeners are attached only to views the layout actually contains.
        if (view_nav_back != null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ForgetPasswordActivity_.this.back();
                }
            });
        }
        if (view_btn_next != null) {
            view_btn_next.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ForgetPasswordActivity_.this.clickNext();
                }
            });
        }
        if (btnGetAuthCode != null) {
            btnGetAuthCode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ForgetPasswordActivity_.this.getAuthCode();
                }
            });
        }
        // Called last, once every field and listener is set, which is the point @AfterViews asks
        // for.
        initViews();
    }

    @Override
    public void showAlert(final String msg) {
        // Posts to the main thread with no delay, so checkAuthCode and requestAuthCode can show
        // alerts from their background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgetPasswordActivity_.super.showAlert(msg);
            }
        }, 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgetPasswordActivity_.super.showMsg(msg);
            }
        }, 0);
    }

    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgetPasswordActivity_.super.dismissDialog(mdp);
            }
        }, 0);
    }

    @Override
    public void setDialogTitle(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgetPasswordActivity_.super.setDialogTitle(text);
            }
        }, 0);
    }

    @Override
    void checkAuthCode() {
        // Queues the base method with no delay and returns at once; any Throwable from it is
        // handed to the default uncaught-exception handler of the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ForgetPasswordActivity_.super.checkAuthCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestAuthCode() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ForgetPasswordActivity_.super.requestAuthCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ForgetPasswordActivity_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ForgetPasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), ForgetPasswordActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ForgetPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then an Activity context.
            // Any other context starts the screen with no result, since only activities and
            // fragments can receive one.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                    if (fragment_!= null) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

    }
}
