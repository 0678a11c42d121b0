/*
 * Creates User instances through getInstance_, since the constructor is private. The Context given
 * at creation or on rebind is stored, after which init_ runs with no steps.
 */
package com.pritetro.android.entity;

import android.content.Context;

public final class User_
    extends User
{

    private Context context_;

    private User_(Context context) {
        context_ = context;
        init_();
    }

    public static User_ getInstance_(Context context) {
        return new User_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
