// Stand-in for the Fragmentation library's me.yokeyword.fragmentation.SupportActivity: an
// AppCompatActivity that loads the root SupportFragment, finds fragments and routes the back key
// to the shown fragment first.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    /** The transition setting of this activity's fragments; subclasses choose it. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /** Adds the root fragment to the container, at once. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment.commitNow(fm, fm.beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName()));
    }

    /** The fragment of this activity that is an instance of the class, or null. */
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = SupportFragment.topShown(getSupportFragmentManager());
        if (top != null && top.dispatchBackPressed()) return;
        onBackPressedSupport();
    }

    /** Back key not handled by a fragment: pops the fragment stack, or finishes when it is empty. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) fm.popBackStackImmediate();
        else finish();
    }
}
