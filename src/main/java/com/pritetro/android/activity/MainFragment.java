/*
 * Owns the bottom tab bar and the four tab pages. On first creation it builds the Home, News and
 * App pages and loads them, together with both the Mine and the Login fragment, into
 * fl_tab_container; after recreation it finds the restored children instead. The fourth slot of
 * mFragments points at mineFragment or loginFragment depending on app.isLogin(), and selecting a
 * tab shows the fragment in its slot.
 */
package com.pritetro.android.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.pritetro.android.R;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;
import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseFragment implements
        OnTabItemSelectedListener {
    private static final int REQ_MSG = 10;
    /**
     * These index mFragments and must match the order in which items are added to the bar, because
     * onSelected uses the bar's index directly.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_NEWS = 1;
    public static final int TAB_APP = 2;
    public static final int TAB_MINE = 3;
    private SupportFragment[] mFragments = new SupportFragment[4];

    @ViewById(R.id.tab)
    PageNavigationView tab;
    public NavigationController navigationController;
    /**
     * Both are created with every MainFragment instance; after recreation initViews replaces them
     * with the restored children.
     */
    public SupportFragment loginFragment = LoginFragment.newInstance();
    public SupportFragment mineFragment = MineFragment.newInstance();


    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        // Constructs MainFragment_, the subclass that binds the views and calls initViews, with an
        // empty arguments bundle.
        MainFragment fragment = new MainFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @AfterViews
    public void initViews() {
        // A restored HomeFragment means the fragment manager kept the children, and loading them
        // again would duplicate them.
        SupportFragment firstFragment = findChildFragment(HomeFragment.class);
        if (firstFragment == null) {
            mFragments[TAB_HOME] = HomeFragment.newInstance();
            mFragments[TAB_NEWS] = NewsFragment.newInstance();
            mFragments[TAB_APP] = AppFragment.newInstance();
            if (app.isLogin())
                mFragments[TAB_MINE] = mineFragment;
            else
                mFragments[TAB_MINE] = loginFragment;
            // Five fragments are loaded while mFragments has four slots, so both Mine and Login
            // are in the container and the fourth slot can switch between them; index TAB_HOME (0)
            // makes HomeFragment the one visible.
            loadMultipleRootFragment(R.id.fl_tab_container, TAB_HOME, mFragments[TAB_HOME],
                    mFragments[TAB_NEWS],
                    mFragments[TAB_APP],
                    mineFragment,
                    loginFragment);
        } else {
            // 已恢复的子Fragment: 重新取得引用
            mFragments[TAB_HOME] = firstFragment;
            mFragments[TAB_NEWS] = findChildFragment(NewsFragment.class);
            mFragments[TAB_APP] = findChildFragment(AppFragment.class);
            loginFragment = findChildFragment(LoginFragment.class);
            mineFragment = findChildFragment(MineFragment.class);
            mFragments[TAB_MINE] = app.isLogin() ? mineFragment : loginFragment;
        }

        navigationController = tab.custom()
                .addItem(newItem(R.drawable.ic_home, R.drawable.ic_home_checked, "首页"))
                .addItem(newItem(R.drawable.ic_news, R.drawable.ic_news_checked, "新闻"))
                .addItem(newItem(R.drawable.ic_app, R.drawable.ic_app_checked, "应用"))
                .addItem(newItem(R.drawable.ic_mine, R.drawable.ic_mine_checked, "我的"))
                .build();
        //设置底部按钮监听
        navigationController.addTabItemSelectedListener(this);
    }

    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        NormalItemView normalItemView = new NormalItemView(getActivity());
        normalItemView.initialize(drawable, checkedDrawable, text);
        normalItemView.setTextDefaultColor(Color.parseColor("#777777"));
        normalItemView.setTextCheckedColor(Color.parseColor("#2AB6EB"));
        return normalItemView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Starting from MainFragment rather than from a tab page puts the target in the stack that
     * holds MainFragment.
     */
    public void startBrotherFragment(SupportFragment targetFragment) {
        start(targetFragment);
    }

    public void showLogin() {
        // The slot is assigned after setSelect, so loginFragment is shown whatever app.isLogin()
        // reports; showMine below does the same with mineFragment.
        navigationController.setSelect(TAB_MINE);
        mFragments[TAB_MINE] = loginFragment;
        showHideFragment(mFragments[TAB_MINE]);
    }

    public void showMine() {
        navigationController.setSelect(TAB_MINE);
        mFragments[TAB_MINE] = mineFragment;
        showHideFragment(mFragments[TAB_MINE]);
    }

    @Override
    public void onSelected(int index, int old) {
        // Login state is checked each time the Mine tab is selected; for example, after a
        // successful login, choosing index 3 shows mineFragment instead of loginFragment.
        if (index == TAB_MINE) {
            if (app.isLogin())
                mFragments[TAB_MINE] = mineFragment;
            else
                mFragments[TAB_MINE] = loginFragment;
        }
        showHideFragment(mFragments[index]);
    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public void onRepeat(int index) {

    }

}
