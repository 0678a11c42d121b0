/*
 * Subclass of HomeListHeaderView that inflates home_list_header and binds the banner and grid
 * fields. It also wires the news-header click to goNews. build() constructs the view and then
 * triggers onFinishInflate. onFinishInflate inflates once and notifies onViewChanged, which does
 * the lookups. The public fields are only non-null after that, so callers must use build() before
 * touching them.
 */
package com.pritetro.android.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.pritetro.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeListHeaderView_ extends HomeListHeaderView
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeListHeaderView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructing the view in code skips the framework's onFinishInflate, so build() calls it to
     * inflate and bind.
     */
    public static HomeListHeaderView build(Context context) {
        HomeListHeaderView_ instance = new HomeListHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard makes inflation and binding happen once, even if onFinishInflate is called
        // again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.home_list_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view as a listener on its own notifier, then restores the previous one so
        // views built around it keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mConvenientBanner = (ConvenientBanner) hasViews.internalFindViewById(R.id.convenientBanner);
        mAppGridView = (RecyclerView) hasViews.internalFindViewById(R.id.app_grid);
        // If the layout has no rlNewsHead, no click listener is attached and goNews is never
        // reached.
        View newsHeadView = hasViews.internalFindViewById(R.id.rlNewsHead);
        if (newsHeadView!= null) {
            newsHeadView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Calls goNews on the enclosing header instance, so the tab switch uses this
                    // header's class behaviour.
                    HomeListHeaderView_.this.goNews();
                }
            });
        }
    }

}
