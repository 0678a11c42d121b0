/*
 * Hosts the news tabs. updateCategory fetches the category list in the background and stores it on
 * app, then updatePager builds, on the UI thread, a pager with one "全部" tab followed by one tab
 * per category, each a NewsContentFragment_, and links the tab strip to it. The fetch starts when
 * the views are ready, and starts again on each visit while app.newsCategories is still null.
 */
package com.pritetro.android.activity;

import android.support.v4.view.ViewPager;

import com.pritetro.android.R;
import com.pritetro.android.entity.ListInfo;
import com.pritetro.android.entity.NewsCategoryItem;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_news)
public class NewsFragment extends BaseFragment {

    @ViewById
    SmartTabLayout fiHeader;

    @ViewById
    ViewPager vpContent;

    public static NewsFragment newInstance() {
        // Returns the subclass, so the view binding and thread switching of NewsFragment_ apply.
        return new NewsFragment_();
    }

    @AfterViews
    public void initViews() {
        updateCategory();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (app.newsCategories == null)
            updateCategory();
    }

    @Background
    public void updateCategory() {
        ListInfo<NewsCategoryItem> result = app.toolNet.getNewsCategory();
        // A null result leaves the categories unset, so onSupportVisible tries again on the next
        // visit.
        if (result == null) {
            return;
        }

        app.setNewsCategory(result.data);

        updatePager();
    }

    @UiThread
    public void updatePager() {
        // Posted from a background thread, so the view may be gone by now; initViews loads the
        // categories again when it comes back.
        if (app.newsCategories == null || vpContent == null)
            return;

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        // The first tab sits at position 0, which NewsContentFragment maps to category "0";
        // category i then sits at position i + 1.
        creator.add("全部", NewsContentFragment_.class);

        for(NewsCategoryItem item : app.newsCategories) {
            creator.add(item.name, NewsContentFragment_.class);
        }

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), creator.create());

        vpContent.setAdapter(adapter);
        fiHeader.setViewPager(vpContent);
    }
}
