/*
 * Adapts a list of NewsItem entries to HomeTuijianItemView rows for an AdapterView, building a row
 * only when no recycled view is handed back. getCount, getItem and getView all read the one items
 * list, which starts empty after injection and can be swapped wholesale through setItems.
 */
package com.pritetro.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritetro.android.entity.NewsItem;
import com.pritetro.android.view.HomeTuijianItemView;
import com.pritetro.android.view.HomeTuijianItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 首页列表适配器 推荐
 */
@EBean
public class HomeTuijianListAdapter extends BaseAdapter {
    @RootContext
    Context context;

    protected List<NewsItem> items;

    /**
     * Runs once the Context is in place, so getItems returns an empty list rather than null before
     * any data is set.
     */
    @AfterInject
    void initAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeTuijianItemView view;
        if (convertView == null) {
            view = HomeTuijianItemView_.build(context);
        } else {
            // The cast holds because this adapter only ever returns HomeTuijianItemView rows, so
            // any view the list recycles back is one of them.
            view = (HomeTuijianItemView) convertView;
        }

        view.bind(getItem(position));

        return view;
    }

    @Override
    public int getCount() {
        // A null list, for example after setItems(null), counts as zero rows. getItem has no such
        // guard and needs a position from 0 to size minus 1.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public NewsItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an id follows its slot and not the item in it.
        return i;
    }

    /**
     * Returns the live list held by the adapter, so changes made to it show in the next getView.
     */
    public List<NewsItem> getItems() {
        return items;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
    }

}
