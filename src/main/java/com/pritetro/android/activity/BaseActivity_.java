/*
 * Extends BaseActivity to bind views after every setContentView, inject the application object,
 * hook the nav_back view to back() and post showAlert, showMsg, dismissDialog and setDialogTitle
 * to the main thread. onCreate makes this activity's notifier current while init_ registers the
 * activity as its listener and the parent's onCreate runs, then puts the previous notifier back.
 * Each setContentView overload fires the notifier, which calls onViewChanged to look up views. The
 * nested IntentBuilder_ starts this activity from a Context, a platform Fragment or a support
 * Fragment.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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

public final class BaseActivity_
    extends BaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Only listeners registered while this notifier is current reach onViewChanged, so the
     * listener must be added during the swap in onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a static current notifier and returns the old one. Without this
        // swap, init_ would register the listener on another component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent's onCreate, so app is already set and the listener is
        // registered if that onCreate sets the layout.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another type fails with ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier fires only after the layout is attached, so lookups succeed. Calling any
        // overload again rebinds tvTitle and the back listener.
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

    public static BaseActivity_.IntentBuilder_ intent(Context context) {
        return new BaseActivity_.IntentBuilder_(context);
    }

    public static BaseActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BaseActivity_.IntentBuilder_(fragment);
    }

    public static BaseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BaseActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tvTitle stays null if the layout has no tvTitle id.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        // Layouts without a nav_back view get no back handler.
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaseActivity_.this.back();
                }

            }
            );
        }
    }

    @Override
    public void showAlert(final String msg) {
        // Posting with no delay lets background methods, such as those in ChildInfoActivity, show
        // dialogs that may only be touched on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Qualified super calls the BaseActivity version directly, so the call does not
                // loop back into this override.
                BaseActivity_.super.showAlert(msg);
            }

        }
        , 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseActivity_.super.showMsg(msg);
            }

        }
        , 0);
    }

    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseActivity_.super.dismissDialog(mdp);
            }

        }
        , 0);
    }

    @Override
    public void setDialogTitle(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseActivity_.super.setDialogTitle(text);
            }

        }
        , 0);
    }

    /**
     * Builds an Intent for BaseActivity_ and picks a start method based on which constructor made
     * it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaseActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BaseActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), BaseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaseActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context.
            // Any other Context uses plain startActivity, so no result comes back and requestCode
            // is dropped.
            if (fragmentSupport_!= null) {
                // This path passes no options, so lastOptions is ignored for support fragments.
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
