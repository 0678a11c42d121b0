// Stand-in for the Fragmentation library's me.yokeyword.fragmentation.SupportFragment: a support-v4
// Fragment with a fragment stack (start/pop), switchable root children (loadMultipleRootFragment,
// showHideFragment), the visible-to-user callbacks and back key handling.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SupportFragment extends Fragment {
    private boolean mSupportVisible;

    /**
     * Runs each time this fragment becomes visible to the user: resumed, not hidden, its
     * user-visible hint set and its parent visible.
     */
    public void onSupportVisible() {
    }

    /** Runs each time this fragment stops being visible to the user. */
    public void onSupportInvisible() {
    }

    /** Back key: return true when handled. By default it is not. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Receives the result of a fragment started for a result. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    static boolean isShownToUser(Fragment f) {
        if (f instanceof SupportFragment) return ((SupportFragment) f).mSupportVisible;
        Fragment parent = f.getParentFragment();
        return f.isResumed() && !f.isHidden() && f.getUserVisibleHint()
                && (parent == null || isShownToUser(parent));
    }

    void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint()
                && (parent == null || isShownToUser(parent));
        if (visible == mSupportVisible) return;
        mSupportVisible = visible;
        if (visible) onSupportVisible();
        else onSupportInvisible();
        // Children follow their parent.
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) ((SupportFragment) child).updateSupportVisible();
            }
        }
    }

    /** Runs r now on the main thread, or posts it there from another thread. */
    static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Commits and runs the transaction at once. Inside a transaction or lifecycle change of the same
     * manager it cannot run at once; it then runs as soon as that one ends.
     */
    static void commitNow(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        executePending(fm);
    }

    static void executePending(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Queued: a busy manager runs it when its current work ends; a destroyed host drops it.
            String m = String.valueOf(e.getMessage());
            if (!m.contains("already executing") && !m.contains("host has been destroyed")) throw e;
        }
    }

    /** Puts to above this fragment, in the same container, with a back stack entry; this one is hidden. */
    public void start(final SupportFragment to) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getFragmentManager();
                if (fm == null) return;
                String tag = to.getClass().getName();
                commitNow(fm, fm.beginTransaction()
                        .add(getId(), to, tag)
                        .hide(SupportFragment.this)
                        .addToBackStack(tag));
            }
        });
    }

    /** Pops the top entry of the stack this fragment is in; the fragment below shows again. */
    public void pop() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getFragmentManager();
                if (fm == null) return;
                fm.popBackStack();
                executePending(fm);
            }
        });
    }

    /** Adds all fragments to the container as children; only the one at showPosition is shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            ft.add(containerId, toFragments[i], toFragments[i].getClass().getName());
            if (i != showPosition) ft.hide(toFragments[i]);
        }
        commitNow(fm, ft);
    }

    /** Shows the child and hides the other children in its container. */
    public void showHideFragment(final SupportFragment showFragment) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : fm.getFragments()) {
                    if (f != showFragment && f.getId() == showFragment.getId() && !f.isHidden()) ft.hide(f);
                }
                ft.show(showFragment);
                commitNow(fm, ft);
            }
        });
    }

    /** The child fragment that is an instance of the class, or null. */
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return find(getChildFragmentManager(), fragmentClass);
    }

    static <T extends SupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        for (Fragment f : fm.getFragments()) {
            if (fragmentClass.isInstance(f)) return fragmentClass.cast(f);
        }
        return null;
    }

    /** The last added fragment of fm that is shown (not hidden, user-visible hint set), or null. */
    static SupportFragment topShown(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint())
                return (SupportFragment) f;
        }
        return null;
    }

    /** Back key: the shown child first, then this fragment, then this fragment's own child stack. */
    boolean dispatchBackPressed() {
        if (!isAdded()) return false;
        FragmentManager fm = getChildFragmentManager();
        SupportFragment child = topShown(fm);
        if (child != null && child.dispatchBackPressed()) return true;
        if (onBackPressedSupport()) return true;
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
            return true;
        }
        return false;
    }

    protected void hideSoftInput() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) return;
                View view = activity.getCurrentFocus();
                if (view == null) view = getView();
                if (view == null) return;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }
}
