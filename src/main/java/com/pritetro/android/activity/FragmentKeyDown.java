/*
 * Single callback that takes a key code with its KeyEvent and returns a boolean.
 */
package com.pritetro.android.activity;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
