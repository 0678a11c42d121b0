/*
 * Subclass of SchoolEditorActivity that carries out its AndroidAnnotations: it binds tvTitle and
 * tvArea, attaches the back, area and finish click handlers, and reads the areaid and field
 * extras. onCreate registers this object with its own view-change notifier; setContentView then
 * fires onViewChanged, which binds the views and calls initViews. showAlert, showMsg,
 * dismissDialog and setDialogTitle are posted to the UI thread, while clickFinish runs on
 * BackgroundExecutor. IntentBuilder_ builds the launching intent and carries both extras.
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SchoolEditorActivity_
    extends SchoolEditorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_ and written by the builder's areaid and field methods.
     */
    public final static String AREAID_EXTRA = "areaid";
    public final static String FIELD_EXTRA = "field";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration made in init_ lands on
        // onViewChangedNotifier_; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged and thus initViews, so the picker opens while
        // the activity is still being created.
        setContentView(R.layout.activity_school_editor);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app and the extras are filled before super.onCreate and before any view callback, so
        // initAreaInfo can read app.schoolList and areaid.
        app = MyApplication_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the layout rebinds the views and
        // runs initViews again.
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

    public static SchoolEditorActivity_.IntentBuilder_ intent(Context context) {
        return new SchoolEditorActivity_.IntentBuilder_(context);
    }

    public static SchoolEditorActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SchoolEditorActivity_.IntentBuilder_(fragment);
    }

    public static SchoolEditorActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SchoolEditorActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        // tvArea must be bound before initViews, which writes the label into it.
        tvArea = ((TextView) hasViews.internalFindViewById(R.id.tvArea));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_rlArea = hasViews.internalFindViewById(R.id.rlArea);
        View view_tvFinish = hasViews.internalFindViewById(R.id.tvFinish);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SchoolEditorActivity_.this.back();
                }

            });
        }
        if (view_rlArea!= null) {
            view_rlArea.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SchoolEditorActivity_.this.showAreaPicker();
                }

            });
        }
        if (view_tvFinish!= null) {
            view_tvFinish.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SchoolEditorActivity_.this.clickFinish();
                }

            });
        }
        // initViews runs after all listeners are set; it reads app.schoolList and the injected
        // areaid.
        initViews();
    }

    private void injectExtras_() {
        // Each extra is copied only when its key is present; an absent key keeps the field's
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FIELD_EXTRA)) {
                this.field = extras_.getString(FIELD_EXTRA);
            }
            if (extras_.containsKey(AREAID_EXTRA)) {
                this.areaid = extras_.getString(AREAID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects so that a new intent replaces field and areaid.
        injectExtras_();
    }

    @Override
    public void showAlert(final String msg) {
        // clickFinish runs off the UI thread and calls showAlert, so this wrapper moves the base
        // call onto the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchoolEditorActivity_.super.showAlert(msg);
            }

        }, 0L);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchoolEditorActivity_.super.showMsg(msg);
            }

        }, 0L);
    }

    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchoolEditorActivity_.super.dismissDialog(mdp);
            }

        }, 0L);
    }

    @Override
    public void setDialogTitle(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchoolEditorActivity_.super.setDialogTitle(msg);
            }

        }, 0L);
    }

    @Override
    void clickFinish() {
        // Runs clickFinish on BackgroundExecutor, so the setMyInfo request, setResult and finish
        // all happen off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SchoolEditorActivity_.super.clickFinish();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler instead of
                    // being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects the field and areaid extras into an intent for SchoolEditorActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SchoolEditorActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SchoolEditorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context; the fragment itself is kept for
            // startForResult.
            super(fragment.getActivity(), SchoolEditorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SchoolEditorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Stores field under FIELD_EXTRA and returns the same builder for chaining.
         */
        public SchoolEditorActivity_.IntentBuilder_ field(String field) {
            return super.extra(FIELD_EXTRA, field);
        }

        public SchoolEditorActivity_.IntentBuilder_ areaid(String areaid) {
            return super.extra(AREAID_EXTRA, areaid);
        }

    }

}
