/*
 * Creates School instances through getInstance_, since the constructor is private. The Context is
 * kept on creation and on rebind, and init_ then runs with nothing to do.
 */
package com.pritetro.android.entity;

import android.content.Context;

public final class School_
    extends School
{

    private Context context_;

    private School_(Context context) {
        context_ = context;
        init_();
    }

    public static School_ getInstance_(Context context) {
        return new School_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
