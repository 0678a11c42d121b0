/*
 * Shows one MessageItem that arrives as the "item" extra. onCreate temporarily installs this
 * instance's notifier, registers itself and reads the extras, runs the base onCreate, and only
 * then sets the layout. Setting the layout fires onViewChanged, which binds the widgets, hooks the
 * back button and calls initViews. The alert, message, dialog and view-update helpers are queued
 * onto the main thread, reloadData runs on a background executor, and the nested IntentBuilder_
 * builds the launching intent.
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
import com.pritetro.android.entity.MessageItem;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDetailActivity_
    extends MessageDetailActivity
    implements HasViews, OnViewChangedListener
{

    public final static String ITEM_EXTRA = "item";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the shared notifier makes listeners registered during init_ and the base
        // onCreate attach to this instance's notifier; restoring the previous one keeps other
        // screens' registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the extras are injected, so when the view-change callback reaches initViews,
        // item is already populated.
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets the notifier-driven binding in onViewChanged look widgets up through the HasViews
        // interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the content view rebinds all fields
        // and runs initViews again.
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

    public static MessageDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new MessageDetailActivity_ .IntentBuilder_(context);
    }

    public static MessageDetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MessageDetailActivity_ .IntentBuilder_(fragment);
    }

    public static MessageDetailActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MessageDetailActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; an id pointing at a different widget type throws
        // ClassCastException on the cast.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        wvContent = ((WebView) hasViews.internalFindViewById(R.id.wvContent));
        tvMobile = ((TextView) hasViews.internalFindViewById(R.id.tvMobile));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        tvType = ((TextView) hasViews.internalFindViewById(R.id.tvType));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        // The null check lets a layout without nav_back still bind without crashing.
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageDetailActivity_.this.back();
                }

            });
        }
        // Called last so initViews sees every bound field.
        initViews();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent without extras; item then keeps its previous value,
        // as it does when the key is absent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ITEM_EXTRA)) {
                item = ((MessageItem) extras_.getSerializable(ITEM_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras makes item follow whichever intent was most recently set.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showAlert(final String msg) {
        // Queued on the main thread with no delay, so a background caller may call it and the base
        // method still touches views on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessageDetailActivity_.super.showAlert(msg);
            }

        }, 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessageDetailActivity_.super.showMsg(msg);
            }

        }, 0);
    }

    @Override
    void dismissDialog(final MaterialDialog dialog) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessageDetailActivity_.super.dismissDialog(dialog);
            }

        }, 0);
    }

    @Override
    public void setDialogTitle(final String title) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessageDetailActivity_.super.setDialogTitle(title);
            }

        }, 0);
    }

    @Override
    void updateView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessageDetailActivity_.super.updateView();
            }

        }, 0);
    }

    @Override
    void reloadData() {
        // Runs the base reloadData on a worker thread; the caller returns at once and must not
        // expect the reload to be finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    MessageDetailActivity_.super.reloadData();
                } catch (Throwable e) {
                    // Errors are handed to the default uncaught-exception handler so they surface
                    // instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder: intent(...) creates it, item(...) adds the extra, and start or
     * startForResult launches the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MessageDetailActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, and it decides which object receives the activity result.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessageDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for building the intent.
            super(fragment.getActivity(), MessageDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MessageDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then Activity, then plain
            // Context; only a fragment launcher gets the result delivered to itself.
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
                        // A non-Activity context cannot receive results, so requestCode is ignored
                        // here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the same "item" key that injectExtras_ reads back with getSerializable.
         */
        public MessageDetailActivity_ .IntentBuilder_ item(MessageItem item) {
            return super.extra(ITEM_EXTRA, item);
        }

    }

}
