/*
 * Creates the news row in code. build constructs it, which registers it with its own notifier,
 * then calls onFinishInflate. That call inflates item_home_tuijian into the view once and lets the
 * notifier bind tvTitle, tvDate and ivIcon through onViewChanged.
 */
package com.pritetro.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetro.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsItemView_ extends NewsItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Stays true after the first inflate, so a later onFinishInflate only reaches the parent.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewsItemView_(Context context) {
        super(context);
        init_();
    }

    public static NewsItemView build(Context context) {
        NewsItemView_ instance = new NewsItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_home_tuijian, this);
            // Must follow inflate, since onViewChanged looks the children up by id and would get
            // null before they exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration goes to whichever notifier is current, hence the temporary swap
        // and restore.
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
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        tvDate = (TextView) hasViews.internalFindViewById(R.id.tvDate);
        ivIcon = (ImageView) hasViews.internalFindViewById(R.id.ivIcon);
    }

}
