/*
 * Subclass that carries out GenderInfoEditorActivity's annotations at run time. onCreate reads the
 * oriValue extra and registers with its own notifier; setContentView then fires onViewChanged,
 * which binds the radio buttons, attaches the back and finish handlers, and calls initViews.
 * Dialog calls are posted to the UI thread, and clickFinish is queued on a background executor.
 * IntentBuilder_ builds the launch Intent, can add oriValue to it, and chooses who starts it.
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
import android.widget.RadioButton;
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

public final class GenderInfoEditorActivity_
        extends GenderInfoEditorActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key read by injectExtras_ and written by the builder's oriValue(...).
     */
    public static final String ORI_VALUE_EXTRA = "oriValue";
    /**
     * Holds the one listener, this activity, that init_ registers; each setContentView overload
     * notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so registration in init_ lands on it; the previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last binds the views and runs initViews, by which time oriValue has
        // already been read.
        setContentView(R.layout.activity_gender_info_editor);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another class than the one assigned to fails with
        // ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        // Extras are read before super.onCreate, so oriValue is ready well before initViews checks
        // it.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the content is in place, so the lookups in onViewChanged find the
        // new views.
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

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        rbMale = ((RadioButton) hasViews.internalFindViewById(R.id.rbMale));
        rbFemale = ((RadioButton) hasViews.internalFindViewById(R.id.rbFemale));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_tvFinish = hasViews.internalFindViewById(R.id.tvFinish);
        // Listeners are attached only to views the layout actually contains.
        if (view_nav_back != null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GenderInfoEditorActivity_.this.back();
                }
            });
        }
        if (view_tvFinish != null) {
            view_tvFinish.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Goes through the override below, so the save runs off the UI thread.
                    GenderInfoEditorActivity_.this.clickFinish();
                }
            });
        }
        // Called last, once fields and listeners are in place, as @AfterViews requires.
        initViews();
    }

    /**
     * Missing extras or a missing key leave oriValue unchanged; on a fresh screen it stays null,
     * which selects male.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ORI_VALUE_EXTRA)) {
                oriValue = extras_.getString(ORI_VALUE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement Intent refreshes oriValue, but the radio buttons are set only in
        // initViews, so they keep their earlier state.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showAlert(final String msg) {
        // Posts to the main thread with no delay, so clickFinish can show the server message from
        // its background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GenderInfoEditorActivity_.super.showAlert(msg);
            }
        }, 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GenderInfoEditorActivity_.super.showMsg(msg);
            }
        }, 0);
    }

    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GenderInfoEditorActivity_.super.dismissDialog(mdp);
            }
        }, 0);
    }

    @Override
    public void setDialogTitle(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GenderInfoEditorActivity_.super.setDialogTitle(text);
            }
        }, 0);
    }

    @Override
    void clickFinish() {
        // Queues the base clickFinish with no delay; any Throwable from it goes to the default
        // uncaught-exception handler of the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GenderInfoEditorActivity_.super.clickFinish();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<GenderInfoEditorActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, depending on the constructor used.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GenderInfoEditorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), GenderInfoEditorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GenderInfoEditorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then an Activity context.
            // Any other context starts the screen with no result, so its RESULT_OK goes nowhere.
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

        /**
         * Stores the string under ORI_VALUE_EXTRA and returns the builder for chaining; passing
         * "1" preselects male and any other string selects female.
         */
        public GenderInfoEditorActivity_.IntentBuilder_ oriValue(String oriValue) {
            return super.extra(ORI_VALUE_EXTRA, oriValue);
        }

    }
}
