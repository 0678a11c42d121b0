/*
 * Adapts a list of NewsItem entries to NewsItemView rows for an AdapterView, creating a row view
 * only when the list offers none to reuse. The single items list drives the row count, the lookup
 * by position and the binding, and setItems replaces it as a whole.
 */
package com.pritetro.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritetro.android.entity.NewsItem;
import com.pritetro.android.view.NewsItemView;
import com.pritetro.android.view.NewsItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 新闻列表
 */
@EBean
public class NewsListAdapter extends BaseAdapter {
    @RootContext
    Context context;

    protected List<NewsItem> items;

    /**
     * Runs after injection to start with an empty list, so getItems is never null before data is
     * set.
     */
    @AfterInject
    void initAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItemView view;
        if (convertView == null) {
            view = NewsItemView_.build(context);
        } else {
            // The cast relies on this adapter only ever returning NewsItemView rows for the list
            // to recycle.
            view = (NewsItemView) convertView;
        }

        view.bind(getItem(position));

        return view;
    }

    @Override
    public int getCount() {
        // Null is treated as empty. getItem needs a position from 0 to size minus 1.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public NewsItem getItem(int position) {
        return items.get(position);
    }

    /**
     * The row position doubles as its id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The live list, not a copy.
     */
    public List<NewsItem> getItems() {
        return items;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
    }

}
