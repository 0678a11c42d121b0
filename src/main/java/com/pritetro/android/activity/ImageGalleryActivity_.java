/*
 * Subclass of ImageGalleryActivity that fills in its fields, extras and click handlers and runs
 * some parent methods on the main thread. On creation it registers itself with its own view-change
 * notifier, sets app from MyApplication_ and copies the "images" and "initialSelected" extras into
 * fields. Setting the content view fires the notifier, so onViewChanged binds tvTitle and pager,
 * links the back button to back() and then calls initViews, with extras and views already in
 * place. IntentBuilder_ launches this screen with those two extras attached.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.MyApplication_;
import com.pritetro.android.R;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageGalleryActivity_ extends ImageGalleryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; each setContentView variant fires it, which calls onViewChanged on
     * every listener registered on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String IMAGES_EXTRA = "images";
    public final static String INITIAL_SELECTED_EXTRA = "initialSelected";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call in init_ attaches to it; the previous notifier comes back only after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires the notifier, so onViewChanged and then initViews run only
        // after init_ has read the extras.
        setContentView(R.layout.activity_image_gallery);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails when the caller assigns the
        // result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is set before super.onCreate runs, so it is in place for the rest of creation.
        app = MyApplication_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change re-binds the fields and runs initViews again.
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

    public static ImageGalleryActivity_.IntentBuilder_ intent(Context context) {
        return new ImageGalleryActivity_.IntentBuilder_(context);
    }

    public static ImageGalleryActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ImageGalleryActivity_.IntentBuilder_(fragment);
    }

    public static ImageGalleryActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ImageGalleryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        // The back listener is attached only when the layout has a nav_back view.
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        // Runs last, after tvTitle, pager and the back handler are bound.
        initViews();
    }

    /**
     * A missing bundle or key leaves the field as it was, so images stays null and initialSelected
     * stays 0 unless set earlier.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGES_EXTRA)) {
                images = ((ArrayList<String> ) extras_.getStringArrayList(IMAGES_EXTRA));
            }
            if (extras_.containsKey(INITIAL_SELECTED_EXTRA)) {
                initialSelected = extras_.getInt(INITIAL_SELECTED_EXTRA);
            }
        }
    }

    /**
     * A replacement intent updates images and initialSelected, but the views are not rebuilt here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showAlert(final String msg) {
        // Queues the parent's showAlert on the main thread with no delay, so it can be called from
        // background work; showMsg, dismissDialog and setDialogTitle below are forwarded the same
        // way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImageGalleryActivity_.super.showAlert(msg);
            }

        }
        , 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImageGalleryActivity_.super.showMsg(msg);
            }

        }
        , 0);
    }

    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImageGalleryActivity_.super.dismissDialog(mdp);
            }

        }
        , 0);
    }

    @Override
    public void setDialogTitle(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImageGalleryActivity_.super.setDialogTitle(text);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImageGalleryActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImageGalleryActivity_.class);
        }

        /**
         * The fragment's activity is the context, so the fragment must be attached when the
         * builder is made.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ImageGalleryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ImageGalleryActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches through a support fragment if there is one, otherwise a framework fragment,
         * otherwise the context; a context that is not an Activity gets a plain startActivity with
         * no request code, so for example intent(appContext).startForResult(5) opens the screen
         * without any result coming back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under IMAGES_EXTRA, the key injectExtras_ reads back.
         */
        public ImageGalleryActivity_.IntentBuilder_ images(ArrayList<String> images) {
            return super.extra(IMAGES_EXTRA, images);
        }

        public ImageGalleryActivity_.IntentBuilder_ initialSelected(int initialSelected) {
            return super.extra(INITIAL_SELECTED_EXTRA, initialSelected);
        }

    }

}
