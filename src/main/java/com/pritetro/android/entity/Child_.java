/*
 * Creates Child instances through getInstance_, as the constructor is private. The Context is
 * stored on creation and on rebind, and init_ then runs with no steps.
 */
package com.pritetro.android.entity;

import android.content.Context;

public final class Child_
    extends Child
{

    private Context context_;

    private Child_(Context context) {
        context_ = context;
        init_();
    }

    public static Child_ getInstance_(Context context) {
        return new Child_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
