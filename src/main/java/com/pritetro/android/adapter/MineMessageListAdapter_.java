/*
 * Creates a MineMessageListAdapter tied to a Context. The constructor and rebind both store the
 * Context and run init_, which copies it into the adapter and then calls initAdapter. Any rebind
 * therefore also resets items to an empty list.
 */
package com.pritetro.android.adapter;

import android.content.Context;

public final class MineMessageListAdapter_
    extends MineMessageListAdapter
{

    private Context context_;

    private MineMessageListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MineMessageListAdapter_ getInstance_(Context context) {
        return new MineMessageListAdapter_(context);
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
