/*
 * Subclasses build each row's view and bind it; this base keeps the list and one click listener,
 * which the final onCreateViewHolder attaches once per holder.
 */
package com.pritetro.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pritetro.android.view.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类：每项是一个自定义View，由子类的onCreateItemView创建、onBindViewHolder绑定
 */
public abstract class RecyclerViewAdapterBase<T, V extends View> extends RecyclerView.Adapter<ViewWrapper<V>> {

    /**
     * 点击列表项的回调
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    /**
     * Starts as an empty list; setItems may replace it, even with null.
     */
    protected List<T> items = new ArrayList<T>();

    /**
     * Null until it is set, and clicks are ignored until then.
     */
    private OnItemClickListener<T> onItemClickListener;

    @Override
    public int getItemCount() {
        // A null list from setItems counts as empty.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public final ViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewWrapper<V> holder = new ViewWrapper<V>(onCreateItemView(parent, viewType));
        // Set once per holder; the listener field is read at click time, so a later
        // setOnItemClickListener also reaches existing rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's current position, so rows bound again after a change report the
                // right item.
                int position = holder.getAdapterPosition();
                // NO_POSITION appears for a row that is being removed or not yet laid out; such
                // clicks are dropped.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(items.get(position), position);
                }
            }
        });
        return holder;
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);

    /**
     * The live list, not a copy; changes made through it still need a notify call.
     */
    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // Keeps the caller's list, not a copy; call notifyDataSetChanged after this.
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }
}
