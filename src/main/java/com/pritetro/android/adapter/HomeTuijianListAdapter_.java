/*
 * Creates a HomeTuijianListAdapter bound to a Context. Both the constructor and rebind store the
 * Context and call init_, which copies it into the adapter and then runs initAdapter. As a result,
 * rebinding also replaces the current items with a new empty list.
 */
package com.pritetro.android.adapter;

import android.content.Context;

public final class HomeTuijianListAdapter_
    extends HomeTuijianListAdapter
{

    private Context context_;

    private HomeTuijianListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static HomeTuijianListAdapter_ getInstance_(Context context) {
        return new HomeTuijianListAdapter_(context);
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
