/*
 * Extends SmsLoginFragment and supplies at runtime what its annotations ask for. onCreateView
 * inflates fragment_sms_login when the base returns no view. onViewCreated fires the notifier, so
 * onViewChanged binds the fields, attaches the click handlers and calls initViews. onDestroyView
 * drops every view reference. requestAuthCode and requestLogin run the base bodies on
 * BackgroundExecutor, and startTimer runs on the main thread. FragmentBuilder_ creates an instance
 * that carries the builder's arguments.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritetro.android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SmsLoginFragment_ extends SmsLoginFragment implements HasViews, OnViewChangedListener {
    private View contentView_;
    /**
     * Registered as this fragment's listener target in onCreate and fired in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the duration of init_ and super.onCreate, so the
        // listener registration lands here, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base may supply its own view. Otherwise the layout is inflated without attaching,
        // because the fragment manager adds the returned view to the container itself.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sms_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields lets the old view be freed. The null check on btnResend in the base
        // startTimer depends on this reset.
        contentView_ = null;
        tvPrompt = null;
        etMobile = null;
        etAuthCode = null;
        btnResend = null;
        rbTeacher = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires for every new view, so after a view is recreated the fields are bound again and
        // initViews builds a new countdown.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SmsLoginFragment_.FragmentBuilder_ builder() {
        return new SmsLoginFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvPrompt = (TextView) hasViews.internalFindViewById(R.id.tv_prompt);
        etMobile = (EditText) hasViews.internalFindViewById(R.id.et_mobile);
        etAuthCode = (EditText) hasViews.internalFindViewById(R.id.et_auth_code);
        btnResend = (Button) hasViews.internalFindViewById(R.id.btn_resend);
        rbTeacher = (RadioButton) hasViews.internalFindViewById(R.id.rbTeacher);
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_btn_login = hasViews.internalFindViewById(R.id.btn_login);
        if (view_nav_back != null) {
                view_nav_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SmsLoginFragment_.this.back();
                    }
                });
            }
        // The resend button's own field receives the listener, because it is already bound above.
        if (btnResend != null) {
                btnResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SmsLoginFragment_.this.clickResend();
                    }
                });
            }
        if (view_btn_login != null) {
                view_btn_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SmsLoginFragment_.this.login();
                    }
                });
            }
        // Called last, so initViews can use every bound field.
        this.initViews();
    }

    @Override
    void startTimer() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The base method is posted to the main thread, so the background requestAuthCode
                // can call startTimer.
                SmsLoginFragment_.super.startTimer();
            }
        }, 0L);
    }

    @Override
    void requestAuthCode() {
        // The base body runs on a BackgroundExecutor thread. Any Throwable goes to the default
        // uncaught-exception handler rather than being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SmsLoginFragment_.super.requestAuthCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestLogin() {
        // Same background hand-off as requestAuthCode. The base reads mobile and authCode, which
        // login sets on the main thread before this call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SmsLoginFragment_.super.requestLogin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SmsLoginFragment_.FragmentBuilder_, SmsLoginFragment>
    {


        @Override
        public SmsLoginFragment build() {
            // The builder's argument bundle is set on the new instance. newInstance in the base
            // class creates one without arguments.
            SmsLoginFragment_ fragment_ = new SmsLoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
