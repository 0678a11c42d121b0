/*
 * Hosts the bookings screen. After its views bind, it sets the title, copies the token and session
 * cookies from the network tool into the web view cookie store, and builds a tabbed pager with one
 * BookContentFragment per title. The back key and back icon first step back through the current
 * page's web history and pop the fragment only when there is no history left. The finish icon pops
 * at once.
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

/**
 * 我的预约
 */
@EFragment(R.layout.fragment_webview_tab)
public class BookFragment extends BaseFragment
{
    @ViewById(R.id.iv_back)
    ImageView mBackImageView;
    @ViewById(R.id.view_line)
    View mLineView;
    @ViewById(R.id.toolbar_title)
    TextView mTitleTextView;

    @ViewById
    SmartTabLayout fiHeader;
    @ViewById
    ViewPager vpContent;

    public String[] titleArr = {"公开课","名师导学","心理辅导","继续教育","青果分享汇","活动"};

    public static BookFragment newInstance() {
        return new BookFragment_();
    }

    @AfterViews
    public void initViews() {
        mTitleTextView.setText("我的预约");
        // Cookies are copied before the pages are created, so their web requests carry the login.
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(),"token="+app.toolNet.getCookie("token"));
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(),"PHPSESSID="+app.toolNet.getCookie("PHPSESSID"));
        final FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        for(String item:titleArr)
            creator.add(item, BookContentFragment.class);
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(),creator.create());
        // Keeps up to three pages on each side alive, so nearby tabs are not reloaded when
        // switching.
        vpContent.setOffscreenPageLimit(3);
        vpContent.setAdapter(adapter);
        fiHeader.setViewPager(vpContent);
    }

    @Override
    public boolean onBackPressedSupport() {
        BookContentFragment fragment = getCurrentFragment();
        // back() returning false means the page has no history, so the whole screen is popped.
        if(!fragment.mAgentWeb.back()) {
            pop();
        }
        // Always true, so the back press never reaches the activity's default handling.
        return true;
    }

    BookContentFragment getCurrentFragment()
    {
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter)vpContent.getAdapter();
        // Casts the page at the current position. Every page is a BookContentFragment because
        // initViews adds only that class.
        return ((BookContentFragment) adapter.getPage(vpContent.getCurrentItem()));
    }

    @Click(R.id.iv_back)
    void clickBack()
    {
        BookContentFragment fragment = getCurrentFragment();
        if(!fragment.mAgentWeb.back())
            pop();
    }

    @Click(R.id.iv_finish)
    void clickFinish()
    {
        pop();
    }
}
