/*
 * Fills WebViewActivity in a fixed order: onCreate registers this activity on its own notifier,
 * sets app, reads the url and title extras, runs the parent onCreate and only then sets the
 * layout. Every setContentView form fires the notifier, whose onViewChanged looks up tvTitle,
 * webView and nav_back and then calls initViews, so the page loads with the extras already in
 * place. IntentBuilder_ writes extras under the same two keys that injectExtras_ reads. Four
 * dialog methods are forwarded to the parent on the main thread.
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
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.MyApplication_;
import com.pritetro.android.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Extends WebViewActivity to bind views, read the url and title extras and post the dialog
 * methods to the main thread. Start it through intent(...) so extras use the keys below.
 */
public final class WebViewActivity_ extends WebViewActivity implements HasViews, OnViewChangedListener {
    /**
     * Shared by IntentBuilder_.url and injectExtras_; a caller that uses another key leaves url
     * null.
     */
    public static final String URL_EXTRA = "url";
    public static final String TITLE_EXTRA = "title";
    /**
     * Fired by the setContentView overloads; init_ registers this activity on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around init_ and the parent onCreate; the later
        // setContentView still reaches this instance's notifier through the field.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binding and initViews run inside this call, once the extras are read.
        setContentView(R.layout.activity_webview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for ids that are not in the current layout, which leaves the matching field
        // null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Sets the app field that the parent reads in initViews for the login cookies.
        app = MyApplication_.getInstance();
        // Extras are read before setContentView, so initViews sees them.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs on every layout change, so a second setContentView binds the new views and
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

    public static WebViewActivity_.IntentBuilder_ intent(Context context) {
        return new WebViewActivity_.IntentBuilder_(context);
    }

    public static WebViewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WebViewActivity_.IntentBuilder_(fragment);
    }

    public static WebViewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WebViewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        webView = (WebView) hasViews.internalFindViewById(R.id.webView);
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        // A layout without nav_back gets no toolbar back handler.
        if (view_nav_back != null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity_.this.back();
                }
            });
        }
        // Called last, after tvTitle and webView are assigned, since initViews uses both.
        this.initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, or with a key missing, the field keeps its earlier value, which starts
        // as null.
        if (extras_!= null) {
            if (extras_.containsKey(URL_EXTRA)) {
                this.url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                this.title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent updates url and title for later reads; the page already shown is not
        // reloaded here.
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    @Override
    public void showAlert(final String msg) {
        // Each of these four methods posts the parent call to the main thread with no delay, so
        // callers on other threads may use them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewActivity_.super.showAlert(msg);
            }
        }, 0L);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewActivity_.super.showMsg(msg);
            }
        }, 0L);
    }

    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewActivity_.super.dismissDialog(mdp);
            }
        }, 0L);
    }

    @Override
    public void setDialogTitle(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewActivity_.super.setDialogTitle(text);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebViewActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by whichever constructor was used; when neither is set,
         * the context starts the activity.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WebViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, and the fragment is kept so the result
            // is delivered to it.
            super(fragment.getActivity(), WebViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment, platform fragment, then an activity context; only
            // these can receive the result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity starts the screen with no request
                        // code, so no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the same keys that injectExtras_ reads.
         */
        public WebViewActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        public WebViewActivity_.IntentBuilder_ title(String title) {
            // The title that initViews puts in tvTitle.
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
