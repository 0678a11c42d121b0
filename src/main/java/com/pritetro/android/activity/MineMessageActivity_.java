/*
 * A message-centre screen with tabs and an edit mode. It binds its layout views and click handlers
 * once the content view is set, then hands control to initViews. It reads an optional initial tab
 * from the launching intent, and reads it again whenever the intent is replaced. While the
 * activity lives, it listens for the "NewRemoteMessage" broadcast. Dialog and editor-view updates
 * are routed to the UI thread, while marking and deleting run on a background executor.
 * IntentBuilder_ starts the screen from a context or a fragment, and can pass the initial tab
 * along.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.MyApplication_;
import com.pritetro.android.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineMessageActivity_
    extends MineMessageActivity
    implements HasViews, OnViewChangedListener
{

    public final static String INITIAL_TAB_EXTRA = "initialTab";
    /**
     * Holds the listeners registered while init_ runs. Each setContentView override fires it, so
     * onViewChanged binds fields every time the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Each broadcast matching intentFilter1_ calls onNewRemoteMessage. It is registered in init_
     * and unregistered in onDestroy, so it stays active from creation until destruction.
     */
    private final BroadcastReceiver onNewRemoteMessageReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MineMessageActivity_.this.onNewRemoteMessage(context);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed so that the registration inside init_ attaches to
        // it. The previous notifier is restored after super.onCreate, so later registrations
        // elsewhere go back to whatever was active before.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate. The override then triggers onViewChanged,
        // which binds the fields and calls initViews before onCreate returns.
        setContentView(R.layout.activity_mine_message);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The result is cast unchecked to the caller's type. An id absent from the layout yields
        // null, which onViewChanged guards against before adding listeners.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The app and initialTab fields are filled before super.onCreate runs.
        app = MyApplication_.getInstance();
        injectExtras_();
        intentFilter1_.addAction("NewRemoteMessage");
        // This registration is paired with the unregister in onDestroy. Without that unregister,
        // the receiver would outlive the activity.
        registerReceiver(onNewRemoteMessageReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MineMessageActivity_ .IntentBuilder_ intent(Context context) {
        return new MineMessageActivity_ .IntentBuilder_(context);
    }

    /**
     * Results for startForResult are delivered to the given fragment.
     */
    public static MineMessageActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MineMessageActivity_ .IntentBuilder_(fragment);
    }

    public static MineMessageActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MineMessageActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes the view with the matching id, or null if the current layout lacks it.
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        rlEditor = hasViews.internalFindViewById(R.id.rlEditor);
        tvEdit = hasViews.internalFindViewById(R.id.tvEdit);
        rlMark = hasViews.internalFindViewById(R.id.rlMark);
        rlDelete = hasViews.internalFindViewById(R.id.rlDelete);
        tvMark = hasViews.internalFindViewById(R.id.tvMark);
        tvDelete = hasViews.internalFindViewById(R.id.tvDelete);
        tvNum = hasViews.internalFindViewById(R.id.tvNum);
        vpContent = hasViews.internalFindViewById(R.id.vpContent);
        fiHeader = hasViews.internalFindViewById(R.id.fiHeader);
        ivCheck = hasViews.internalFindViewById(R.id.ivCheck);
        tvCheck = hasViews.internalFindViewById(R.id.tvCheck);
        {
            // A click listener is attached only when the view exists, so a layout without nav_back
            // simply gets no back handler.
            View view = hasViews.internalFindViewById(R.id.nav_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineMessageActivity_.this.back();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.nav_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineMessageActivity_.this.back();
                    }

                }
                );
            }
        }
        {
            // Tapping the rlCheck row triggers clickCheckAll.
            View view = hasViews.internalFindViewById(R.id.rlCheck);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineMessageActivity_.this.clickCheckAll();
                    }

                }
                );
            }
        }
        // Tapping Edit goes through the clickEdit override below, so the base logic runs on the UI
        // thread.
        if (tvEdit!= null) {
            tvEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineMessageActivity_.this.clickEdit();
                }

            }
            );
        }
        if (rlMark!= null) {
            rlMark.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineMessageActivity_.this.clickMark();
                }

            }
            );
        }
        if (rlDelete!= null) {
            rlDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineMessageActivity_.this.clickDelete();
                }

            }
            );
        }
        // initViews runs last, after every field and listener is in place.
        initViews();
    }

    private void injectExtras_() {
        // The activity may be opened without extras. In that case, and when the key is missing,
        // initialTab keeps its existing value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(INITIAL_TAB_EXTRA)) {
                // The value is read as a Serializable and cast to Integer, which matches the
                // Integer that IntentBuilder_.initialTab stores.
                initialTab = ((Integer) extras_.getSerializable(INITIAL_TAB_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // After setIntent, the extras of the new intent override the initialTab taken from the
        // previous one.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // The unregister happens before super.onDestroy and matches the registerReceiver in init_.
        unregisterReceiver(onNewRemoteMessageReceiver_);
        super.onDestroy();
    }

    @Override
    public void showAlert(final String str) {
        // The base dialog call is handed to the UI thread, so background work such as clickMark or
        // deleteItem can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_. super.showAlert(str);
            }

        }
        , 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_. super.showMsg(msg);
            }

        }
        , 0);
    }

    @Override
    void dismissDialog(final MaterialDialog dialog) {
        // Dismissing the dialog is also moved to the UI thread, since the background tasks below
        // may be the ones that call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_. super.dismissDialog(dialog);
            }

        }
        , 0);
    }

    @Override
    public void setDialogTitle(final String title) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_. super.setDialogTitle(title);
            }

        }
        , 0);
    }

    @Override
    void clickEdit() {
        // Base clickEdit runs as a UI-thread task rather than inline within the click callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_. super.clickEdit();
            }

        }
        , 0);
    }

    @Override
    public void updateEditorView() {
        // updateEditorView is routed to the UI thread because content fragments call it after
        // changing a selection.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_. super.updateEditorView();
            }

        }
        , 0);
    }

    @Override
    void clickMark() {
        // Base clickMark runs on a background executor. Any Throwable it throws goes to the
        // default uncaught-exception handler rather than being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MineMessageActivity_. super.clickMark();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void deleteItem() {
        // Base deleteItem runs in the background, with the same error routing as clickMark.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MineMessageActivity_. super.deleteItem();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent that targets this activity, remembering the fragment (if any) it was
     * created from so that startForResult can deliver results there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MineMessageActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment has to be attached
            // when this builder is created.
            super(fragment.getActivity(), MineMessageActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MineMessageActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path is chosen in a fixed order: support fragment first, then framework
            // fragment, then an Activity context. The support fragment path does not pass
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so the screen
                        // is started normally and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MineMessageActivity_ .IntentBuilder_ initialTab(Integer initialTab) {
            // The value is stored under INITIAL_TAB_EXTRA, the same key that injectExtras_ reads
            // back.
            return super.extra(INITIAL_TAB_EXTRA, initialTab);
        }

    }

}
