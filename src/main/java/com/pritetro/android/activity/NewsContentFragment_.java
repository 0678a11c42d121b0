/*
 * Adds layout inflation, view binding, item-click wiring, adapter lookup and thread switching to
 * the news list fragment. onCreate installs this instance's notifier while init_ registers the
 * listener and fetches the adapter. onCreateView inflates fragment_news_list when the base
 * supplies no view, and onViewCreated fires the notifier, so onViewChanged binds the list and
 * refresh layout, wires clicks and calls initViews. onDestroyView clears the view references.
 * updateList and netErrorHandler are posted to the main thread, while reloadData and loadMore run
 * on a background executor. FragmentBuilder_ creates instances carrying the builder's arguments.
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
import com.pritetro.android.adapter.NewsListAdapter_;
import com.pritetro.android.entity.NewsItem;
import com.pritetro.android.entity.PageInfo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsContentFragment_
    extends NewsContentFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes init_'s registration attach to this instance's notifier; the
        // previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups in that
        // window return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; otherwise the layout is inflated without
        // attaching it to the container, which only provides layout parameters.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_news_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets late background callbacks see null fields; updateList and
        // netErrorHandler check mRefreshLayout for null.
        contentView_ = null;
        mNewsListView = null;
        mRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is obtained with the activity context before the base onCreate runs.
        mNewsListAdapter = NewsListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires on every view creation, so after the view is rebuilt the fields are bound
        // again and initViews runs again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsContentFragment_.FragmentBuilder_ builder() {
        return new NewsContentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mNewsListView = ((ListView) hasViews.internalFindViewById(R.id.lvNews));
        mRefreshLayout = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.news_pull_refresh_view));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsContentFragment_.this.back();
                }
            });
        }
        if (mNewsListView!= null) {
            mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked item is read from the adapter by position and cast to NewsItem,
                    // so the adapter must hold NewsItem objects.
                    NewsContentFragment_.this.clickNewsItem(((NewsItem) parent.getAdapter().getItem(position)));
                }
            });
        }
        initViews();
    }

    @Override
    void updateList(final PageInfo<NewsItem> newsResponse) {
        // Posting to the main thread lets reloadData and loadMore, which run in the background,
        // call this directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsContentFragment_.super.updateList(newsResponse);
            }
        }, 0L);
    }

    @Override
    void netErrorHandler() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsContentFragment_.super.netErrorHandler();
            }
        }, 0L);
    }

    @Override
    public void reloadData() {
        // Each call queues a new background task and returns at once; loadMore's call to
        // reloadData from a background thread also queues a separate task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewsContentFragment_.super.reloadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadMore() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewsContentFragment_.super.loadMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsContentFragment_.FragmentBuilder_, NewsContentFragment>
    {


        @Override
        public NewsContentFragment build() {
            NewsContentFragment_ fragment_ = new NewsContentFragment_();
            // The arguments collected by the builder become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
