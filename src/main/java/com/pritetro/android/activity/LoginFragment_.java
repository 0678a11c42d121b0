/*
 * Connects LoginFragment's logic to the Android fragment lifecycle. onCreate registers this object
 * with its own OnViewChangedNotifier, and onCreateView keeps the root view. onViewCreated then
 * fires the notifier, so onViewChanged looks up each view by id, attaches the click handlers and
 * finally calls initViews. Thread changes are made by overriding methods of the parent: UI work is
 * posted to the main thread and the login request runs on the background executor, each time
 * delegating to the parent's body. onDestroyView drops the root and every bound view, after which
 * internalFindViewById returns null.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetro.android.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of LoginFragment that binds the views of fragment_login, wires its click handlers, runs
 * clearPassword and setEtAccount on the UI thread and runs requestLogin in the background. Create
 * it through builder() so that this subclass is the one instantiated.
 */
public final class LoginFragment_
    extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView; null before the view exists and after onDestroyView, and
     * internalFindViewById depends on that.
     */
    private View contentView_;
    /**
     * Per-instance notifier; the listener registered during onCreate is called whenever
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the static registration in init_
        // attaches to it; the previous notifier is put back at the end so the swap does not
        // outlast this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no root is held, for example on a lookup after
        // onDestroyView.
        return ((T)((contentView_ == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it builds one; only when that is null is fragment_login
        // inflated, with attachToRoot false because the fragment manager adds the view to
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each bound view after super.onDestroyView keeps the fragment from
        // holding a destroyed hierarchy; the next onViewChanged assigns these fields again.
        contentView_ = null;
        sbShowpwd = null;
        etPassword = null;
        etAccount = null;
        tvTitle = null;
        nav_back = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged search the new root.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder's build() creates this subclass and passes it the collected arguments.
     */
    public static LoginFragment_.FragmentBuilder_ builder() {
        return new LoginFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id; the null checks below then skip
        // wiring that listener instead of failing.
        sbShowpwd = ((SwitchButton) hasViews.internalFindViewById(R.id.sb_showpwd));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        etAccount = ((EditText) hasViews.internalFindViewById(R.id.et_account));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        nav_back = ((LinearLayout) hasViews.internalFindViewById(R.id.nav_back));
        View view_btn_login = hasViews.internalFindViewById(R.id.btn_login);
        View view_btn_register = hasViews.internalFindViewById(R.id.btn_register);
        View view_btn_forget_password = hasViews.internalFindViewById(R.id.btn_forget_password);
        View view_tvSmsLogin = hasViews.internalFindViewById(R.id.tvSmsLogin);
        if (nav_back!= null) {
            nav_back.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.back();
                }

            }
            );
        }
        if (view_btn_login!= null) {
            view_btn_login.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.login();
                }

            }
            );
        }
        if (sbShowpwd!= null) {
            sbShowpwd.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.showPwd();
                }

            }
            );
        }
        if (view_btn_register!= null) {
            view_btn_register.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.startRegister();
                }

            }
            );
        }
        if (view_btn_forget_password!= null) {
            view_btn_forget_password.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.startForgetPassword();
                }

            }
            );
        }
        if (view_tvSmsLogin!= null) {
            view_tvSmsLogin.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.startSmsLogin();
                }

            }
            );
        }
        // Called last, so initViews sees every field bound and every listener attached.
        initViews();
    }

    @Override
    public void clearPassword() {
        // Posts the parent's clearPassword to the main thread with an empty id and no delay, so
        // callers on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.clearPassword();
            }

        }
        , 0);
    }

    @Override
    public void setEtAccount(final String s) {
        // Posted like clearPassword, so the mobile editor may call it from its background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.setEtAccount(s);
            }

        }
        , 0);
    }

    @Override
    void requestLogin() {
        // Task with an empty id, zero delay and an empty serial: the parent's requestLogin runs on
        // a background thread and this method returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginFragment_.super.requestLogin();
                } catch (Throwable e) {
                    // Any Throwable from the parent's login request is handed, with the worker
                    // thread, to the default uncaught-exception handler, so it is reported there.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Typed to LoginFragment, but build() only ever constructs LoginFragment_, so every fragment
     * it makes has the view wiring above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<LoginFragment_.FragmentBuilder_, LoginFragment>
    {


        @Override
        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            // args holds the arguments set on the builder before build(); they become the
            // fragment's arguments bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
