/*
 * Binds MainActivity to its layout and lifecycle. onCreate registers this activity with its
 * notifier, sets app from MyApplication_ and then calls setContentView. Each setContentView
 * overload fires the notifier, so onViewChanged binds tvTitle, wires nav_back and runs initViews.
 * The dialog and message methods are moved to the main thread before calling the parent's
 * versions. IntentBuilder_ starts this activity from a context, a platform fragment or a support
 * fragment.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.app.Fragment;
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

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: app is assigned in init_ before super.onCreate, and the layout is set
        // only after the notifier swap is undone, so app is already set when onViewChanged calls
        // initViews.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Searches the activity's whole window; returns null for ids absent from the layout.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens after the content is in place, so lookups in onViewChanged find the new
        // views; calling setContentView again rebinds them and runs initViews again.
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    public static MainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * tvTitle stays null and nav_back gets no listener if the layout lacks those ids.
     */
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.back();
                }

            }
            );
        }
        initViews();
    }

    @Override
    public void showAlert(final String msg) {
        // showAlert, showMsg, dismissDialog and setDialogTitle each post the parent's call to the
        // main thread with no delay, so background code can reach dialogs and views through them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showAlert(msg);
            }

        }
        , 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showMsg(msg);
            }

        }
        , 0);
    }

    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.dismissDialog(mdp);
            }

        }
        , 0);
    }

    @Override
    public void setDialogTitle(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.setDialogTitle(msg);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; startForResult uses it
         * to send the result back to that fragment.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context that builds the intent and later starts it.
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then the context as
            // an Activity; a context that is not an Activity cannot receive a result, so it starts
            // the activity plainly and requestCode goes unused.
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
            // The returned starter wraps the same context and lets the caller chain a step after
            // the launch.
            return new PostActivityStarter(context);
        }

    }

}
