/*
 * Holds one custom view as a RecyclerView row and returns it with its own type from getView, so
 * adapters need no cast.
 */
package com.pritetro.android.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的ViewHolder，只持有一个自定义View
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    private V view;

    public ViewWrapper(V itemView) {
        super(itemView);
        view = itemView;
    }

    public V getView() {
        return view;
    }
}
