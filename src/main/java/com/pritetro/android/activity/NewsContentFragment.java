/*
 * Shows one tab's paged news list with pull-to-refresh and pull-up load-more. The tab position
 * stored in the fragment arguments picks the category: position 0 requests category "0", the
 * others use an id from app.newsCategories. reloadData and loadMore run off the main thread, set
 * page and mNewsList, and then updateList hands the list to the adapter on the UI thread. A
 * RestClientException leads to netErrorHandler, which shows a toast and stops both spinners. The
 * first load starts when the fragment becomes visible while no list has been loaded yet.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.pritetro.android.R;
import com.pritetro.android.adapter.NewsListAdapter;
import com.pritetro.android.entity.NewsItem;
import com.pritetro.android.entity.PageInfo;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_news_list)
public class NewsContentFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    @Bean
    NewsListAdapter mNewsListAdapter;

    @ViewById(R.id.lvNews)
    protected ListView mNewsListView;

    @ViewById(R.id.news_pull_refresh_view)
    BGARefreshLayout mRefreshLayout;

    /**
     * Number of the last page loaded, starting at 1; reloadData resets it and loadMore moves it
     * forward.
     */
    int page;

    BGARefreshViewHolder refreshViewHolder;

    /**
     * Stays null until a first response arrives; onSupportVisible and loadMore treat null as
     * "nothing loaded yet".
     */
    private List<NewsItem> mNewsList = null;

    boolean initialized;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void initViews() {
        refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshViewHolder.setLoadingMoreText("上拉加载更多");
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);
        // Registering this fragment as delegate routes pull-down and pull-up gestures to
        // onBGARefreshLayoutBeginRefreshing and onBGARefreshLayoutBeginLoadingMore.
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);

        mNewsListView.setAdapter(mNewsListAdapter);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Only the first visit, or a visit after every earlier load failed, starts a load; later
        // visits keep the list already shown.
        if (mNewsList == null){
            mRefreshLayout.beginRefreshing();
            reloadData();
        }
    }

    @ItemClick(R.id.lvNews)
    void clickNewsItem(NewsItem item) {
        // The article page comes from the root URL plus the item id, e.g. id 42 gives the root
        // followed by "/index/article/show?id=42".
        String url = app.toolNet.getRootUrl() + "/index/article/show?id=" + item.id;
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity_.intent(this)
                    .url(url)
                    .title(item.title).start();
        }
    }
    @Background
    public void reloadData(){
        try {
            page = 1;
            // Tab 0 shows all news; the other tabs map to newsCategories shifted by one
            int which = FragmentPagerItem.getPosition(getArguments());
            PageInfo<NewsItem> response;
            if (which == 0) {
                response = app.toolNet.getNews("0",page + "");
            }
            else
            {
                response =  app.toolNet.getNews(app.newsCategories.get(which - 1).id + "",page + "");
            }
            // A null response keeps the previous mNewsList; updateList still runs so the spinner
            // stops. A response whose data is null yields an empty list.
            if (response != null) {

                mNewsList = new ArrayList<>();

                if(response.data != null) {
                    mNewsList.addAll(response.data.data);
                }
            }

            updateList(response);
        } catch (org.springframework.web.client.RestClientException e) {
            e.printStackTrace();
            netErrorHandler();
        }
    }

    @Background
    void loadMore() {
        try {
            // With no page loaded yet (the first load failed), pulling up loads page 1.
            if (mNewsList == null) {
                reloadData();
                return;
            }
            // The page number advances before the request, e.g. after page 3 this asks for page 4
            // and goes back to 3 if the request fails.
            page++;
            int which = FragmentPagerItem.getPosition(getArguments());

            PageInfo<NewsItem> response;
            if (which == 0) {
                response = app.toolNet.getNews( "0",page+"");
            }
            else
            {
                response = app.toolNet.getNews(""+ app.newsCategories.get(which - 1).id, "" + page);
            }
            // Both the response and its data must be present for the page to count as loaded.
            if (response != null && response.data != null) {

                // Appends to a copy of the list built by reloadData; the list the adapter shows is
                // replaced only on the UI thread, in updateList.
                mNewsList = new ArrayList<>(mNewsList);
                mNewsList.addAll(response.data.data);
            } else {
                // The page did not arrive, so the next load-more asks for it again.
                page--;
            }
            updateList(response);
        } catch (org.springframework.web.client.RestClientException e) {
            e.printStackTrace();
            // Undoes the increment for a request that threw, so the same page is asked for again.
            page--;
            netErrorHandler();
        }
    }

    @UiThread
    void updateList(PageInfo<NewsItem> response) {
        // The adapter gets this same list instance; loadMore appends to a copy of it.
        mNewsListAdapter.setItems(mNewsList);
        mNewsListAdapter.notifyDataSetChanged();
        // This runs after a background task, so the view may already be destroyed and the layout
        // reference cleared.
        if (mRefreshLayout != null) {
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
        }
    }

    @UiThread
    void netErrorHandler() {
        Toast.makeText(getActivity(), "对不起，网络正在开小差", Toast.LENGTH_SHORT).show();
        if (mRefreshLayout != null) {
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        reloadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadMore();
        // Returning true keeps the layout in its loading-more state until updateList or
        // netErrorHandler calls endLoadingMore.
        return true;
    }
}
