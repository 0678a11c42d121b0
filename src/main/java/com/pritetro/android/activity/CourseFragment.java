/*
 * Hosts a pager of CourseContentFragment web pages under a tab strip, with one tab per entry of
 * titleArr. After the views are bound, initViews copies the token and PHPSESSID cookies into the
 * web view cookie store for the root URL, then builds the pages. Back handling first asks the
 * current page's web view to go back and only pops this fragment when there is no web history.
 */
package com.pritetro.android.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetro.android.R;
import com.just.library.AgentWebConfig;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_webview_tab)
public class CourseFragment extends BaseFragment {

    public static CourseFragment newInstance() {
        // Returns the subclass that binds the views and calls initViews; the instance is created
        // without arguments.
        return new CourseFragment_();
    }

    @ViewById
    SmartTabLayout fiHeader;
    @ViewById(R.id.toolbar_title)
    TextView mTitleTextView;
    @ViewById
    ViewPager vpContent;
    @ViewById(R.id.iv_back)
    ImageView mBackImageView;
    @ViewById(R.id.view_line)
    View mLineView;
    /**
     * Order matters: a title's index becomes its page position, which CourseContentFragment.getUrl
     * maps to a course type.
     */
    public String[] titleArr =
            {
                    "名师导学", "心理辅导"
            };

    @AfterViews
    public void initViews() {
        fiHeader.setDistributeEvenly(true);
        mTitleTextView.setText("我的课程");
        // The cookies are synced before the pages are created, so their first requests carry the
        // session.
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "token=" + app.toolNet.getCookie("token"));
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "PHPSESSID=" + app.toolNet.getCookie("PHPSESSID"));
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this.getContext());
        for (String title : titleArr) {
            creator.add(title, CourseContentFragment.class);
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());

        // There are two pages, so a limit of 3 keeps both alive, and switching tabs does not
        // reload the web views.
        vpContent.setOffscreenPageLimit(3);
        vpContent.setAdapter(adapter);
        fiHeader.setViewPager(vpContent);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (!getCurrentFragment().mAgentWeb.back()) {
            pop();
        }
        // Always returns true, so this fragment consumes the back press in both cases.
        return true;
    }

    /**
     * 获取当前的fragment
     *
     * @return fragment
     */
    CourseContentFragment getCurrentFragment() {
        return (CourseContentFragment) ((FragmentPagerItemAdapter) vpContent.getAdapter()).getPage(vpContent
                .getCurrentItem());
    }

    @Click(R.id.iv_back)
    void clickBack() {
        if (!getCurrentFragment().mAgentWeb.back()) {
            pop();
        }
    }

    @Click(R.id.iv_finish)
    void clickFinish() {
        // Closes the screen even when the current web page still has history.
        pop();
    }
}
