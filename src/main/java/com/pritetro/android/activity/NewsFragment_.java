/*
 * Adds layout inflation, view binding and thread switching to the news tab host. onCreate installs
 * this instance's notifier while init_ registers the listener. onCreateView inflates fragment_news
 * when the base supplies no view, and onViewCreated fires the notifier, so onViewChanged binds the
 * pager and tab strip, wires the back view and calls initViews. onDestroyView clears those
 * references. updatePager is posted to the main thread and updateCategory runs on a background
 * executor. FragmentBuilder_ creates instances carrying the builder's arguments.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetro.android.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsFragment_
    extends NewsFragment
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
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates without attaching to the container, which only supplies layout parameters.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // With vpContent cleared, an updatePager that is posted after the view is gone returns
        // early.
        vpContent = null;
        fiHeader = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsFragment_.FragmentBuilder_ builder() {
        return new NewsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vpContent = ((ViewPager) hasViews.internalFindViewById(R.id.vpContent));
        fiHeader = ((SmartTabLayout) hasViews.internalFindViewById(R.id.fiHeader));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsFragment_.this.back();
                }
            });
        }
        // initViews starts updateCategory, so each time the view is created a category fetch
        // begins.
        initViews();
    }

    @Override
    public void updatePager() {
        // Posted to the main thread because updateCategory calls it from its background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsFragment_.super.updatePager();
            }
        }, 0L);
    }

    @Override
    public void updateCategory() {
        // The fetch runs off the main thread and this call returns at once; any Throwable is
        // passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewsFragment_.super.updateCategory();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsFragment_.FragmentBuilder_, NewsFragment>
    {


        @Override
        public NewsFragment build() {
            NewsFragment_ fragment_ = new NewsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
