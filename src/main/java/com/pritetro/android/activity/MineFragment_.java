/*
 * Adds view binding, click wiring, a broadcast receiver and thread dispatch on top of
 * MineFragment. In onCreate the fragment swaps in its own view-change notifier, registers itself
 * as a listener and registers a receiver for the "NewLocalMessage" action. After the view exists,
 * onViewCreated fires onViewChanged, which looks up the widgets, attaches click listeners to the
 * parent's navigation methods and then calls initViews. The view fields are cleared in
 * onDestroyView, and the receiver stays registered until onDestroy. updateUser is posted to the
 * main thread, and reloadData runs on a background executor.
 */
package com.pritetro.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pritetro.android.R;
import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineFragment_ extends MineFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view of the fragment. It is set in onCreateView and nulled in onDestroyView, and
     * internalFindViewById searches only inside it.
     */
    private View contentView_;

    /**
     * Notifier owned by this fragment; onViewCreated uses it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Filter for the local-message receiver. init_ adds its only action, so it must run before the
     * receiver is registered.
     */
    private final IntentFilter intentFilter = new IntentFilter();

    /**
     * Forwards each matching broadcast's unread-count extra and context to the parent's
     * onNewLocalMessage.
     */
    private final BroadcastReceiver onNewLocalMessageReceiver_ = new BroadcastReceiver() {

        public static final String MSG_UNREAD_COUNT_EXTRA = "msgUnreadCount";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no extras gets an empty Bundle instead, so getString returns null
            // and onNewLocalMessage receives a null count rather than the receiver crashing.
            Bundle extras = (intent.getExtras() != null) ? intent.getExtras() : new Bundle();
            String msgUnreadCount = extras.getString(MSG_UNREAD_COUNT_EXTRA);
            MineFragment_.this.onNewLocalMessage(msgUnreadCount, context);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own, so the registration
        // inside init_ lands on onViewChangedNotifier_. The previous notifier is restored once
        // onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before registerReceiver because it adds the filter's action; registering with
        // an empty filter would match no broadcast.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered against the host activity and tied to the fragment's create/destroy lifetime,
        // not the view's, so messages still arrive while the view is torn down.
        getActivity().registerReceiver(onNewLocalMessageReceiver_, intentFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, so every lookup in
        // onViewChanged yields null and the click wiring is skipped.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence. fragment_mine is inflated only when the
        // parent returns null, and attachToRoot is false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root view and every bound widget lets the views be released while the
        // fragment lives on; onViewChanged rebinds them for the next view.
        contentView_ = null;
        tvTitle = null;
        tvName = null;
        tvMobile = null;
        ivIcon = null;
        tvMessageCount = null;
        tvScore = null;
        rlCourse = null;
        rlVolunteer = null;
        mRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Puts this fragment on whichever notifier is current, which onCreate has made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter.addAction("NewLocalMessage");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged once the parent has handled the new view, so lookups see the fully
        // inflated hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each widget field by id with a cast to its declared type; an id absent from the
        // layout leaves its field null.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        tvMobile = ((TextView) hasViews.internalFindViewById(R.id.tvMobile));
        ivIcon = ((RoundedImageView) hasViews.internalFindViewById(R.id.ivIcon));
        tvMessageCount = ((TextView) hasViews.internalFindViewById(R.id.tvMessageCount));
        tvScore = ((TextView) hasViews.internalFindViewById(R.id.tvScore));
        rlCourse = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlCourse));
        rlVolunteer = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlVolunteer));
        mRefreshLayout = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.pull_refresh_view));
        // These views are only needed to attach click listeners, so they are held in locals rather
        // than fields.
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_rlMemberInfo = hasViews.internalFindViewById(R.id.rlMemberInfo);
        View view_rlMessage = hasViews.internalFindViewById(R.id.rlMessage);
        View view_rlBook = hasViews.internalFindViewById(R.id.rlBook);
        View view_rlSetting = hasViews.internalFindViewById(R.id.rlSetting);
        View view_rlService = hasViews.internalFindViewById(R.id.rlService);
        View view_rlQuery = hasViews.internalFindViewById(R.id.rlQuery);
        {
            View view = view_nav_back;
            // Each listener is attached only when the view was found, so a layout without that id
            // simply has no handler.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.back();
                    }

                }
                );
            }
        }
        {
            View view = view_rlMemberInfo;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.goUserProfile();
                    }

                }
                );
            }
        }
        {
            View view = view_rlMessage;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.goMessage();
                    }

                }
                );
            }
        }
        {
            View view = view_rlBook;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.goBook();
                    }

                }
                );
            }
        }
        {
            View view = view_rlSetting;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.goSetting();
                    }

                }
                );
            }
        }
        {
            // Volunteer and course rows reuse the fields bound above instead of a fresh lookup.
            View view = rlVolunteer;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.goVolunteer();
                    }

                }
                );
            }
        }
        {
            View view = rlCourse;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.goCourse();
                    }

                }
                );
            }
        }
        {
            View view = view_rlService;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.call();
                    }

                }
                );
            }
        }
        {
            View view = view_rlQuery;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.goQueryMessage();
                    }

                }
                );
            }
        }
        // Called last, so initViews can rely on every field being bound and every click handler
        // attached.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate before the parent's teardown.
        getActivity().unregisterReceiver(onNewLocalMessageReceiver_);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8000 is handled; its result code goes to onUserProfileResult, and
        // every other code ends after the parent's handling.
        switch (requestCode) {
            case 8000:
                onUserProfileResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateUser() {
        // Posts the parent's updateUser to the main thread with no delay and an empty task id, so
        // callers on any thread can safely touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineFragment_.super.updateUser();
            }
        }
        , 0L);
    }

    @Override
    protected void reloadData() {
        // Runs the parent's reloadData on a background executor with an empty id and serial and
        // zero delay, so the caller returns immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MineFragment_.super.reloadData();
                } catch (Throwable e) {
                    // A failure inside the task is passed to the default uncaught-exception
                    // handler with the executing thread, so it is reported rather than lost in the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds a MineFragment_ and hands it the arguments gathered by the builder, so callers get a
     * fragment with the binding and receiver behaviour above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MineFragment_.FragmentBuilder_, MineFragment>
    {


        @Override
        public MineFragment build() {
            MineFragment_ fragment_ = new MineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
