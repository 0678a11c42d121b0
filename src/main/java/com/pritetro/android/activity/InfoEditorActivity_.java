/*
 * Subclass of InfoEditorActivity that fills in its fields, extras and click handlers and moves
 * work between threads. On creation it registers itself with its own view-change notifier, sets
 * app from MyApplication_ and copies the title, oriValue, hint and type extras into fields.
 * Setting the content view fires the notifier: onViewChanged binds tvTitle and etValue, links
 * nav_back to back() and tvFinish to clickFinish, then calls initViews. clickFinish runs the
 * parent's request on a background thread, and the alert and dialog methods it may reach are sent
 * back to the main thread. IntentBuilder_ launches the screen with the four extras.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public final class InfoEditorActivity_ extends InfoEditorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each setContentView variant fires this notifier, which calls onViewChanged on every listener
     * registered on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String TITLE_EXTRA = "title";
    public final static String ORI_VALUE_EXTRA = "oriValue";
    public final static String HINT_EXTRA = "hint";
    public final static String TYPE_EXTRA = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so init_ registers on it; the previous one returns after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires the notifier, so initViews runs after the extras are in their fields.
        setContentView(R.layout.activity_info_editor);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is assigned before super.onCreate, so it is already set during the rest of creation.
        app = MyApplication_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later layout change re-binds the views and calls initViews again.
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

    public static InfoEditorActivity_.IntentBuilder_ intent(Context context) {
        return new InfoEditorActivity_.IntentBuilder_(context);
    }

    public static InfoEditorActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new InfoEditorActivity_.IntentBuilder_(fragment);
    }

    public static InfoEditorActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new InfoEditorActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        etValue = ((EditText) hasViews.internalFindViewById(R.id.etValue));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        // Looked up once per view change; a layout without this id simply gets no Finish handler.
        View view_tvFinish = hasViews.internalFindViewById(R.id.tvFinish);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        if (view_tvFinish!= null) {
            view_tvFinish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickFinish();
                }

            }
            );
        }
        // Called only after all views and click handlers are bound.
        initViews();
    }

    /**
     * A missing bundle or key leaves that field unchanged, so an absent TYPE_EXTRA keeps type
     * null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(ORI_VALUE_EXTRA)) {
                oriValue = extras_.getString(ORI_VALUE_EXTRA);
            }
            if (extras_.containsKey(HINT_EXTRA)) {
                hint = extras_.getString(HINT_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent refreshes the four fields but does not redraw the views.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showAlert(final String msg) {
        // Posts the parent's showAlert to the main thread, so clickFinish can call it from its
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoEditorActivity_.super.showAlert(msg);
            }

        }
        , 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoEditorActivity_.super.showMsg(msg);
            }

        }
        , 0);
    }

    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoEditorActivity_.super.dismissDialog(mdp);
            }

        }
        , 0);
    }

    @Override
    public void setDialogTitle(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoEditorActivity_.super.setDialogTitle(text);
            }

        }
        , 0);
    }

    /**
     * The Finish click returns at once; the parent's request runs as a BackgroundExecutor task.
     */
    @Override
    void clickFinish() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calls the parent version, not this override, so the work is not queued a
                    // second time.
                    InfoEditorActivity_.super.clickFinish();
                } catch (Throwable e) {
                    // Any error in the request goes to the thread's default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InfoEditorActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InfoEditorActivity_.class);
        }

        /**
         * Uses the fragment's activity as context, so the fragment must be attached.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), InfoEditorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), InfoEditorActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in order: support fragment, framework fragment, then the context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the screen is just started.
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads back.
         */
        public InfoEditorActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public InfoEditorActivity_.IntentBuilder_ oriValue(String oriValue) {
            return super.extra(ORI_VALUE_EXTRA, oriValue);
        }

        public InfoEditorActivity_.IntentBuilder_ hint(String hint) {
            return super.extra(HINT_EXTRA, hint);
        }

        /**
         * Overriding the inherited type(String) means type on this builder sets TYPE_EXTRA.
         */
        @Override
        public InfoEditorActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

}
