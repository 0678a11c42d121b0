/*
 * Adapts a list of MessageItem entries to MineMessageItemView rows, reusing recycled views. The
 * adapter keeps one edit-mode flag for all rows, and setEditMode changes it. getView pushes that
 * flag into each row before binding the message, so the new mode reaches every row as the list
 * redraws it.
 */
package com.pritetro.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritetro.android.entity.MessageItem;
import com.pritetro.android.view.MineMessageItemView;
import com.pritetro.android.view.MineMessageItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 消息列表适配器
 */
@EBean
public class MineMessageListAdapter extends BaseAdapter {
    @RootContext
    Context context;

    protected List<MessageItem> items;

    /**
     * 已读(0)、未读(1)
     */
    int status;
    /**
     * 编辑模式，true可选，false不可选
     */
    boolean editMode;

    /**
     * Gives the adapter an empty list once the Context is injected, so getItems is non-null before
     * setItems is called.
     */
    @AfterInject
    void initAdapter() {
        this.items = new ArrayList<>();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MineMessageItemView view;
        if (convertView == null) {
            view = MineMessageItemView_.build(context);
        } else {
            // Safe to cast because getView only ever hands back MineMessageItemView rows for the
            // list to recycle.
            view = (MineMessageItemView) convertView;
        }

        // Applied on every call, recycled views included, so each row takes the adapter's current
        // edit mode and not the one in force when the view was first built.
        view.setEditMode(editMode);
        view.bind(getItem(position));

        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem needs a position from 0 to size minus 1.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public MessageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids follow slots and not messages.
        return i;
    }

    /**
     * Returns the adapter's own list, so callers that edit it change what later getView calls
     * show.
     */
    public List<MessageItem> getItems() {
        return items;
    }

    public void setItems(List<MessageItem> items) {
        this.items = items;
    }

}
