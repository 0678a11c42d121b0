/*
 * Concrete subclass that wires MobileEditorStep2Activity into AndroidAnnotations. onCreate
 * registers this object for view-change callbacks and sets the layout; each setContentView
 * override then fires onViewChanged, which looks up the views, attaches the click listeners and
 * finally calls initViews. The UI helper methods are overridden to run their parent bodies on the
 * UI thread. checkAuthCode and requestAuthCode are overridden to run the parent's body on
 * BackgroundExecutor, which is how the base class's @Background methods leave the UI thread. The
 * static intent methods return an IntentBuilder_ that starts this activity from a Context, a
 * framework Fragment or a support Fragment.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class MobileEditorStep2Activity_
    extends MobileEditorStep2Activity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the setContentView overrides use it to tell its registered listeners,
     * this activity among them, that the views now exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is swapped in, listeners registered by init_ and super.onCreate
        // attach to it; the previous notifier is restored afterwards, so the swap covers only this
        // setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the restore and still reaches this activity, because the
        // setContentView override calls onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_modify_mobile_step2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is assigned before the layout is set, so it is ready before any click handler or
        // background method uses app.toolNet, app.myPrefs or app.logout.
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the parent has installed the views, so the lookups in
        // onViewChanged can find them.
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

    public static MobileEditorStep2Activity_.IntentBuilder_ intent(Context context) {
        return new MobileEditorStep2Activity_.IntentBuilder_(context);
    }

    public static MobileEditorStep2Activity_.IntentBuilder_ intent(Fragment fragment) {
        return new MobileEditorStep2Activity_.IntentBuilder_(fragment);
    }

    public static MobileEditorStep2Activity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MobileEditorStep2Activity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tvTitle is not declared in MobileEditorStep2Activity, but it is bound here like the
        // other fields before initViews sets its text.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        etAuthCode = ((EditText) hasViews.internalFindViewById(R.id.et_auth_code));
        etAccount = ((EditText) hasViews.internalFindViewById(R.id.et_account));
        btnGetAuthCode = ((Button) hasViews.internalFindViewById(R.id.btn_get_auth_code));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_btn_next = hasViews.internalFindViewById(R.id.btn_next);
        // A view missing from the layout comes back null and is simply left without a listener.
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MobileEditorStep2Activity_.this.back();
                }

            }
            );
        }
        if (view_btn_next!= null) {
            view_btn_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MobileEditorStep2Activity_.this.clickNext();
                }

            }
            );
        }
        if (btnGetAuthCode!= null) {
            btnGetAuthCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MobileEditorStep2Activity_.this.getAuthCode();
                }

            }
            );
        }
        // initViews runs last, once every field is bound, because it uses tvTitle, etAccount and
        // btnGetAuthCode and creates the countdown.
        initViews();
    }

    @Override
    public void showAlert(final String msg) {
        // The call is routed to the UI thread with no delay, so checkAuthCode and requestAuthCode
        // can show alerts while they run on a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobileEditorStep2Activity_.super.showAlert(msg);
            }
        }, 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobileEditorStep2Activity_.super.showMsg(msg);
            }
        }, 0);
    }

    @Override
    void dismissDialog(final MaterialDialog dialog) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobileEditorStep2Activity_.super.dismissDialog(dialog);
            }
        }, 0);
    }

    @Override
    public void setDialogTitle(final String title) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MobileEditorStep2Activity_.super.setDialogTitle(title);
            }
        }, 0);
    }

    @Override
    void checkAuthCode() {
        // The parent's body runs as a BackgroundExecutor task; any Throwable it throws is handed
        // to the default uncaught-exception handler of the executing thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
             public void execute() {
                try {
                    MobileEditorStep2Activity_.super.checkAuthCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestAuthCode() {
        // The task is wrapped the same way as checkAuthCode, so the parent's getCaptcha call and
        // its cdtTimer.start() run on the executor's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
             public void execute() {
                try {
                    MobileEditorStep2Activity_.super.requestAuthCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent for MobileEditorStep2Activity_; the constructor used decides how
     * startForResult launches it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MobileEditorStep2Activity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MobileEditorStep2Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the Context for the intent.
            super(fragment.getActivity(), MobileEditorStep2Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MobileEditorStep2Activity_.class);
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
