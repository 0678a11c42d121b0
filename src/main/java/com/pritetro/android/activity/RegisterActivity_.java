/*
 * Subclass that carries out RegisterActivity's annotations: it binds views and click listeners
 * once the layout is set, moves the UI helper calls onto the main thread and runs requestAuthCode
 * on a background executor. onCreate installs its own OnViewChangedNotifier while the superclass
 * initialises. setContentView then fires onViewChanged, which fills the view fields, attaches
 * listeners and only then calls initViews. The static intent methods and IntentBuilder_ start this
 * screen from a Context or from either kind of Fragment.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.MyApplication_;
import com.pritetro.android.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_
    extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_ and is notified by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that init_ registers this activity with
        // onViewChangedNotifier_, and it is put back afterwards so other screens keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so view fields are still null during
        // onCreate and are filled before initViews runs.
        setContentView(R.layout.activity_register);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the type a caller expects is not verified here; a mismatch
        // surfaces only where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is assigned before super.onCreate, so it is available to any code run during the
        // superclass set-up.
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the view tree is replaced, so views are rebound whichever
        // form of setContentView is used.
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

    public static RegisterActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterActivity_.IntentBuilder_(context);
    }

    public static RegisterActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegisterActivity_.IntentBuilder_(supportFragment);
    }

    public static RegisterActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RegisterActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before listeners are attached and before initViews, which reads
        // tvTitle.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        sbShowpwd = ((SwitchButton) hasViews.internalFindViewById(R.id.sb_showpwd));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        etAccount = ((EditText) hasViews.internalFindViewById(R.id.et_account));
        rbTeacher = ((RadioButton) hasViews.internalFindViewById(R.id.rbTeacher));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_btn_register = hasViews.internalFindViewById(R.id.btn_register);
        // An id absent from the layout gives null, and its listener is simply not attached.
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.back();
                }

            });
        }
        if (view_btn_register!= null) {
            view_btn_register.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.register();
                }

            });
        }
        if (sbShowpwd!= null) {
            sbShowpwd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.showPwd();
                }

            });
        }
        // initViews runs here, after binding, rather than from onCreate.
        initViews();
    }

    @Override
    public void showAlert(final String msg) {
        // Posted to the main thread with zero delay, so background callers such as requestAuthCode
        // can show alerts; showMsg, dismissDialog, setDialogTitle and netErrorHandler are wrapped
        // the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterActivity_ .super.showAlert(msg);
            }
        }, 0L);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterActivity_ .super.showMsg(msg);
            }
        }, 0L);
    }

    @Override
    void dismissDialog(final MaterialDialog dialog) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The dialog is captured as a final value, so the one passed in is closed even if
                // mdProgress is replaced before the task runs.
                RegisterActivity_ .super.dismissDialog(dialog);
            }
        }, 0L);
    }

    @Override
    public void setDialogTitle(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterActivity_ .super.setDialogTitle(msg);
            }
        }, 0L);
    }

    @Override
    protected void netErrorHandler() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterActivity_ .super.netErrorHandler();
            }
        }, 0L);
    }

    @Override
    void requestAuthCode() {
        // Runs the superclass body on BackgroundExecutor, so register() returns at once and the
        // network call stays off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RegisterActivity_ .super.requestAuthCode();
                } catch (Throwable e) {
                        // Any throwable is handed to the default uncaught exception handler
                        // instead of being lost on the executor thread.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                    }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, by the matching constructor; both stay
         * null for the Context form.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity serves as the context for building the intent.
            super(fragment.getActivity(), RegisterActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order is support fragment, then platform fragment, then an Activity context. A
            // context that is not an Activity can only start the screen, so requestCode is dropped
            // there, and the support-fragment call passes no options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
