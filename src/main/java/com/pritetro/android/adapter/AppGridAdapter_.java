/*
 * Creates an AppGridAdapter through getInstance_, since the constructor is private. The Context it
 * receives, then or later via rebind, is copied into the adapter's context field, which
 * onCreateItemView uses to build item views.
 */
package com.pritetro.android.adapter;

import android.content.Context;

public final class AppGridAdapter_
    extends AppGridAdapter
{

    private Context context_;

    private AppGridAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AppGridAdapter_ getInstance_(Context context) {
        return new AppGridAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
