/*
 * Creates Person instances through getInstance_, as the constructor is private. The Context passed
 * in at creation or on rebind is stored, and init_ then runs with no steps.
 */
package com.pritetro.android.entity;

import android.content.Context;

public final class Person_
    extends Person
{

    private Context context_;

    private Person_(Context context) {
        context_ = context;
        init_();
    }

    public static Person_ getInstance_(Context context) {
        return new Person_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
