/*
 * Binds a list of Ad entries to AppItemView rows for a RecyclerView. The inherited items list
 * supplies the data, onCreateItemView builds one view per holder, and onBindViewHolder pushes the
 * Ad at each position into that view.
 */
package com.pritetro.android.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.pritetro.android.entity.Ad;
import com.pritetro.android.view.AppItemView;
import com.pritetro.android.view.AppItemView_;
import com.pritetro.android.view.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 应用列表项
 */
@EBean
public class AppGridAdapter extends RecyclerViewAdapterBase<Ad, AppItemView> {
    @RootContext
    Context context;

    @Override
    protected AppItemView onCreateItemView(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is built as the same kind of view.
        return AppItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<AppItemView> holder, int position) {
        AppItemView view = holder.getView();
        Ad ad = items.get(position);
        view.bind(ad);
    }
}
