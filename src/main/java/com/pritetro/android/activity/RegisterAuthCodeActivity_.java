/*
 * Subclass that carries out RegisterAuthCodeActivity's annotations: it reads the mobile, password
 * and userType extras, binds views and click listeners after the layout is set, moves UI helpers
 * to the main thread, and runs requestAuthCode and requestRegister on a background executor.
 * Extras are injected in init_, before super.onCreate, so initViews can already put the number
 * into the prompt. IntentBuilder_ starts the screen from a Context or a Fragment and offers typed
 * setters for the three extras, using the same keys injectExtras_ reads.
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

public final class RegisterAuthCodeActivity_
    extends RegisterAuthCodeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the builder setters and injectExtras_; a value stored under any other
     * key is not picked up.
     */
    public final static String MOBILE_EXTRA = "mobile";
    public final static String PASSWORD_EXTRA = "password";
    public final static String USER_TYPE_EXTRA = "userType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for the duration of init_ and super.onCreate, so the
        // registration in init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds views and calls initViews, so the
        // CountDownTimer exists only from this point.
        setContentView(R.layout.activity_register_auth_code);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        // Runs before super.onCreate and before the layout is set, so mobile is already filled
        // when initViews builds the prompt text.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after replacing the view tree, so fields are
        // rebound whatever form is used.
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

    public static RegisterAuthCodeActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterAuthCodeActivity_.IntentBuilder_(context);
    }

    public static RegisterAuthCodeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegisterAuthCodeActivity_.IntentBuilder_(supportFragment);
    }

    public static RegisterAuthCodeActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RegisterAuthCodeActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before listeners are attached and before initViews, which uses tvPrompt
        // and btnResend.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvPrompt = ((TextView) hasViews.internalFindViewById(R.id.tv_prompt));
        btnResend = ((Button) hasViews.internalFindViewById(R.id.btn_resend));
        etAuthCode = ((EditText) hasViews.internalFindViewById(R.id.et_auth_code));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_btn_finish = hasViews.internalFindViewById(R.id.btn_finish);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterAuthCodeActivity_.this.back();
                }

            });
        }
        // btnResend is a field, so the bound reference is checked here; the other two clickable
        // views are held only in locals.
        if (btnResend!= null) {
            btnResend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterAuthCodeActivity_.this.clickResend();
                }

            });
        }
        if (view_btn_finish!= null) {
            view_btn_finish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterAuthCodeActivity_.this.sendAuthCode();
                }

            });
        }
        // initViews creates and starts the countdown, so it must follow the binding above.
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing bundle or key leaves the field as it was, which is null on first start; a key
        // present with a null value sets null.
        if (extras_!= null) {
            if (extras_.containsKey(MOBILE_EXTRA)) {
                mobile = extras_.getString(MOBILE_EXTRA);
            }
            if (extras_.containsKey(PASSWORD_EXTRA)) {
                password = extras_.getString(PASSWORD_EXTRA);
            }
            if (extras_.containsKey(USER_TYPE_EXTRA)) {
                userType = extras_.getString(USER_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras, so the fields follow the newest intent passed
        // to setIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showAlert(final String msg) {
        // Posted to the main thread with zero delay so that requestAuthCode and requestRegister
        // can show alerts from their background threads; showMsg, dismissDialog and setDialogTitle
        // are wrapped the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterAuthCodeActivity_ .super.showAlert(msg);
            }
        }, 0L);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterAuthCodeActivity_ .super.showMsg(msg);
            }
        }, 0L);
    }

    @Override
    void dismissDialog(final MaterialDialog dialog) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterAuthCodeActivity_ .super.dismissDialog(dialog);
            }
        }, 0L);
    }

    @Override
    public void setDialogTitle(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterAuthCodeActivity_ .super.setDialogTitle(msg);
            }
        }, 0L);
    }

    @Override
    void requestAuthCode() {
        // Runs the superclass body on BackgroundExecutor so clickResend returns at once; any
        // throwable goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RegisterAuthCodeActivity_ .super.requestAuthCode();
                } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                    }
            }
        });
    }

    @Override
    void requestRegister() {
        // Same treatment for requestRegister: the register and login calls and the start of
        // MainActivity_ all happen off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RegisterAuthCodeActivity_ .super.requestRegister();
                } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                    }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterAuthCodeActivity_.IntentBuilder_>
    {

        /**
         * Set only by the matching constructor; both fragment fields stay null when the builder is
         * created from a Context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterAuthCodeActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterAuthCodeActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterAuthCodeActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in order: support fragment, platform fragment, then an Activity context. A
            // plain Context can only start the screen, so requestCode is not used there, and the
            // support branch passes no options.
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

        public RegisterAuthCodeActivity_.IntentBuilder_ mobile(String mobile) {
            // Returns this builder typed as IntentBuilder_, so
            // mobile(..).password(..).userType(..) can be chained before start(), as
            // RegisterActivity does.
            return super.extra(MOBILE_EXTRA, mobile);
        }

        public RegisterAuthCodeActivity_.IntentBuilder_ password(String password) {
            return super.extra(PASSWORD_EXTRA, password);
        }

        public RegisterAuthCodeActivity_.IntentBuilder_ userType(String userType) {
            return super.extra(USER_TYPE_EXTRA, userType);
        }

    }

}
