/*
 * Subclass used in place of HomeFragment. onCreate registers it with a view notifier and creates
 * both adapters. onCreateView inflates fragment_home when the parent gives no view, and
 * onViewCreated binds the list, the refresh layout, nav_back and the row clicks before calling
 * initViews. reloadData is wrapped to run on BackgroundExecutor and updateViews to run through
 * UiThreadExecutor, and onDestroyView nulls the view fields that updateViews checks.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pritetro.android.R;
import com.pritetro.android.adapter.AppGridAdapter_;
import com.pritetro.android.adapter.HomeTuijianListAdapter_;
import com.pritetro.android.entity.Ad;
import com.pritetro.android.entity.ListInfo;
import com.pritetro.android.entity.NewsItem;
import com.pritetro.android.entity.PageInfo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that inflates fragment_home, binds its views and routes the annotated
 * methods onto the main thread or a background executor.
 */
public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ registers the listener, and the previous one
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null both before the view is created and after it is destroyed.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the parent returned no view, and it is not attached here
        // because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mListView = null;
        // Nulling mRefreshLayout is what lets a late updateViews return early instead of touching
        // a destroyed view.
        mRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both adapters exist before any view, so initViews can set them on the list and the grid.
        mTuijianListAdapter = HomeTuijianListAdapter_.getInstance_(getActivity());
        mAppGridAdapter = AppGridAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, after inflation, so the lookups in onViewChanged find them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = ((ListView) hasViews.internalFindViewById(R.id.lvHome));
        // If this id is missing, mRefreshLayout stays null, and initViews, which uses it without a
        // check, would fail.
        mRefreshLayout = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.home_pull_refresh_view));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment_.this.back();
                }
            });
        }
        // The row listener is attached only if the list was found.
        if (mListView!= null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list's own adapter wraps the header, so the position is resolved
                    // through it.
                    HomeFragment_.this.clickNewsItem(((NewsItem) parent.getAdapter().getItem(position)));
                }
            });
        }
        // initViews runs after binding, because it uses mListView and mRefreshLayout.
        initViews();
    }

    @Override
    void updateViews(final ListInfo<Ad> ads, final ListInfo<Ad> nav, final PageInfo<NewsItem> tuijian) {
        // reloadData calls this from a background thread, so the views are updated on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The super call runs HomeFragment's updateViews itself on the main thread;
                // calling this.updateViews here would post the task again.
                HomeFragment_.super.updateViews(ads, nav, tuijian);
            }
        }, 0L);
    }

    @Override
    public void reloadData() {
        // reloadData returns at once to the refresh callback, and the fetching runs on the
        // background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragment_.super.reloadData();
                } catch (Throwable e) {
                    // Anything reloadData throws goes to the default uncaught-exception handler,
                    // as it would from a plain thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            // build creates the subclass and passes on the builder's args as the fragment's
            // arguments.
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
