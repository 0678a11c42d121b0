/*
 * A subclass of MineMessageContentFragment that supplies the view binding and threading for it.
 * onCreate installs a view-change notifier and creates the list adapter. onCreateView inflates the
 * list layout, and onViewCreated fires the notifier, so onViewChanged binds the list and refresh
 * layout, wires item clicks, and calls afterInitViews. reloadData and loadMore run on a background
 * executor, while updateList and netErrorHandler are sent back to the UI thread. FragmentBuilder_
 * creates instances with arguments attached.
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
import com.pritetro.android.adapter.MineMessageListAdapter_;
import com.pritetro.android.entity.MessageItem;
import com.pritetro.android.entity.PageInfo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineMessageContentFragment_
    extends MineMessageContentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the root view from onCreateView until onDestroyView. While it is null, view lookups
     * return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the listener registers on this
        // fragment's notifier. The previous one is then restored.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class supplies no view, the fragment_mine_message_list layout is inflated
        // without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mine_message_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references makes background callbacks that arrive after the view is gone
        // see a null refresh layout. updateList and netErrorHandler check for that.
        contentView_ = null;
        mMineMessageListView = null;
        mRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is created in onCreate, before any view exists, so afterInitViews can attach
        // it.
        mMineMessageListAdapter = MineMessageListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here runs onViewChanged once the root view is returned and can be
        // searched.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MineMessageContentFragment_ .FragmentBuilder_ builder() {
        return new MineMessageContentFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mMineMessageListView = hasViews.internalFindViewById(R.id.lvMessage);
        mRefreshLayout = hasViews.internalFindViewById(R.id.mine_message_pull_refresh_view);
        {
            View view = hasViews.internalFindViewById(R.id.nav_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineMessageContentFragment_.this.back();
                    }

                }
                );
            }
        }
        if (mMineMessageListView!= null) {
            mMineMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The tapped row's MessageItem is taken from the adapter at that position and
                    // passed to clickMessageItem.
                    MineMessageContentFragment_.this.clickMessageItem(((MessageItem) adapterView.getAdapter().getItem(i)));
                }

            }
            );
        }
        // afterInitViews runs only after the list and refresh layout are bound, since it
        // configures both.
        afterInitViews();
    }

    @Override
    void updateList(final PageInfo<MessageItem> messageResponse) {
        // updateList is called from background loads, so the base version is posted to the UI
        // thread before it touches the adapter.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageContentFragment_. super.updateList(messageResponse);
            }

        }
        , 0);
    }

    @Override
    void netErrorHandler() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageContentFragment_. super.netErrorHandler();
            }

        }
        , 0);
    }

    @Override
    public void reloadData() {
        // The base reload runs on a background executor. A Throwable other than the
        // RestClientException the base catches goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MineMessageContentFragment_. super.reloadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadMore() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MineMessageContentFragment_. super.loadMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MineMessageContentFragment>
    {


        @Override
        public MineMessageContentFragment build() {
            // The builder's accumulated args become the fragment's arguments, which is where
            // reloadData reads the tab position.
            MineMessageContentFragment_ fragment_ = new MineMessageContentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
