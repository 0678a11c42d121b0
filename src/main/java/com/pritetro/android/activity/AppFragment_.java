/*
 * Subclass used in place of AppFragment. During onCreate it registers itself with a view notifier;
 * it then inflates fragment_app when the parent supplies no view. In onViewCreated it binds rvApps
 * and nav_back and then calls initViews. loadApps is wrapped to run on BackgroundExecutor and
 * updateApps to run through UiThreadExecutor, so onSupportVisible returns at once and the grid
 * refresh runs on the main thread.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetro.android.R;
import com.pritetro.android.adapter.AppGridAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that inflates fragment_app, binds the app grid and routes loading onto a
 * background executor and the grid update onto the main thread.
 */
public final class AppFragment_
    extends AppFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in only while init_ registers the listener, and the
        // previous one is restored afterwards so that registrations elsewhere are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView stores the root, and after onDestroyView clears it, every lookup
        // gives null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it made one; otherwise the layout is inflated without
        // attaching it, because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_app, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The grid view reference is dropped with the view, but the adapter stays with the
        // fragment and is reused when the view is built again.
        mAppGridView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter exists before any view, so initViews can set the listener on it and put it
        // on the grid.
        mAppGridAdapter = AppGridAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after onCreateView has returned, so internalFindViewById finds the
        // inflated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AppFragment_.FragmentBuilder_ builder() {
        return new AppFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAppGridView = ((RecyclerView) hasViews.internalFindViewById(R.id.rvApps));
        // Layouts without nav_back simply get no back listener.
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppFragment_.this.back();
                }
            });
        }
        // initViews runs last, once mAppGridView is bound, because it calls methods on the grid.
        initViews();
    }

    @Override
    void updateApps() {
        // loadApps calls this from a background thread, so the grid update is queued on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AppFragment_.super.updateApps();
            }
        }, 0L);
    }

    @Override
    void loadApps() {
        // The parent's loadApps is queued on the background executor, so the caller does not wait
        // for the request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AppFragment_.super.loadApps();
                } catch (Throwable e) {
                    // Anything loadApps throws goes to the default uncaught-exception handler,
                    // just as an uncaught exception on a plain thread would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AppFragment_.FragmentBuilder_, AppFragment>
    {


        @Override
        public AppFragment build() {
            // build creates the subclass, not AppFragment, and passes on the builder's collected
            // args as the fragment's arguments.
            AppFragment_ fragment_ = new AppFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
