/*
 * Creates a NewsListAdapter through getInstance_ with a Context. The constructor and rebind both
 * store the Context, then init_ copies it into the adapter and runs initAdapter, so a rebind also
 * starts over with an empty items list.
 */
package com.pritetro.android.adapter;

import android.content.Context;

public final class NewsListAdapter_
    extends NewsListAdapter
{

    private Context context_;

    private NewsListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NewsListAdapter_ getInstance_(Context context) {
        return new NewsListAdapter_(context);
    }

    private void init_() {
        context = context_;
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
