/*
 * Subclass of ScanActivity that carries out its AndroidAnnotations: it binds views and click
 * listeners, reads the perm extra, and runs annotated methods on the UI thread or on a background
 * thread. onCreate registers this object with its own view-change notifier; setContentView then
 * fires onViewChanged, which looks up the views, attaches listeners and finally calls initViews.
 * The overridden showAlert, showMsg, dismissDialog, setDialogTitle and onQRCodeRead post their
 * bodies to the UI thread, while sign hands its body to BackgroundExecutor. IntentBuilder_ builds
 * the intent that starts this activity.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.pritetro.android.MyApplication_;
import com.pritetro.android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScanActivity_
    extends ScanActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by injectExtras_ and IntentBuilder_.perm, so the value the builder writes
     * is the one read back.
     */
    public final static String PERM_EXTRA = "perm";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration made in init_ lands on
        // onViewChangedNotifier_; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, so view binding and initViews happen
        // here, after extras and app have been injected.
        setContentView(R.layout.activity_scan);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app and perm are filled before super.onCreate and before any view callback, so initViews
        // and sign see them.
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

    public static ScanActivity_.IntentBuilder_ intent(Context context) {
        return new ScanActivity_.IntentBuilder_(context);
    }

    public static ScanActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ScanActivity_.IntentBuilder_(fragment);
    }

    public static ScanActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ScanActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        qrCodeReaderView = ((QRCodeReaderView) hasViews.internalFindViewById(R.id.qrdecoderview));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_open_flashlight = hasViews.internalFindViewById(R.id.open_flashlight);
        View view_close_flashlight = hasViews.internalFindViewById(R.id.close_flashlight);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScanActivity_.this.back();
                }

            });
        }
        if (view_open_flashlight!= null) {
            view_open_flashlight.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScanActivity_.this.openFlashLight();
                }

            });
        }
        if (view_close_flashlight!= null) {
            view_close_flashlight.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScanActivity_.this.closeFlashLight();
                }

            });
        }
        // initViews runs last, once qrCodeReaderView is assigned, because it configures that view.
        initViews();
    }

    private void injectExtras_() {
        // A missing extras bundle or missing key leaves perm at its current value, which is null
        // on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PERM_EXTRA)) {
                this.perm = extras_.getString(PERM_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so perm follows any new intent passed to setIntent.
        injectExtras_();
    }

    @Override
    public void showAlert(final String msg) {
        // Runs the base showAlert on the UI thread with no delay, so background methods may call
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanActivity_.super.showAlert(msg);
            }

        }, 0L);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanActivity_.super.showMsg(msg);
            }

        }, 0L);
    }

    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanActivity_.super.dismissDialog(mdp);
            }

        }, 0L);
    }

    @Override
    public void setDialogTitle(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanActivity_.super.setDialogTitle(msg);
            }

        }, 0L);
    }

    @Override
    public void onQRCodeRead(final String text, final PointF[] points) {
        // The reader view's callback is routed through the UI thread so the dialog, the toast and
        // the decoding switch in onQRCodeRead run there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanActivity_.super.onQRCodeRead(text, points);
            }

        }, 0L);
    }

    @Override
    public void sign(final String code) {
        // Runs ScanActivity.sign on BackgroundExecutor so the network request stays off the UI
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ScanActivity_.super.sign(code);
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler instead of
                    // being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects extras into an intent for ScanActivity_; the constructor chosen records which
     * fragment, if any, will launch it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScanActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScanActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context; the fragment itself is kept for
            // startForResult.
            super(fragment.getActivity(), ScanActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ScanActivity_.class);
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

        public ScanActivity_.IntentBuilder_ perm(String perm) {
            return super.extra(PERM_EXTRA, perm);
        }

    }

}
