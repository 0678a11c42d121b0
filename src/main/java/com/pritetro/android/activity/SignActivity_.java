/*
 * Extends SignActivity and supplies at runtime what its AndroidAnnotations annotations ask for.
 * onCreate injects the application and the intent extras before the base onCreate runs, then sets
 * the layout. Every setContentView variant fires onViewChanged, which binds the view fields,
 * attaches the click handlers and calls initViews. The UI methods are handed to the main thread
 * through UiThreadExecutor, and sign runs on BackgroundExecutor. IntentBuilder_ builds an Intent
 * for this activity with the perm and title extras and starts it from a context, a platform
 * fragment or a support fragment.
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
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.MyApplication_;
import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignActivity_ extends SignActivity implements HasViews, OnViewChangedListener {
    /**
     * Intent key for the perm string: the builder's perm() writes it and injectExtras_ reads it
     * back.
     */
    public static final String PERM_EXTRA = "perm";
    public static final String TITLE_EXTRA = "title";
    /**
     * Belongs to this instance; it collects the listeners registered while it is the current
     * notifier, and each setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the target of
        // registerOnViewChangedListener and returns the previous one, which is put back once
        // super.onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after init_ and super.onCreate, so the onViewChanged it triggers, and
        // initViews with it, already see app, perm and title.
        setContentView(R.layout.activity_sign);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged looks views up through this method, so an id missing from the layout gives
        // null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is assigned before super.onCreate, so the base onCreate can already use it.
        app = MyApplication_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listeners, so the bound fields follow whatever
        // content was set last.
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

    public static SignActivity_.IntentBuilder_ intent(Context context) {
        return new SignActivity_.IntentBuilder_(context);
    }

    public static SignActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SignActivity_.IntentBuilder_(fragment);
    }

    public static SignActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SignActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        etBookNumber = (TextView) hasViews.internalFindViewById(R.id.etBookNumber);
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_btnScan = hasViews.internalFindViewById(R.id.btnScan);
        View view_btnSign = hasViews.internalFindViewById(R.id.btnSign);
        // Each handler is attached only when its view exists, so a layout without that button
        // skips it instead of throwing.
        if (view_nav_back != null) {
                view_nav_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SignActivity_.this.back();
                    }
                });
            }
        if (view_btnScan != null) {
                view_btnScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SignActivity_.this.startScan();
                    }
                });
            }
        if (view_btnSign != null) {
                view_btnSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SignActivity_.this.clickSign();
                    }
                });
            }
        // initViews runs after every field and handler is bound, so it can use them.
        this.initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, perm and title keep their current values. Each key is read only when
        // present: an Intent carrying only "title" changes title and leaves perm as it was.
        if (extras_!= null) {
            if (extras_.containsKey(PERM_EXTRA)) {
                this.perm = extras_.getString(PERM_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                this.title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras, so a replacement Intent updates perm and title for any keys it
        // contains.
        this.injectExtras_();
    }

    @Override
    public void showAlert(final String msg) {
        // Hands the base call to the main thread with no delay, so code on a background thread,
        // such as sign, can call it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SignActivity_.super.showAlert(msg);
            }
        }, 0L);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SignActivity_.super.showMsg(msg);
            }
        }, 0L);
    }

    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SignActivity_.super.dismissDialog(mdp);
            }
        }, 0L);
    }

    @Override
    public void setDialogTitle(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SignActivity_.super.setDialogTitle(text);
            }
        }, 0L);
    }

    @Override
    public void handleSign(final ObjectInfo response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SignActivity_.super.handleSign(response);
            }
        }, 0L);
    }

    @Override
    public void sign(final String code) {
        // The base sign runs on a BackgroundExecutor thread. Any Throwable goes to the default
        // uncaught-exception handler, so a failure is not silently lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SignActivity_.super.sign(code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The static intent() methods create this builder. perm() and title() add extras and return
     * the builder, so the calls can be chained before the activity is started.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SignActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SignActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must already be attached, because its getActivity() supplies the
            // context for the Intent.
            super(fragment.getActivity(), SignActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SignActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in a fixed order: support fragment, then platform fragment, then an Activity
            // context. Only these cases deliver a result. A plain Context starts the activity with
            // no request code, so no result comes back.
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
            // Wraps the context so that work after the start, such as a transition, can be
            // attached.
            return new PostActivityStarter(context);
        }

        public SignActivity_.IntentBuilder_ perm(String perm) {
            return super.extra(PERM_EXTRA, perm);
        }

        public SignActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
