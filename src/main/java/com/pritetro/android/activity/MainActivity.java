/*
 * Hosts MainFragment as the root of fl_container with horizontal slide transitions, and publishes
 * the live MainFragment on the application object as app.mf.
 */
package com.pritetro.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pritetro.android.R;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    private Context mContext = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    //横向动画
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }
    @AfterViews
    void initViews() {
        // After recreation the fragment manager already holds a MainFragment; reusing it avoids
        // loading a second root, and app.mf is pointed at whichever instance is live.
        MainFragment mainFragment = findFragment(MainFragment.class);
        if (mainFragment == null) {
            mainFragment= MainFragment.newInstance();
            loadRootFragment(R.id.fl_container, mainFragment);
        }
        app.mf=mainFragment;
    }
}
