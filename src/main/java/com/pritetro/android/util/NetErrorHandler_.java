package com.pritetro.android.util;

import android.content.Context;

import com.pritetro.android.MyApplication_;

public final class NetErrorHandler_
    extends NetErrorHandler
{

    private Context context_;

    private NetErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call makes a new handler; no instance is shared.
     */
    public static NetErrorHandler_ getInstance_(Context context) {
        return new NetErrorHandler_(context);
    }

    private void init_() {
        // MyApplication_ sets its instance before injecting this bean, so app is never null here.
        app = MyApplication_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
