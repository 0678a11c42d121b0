/*
 * A pull-to-refresh list whose header carries a banner and an app grid and whose rows are
 * articles. The first onSupportVisible before any articles have loaded calls beginRefreshing. The
 * refresh callback then starts reloadData in the background, which fetches ads, nav apps and
 * articles, posts them to updateViews on the main thread, and afterwards fills app.gradeList and
 * app.schoolList if they are still null. Banner and grid taps go through AppFragment.openApp, and
 * article taps open the web view.
 */
package com.pritetro.android.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.pritetro.android.MyApplication;
import com.pritetro.android.R;
import com.pritetro.android.adapter.AppGridAdapter;
import com.pritetro.android.adapter.HomeTuijianListAdapter;
import com.pritetro.android.adapter.RecyclerViewAdapterBase;
import com.pritetro.android.entity.Ad;
import com.pritetro.android.entity.ListInfo;
import com.pritetro.android.entity.NewsItem;
import com.pritetro.android.entity.PageInfo;
import com.pritetro.android.view.HomeListHeaderView;
import com.pritetro.android.view.HomeListHeaderView_;
import com.squareup.picasso.Picasso;

import java.util.List;

import cn.qqtheme.framework.picker.Area;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 首页：列表头为Banner（广告位3）、应用网格（广告位4）和新闻入口，列表为推荐文章。下拉刷新全部重新加载。
 */
@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
        OnItemClickListener, RecyclerViewAdapterBase.OnItemClickListener<Ad> {

    @Bean
    HomeTuijianListAdapter mTuijianListAdapter;

    @Bean
    AppGridAdapter mAppGridAdapter;

    @ViewById(R.id.lvHome)
    protected ListView mListView;

    @ViewById(R.id.home_pull_refresh_view)
    BGARefreshLayout mRefreshLayout;

    HomeListHeaderView mHeaderView;

    /**
     * Banner中的广告，点击时按位置取出
     */
    List<Ad> mBannerAds;

    /**
     * Null means the list has never loaded, and onSupportVisible uses that to trigger the first
     * load.
     */
    private List<NewsItem> mTuijianList = null;

    /**
     * Returns the subclass that binds the views and threads reloadData and updateViews; a plain
     * HomeFragment would have none of that.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment_();
    }

    @AfterViews
    public void initViews() {
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Pull-down and beginRefreshing reach this fragment only through this delegate.
        mRefreshLayout.setDelegate(this);

        // The header is built in code, and its banner and grid are wired before it joins the list.
        mHeaderView = HomeListHeaderView_.build(getContext());
        mHeaderView.mConvenientBanner.setOnItemClickListener(this);
        mHeaderView.mAppGridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAppGridAdapter.setOnItemClickListener(this);
        mHeaderView.mAppGridView.setAdapter(mAppGridAdapter);

        // The header is not selectable, so list clicks only reach the article rows.
        mListView.addHeaderView(mHeaderView, null, false);
        // The adapter is set after addHeaderView, because older Android versions throw when a
        // header is added after the adapter.
        mListView.setAdapter(mTuijianListAdapter);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // mTuijianList stays null after a failed or empty article response, so the next time the
        // tab shows it refreshes again.
        if (mTuijianList == null) {
            // Shows the refresh header; the layout then calls onBGARefreshLayoutBeginRefreshing,
            // which loads the data.
            mRefreshLayout.beginRefreshing();
        }
    }

    @ItemClick(R.id.lvHome)
    void clickNewsItem(NewsItem item) {
        // For example, item id 42 gives getRootUrl() + "/index/article/show?id=42".
        String url = app.toolNet.getRootUrl() + "/index/article/show?id=" + item.id;
        WebViewActivity_.intent(this)
                .url(url)
                .title(item.title).start();
    }

    @Background
    public void reloadData() {
        // The three requests run one after another on this background thread, and any of them may
        // return null.
        ListInfo<Ad> ads = app.toolNet.getAds();
        ListInfo<Ad> nav = app.toolNet.getNav();
        PageInfo<NewsItem> tuijian = app.toolNet.getTuijianList();
        // The page is updated before the grade and school requests, so the list does not wait for
        // them.
        updateViews(ads, nav, tuijian);

        // 孩子信息和学校编辑页用到的年级、学校列表
        if (app.gradeList == null) {
            // Only a response that has data is stored; otherwise app.gradeList stays null and the
            // next refresh asks again, and the school list below works the same way.
            ListInfo<String> grades = app.toolNet.getGradeList();
            if (grades != null && grades.data != null)
                app.setGradeList(grades.data);
        }
        if (app.schoolList == null) {
            ListInfo<Area> schools = app.toolNet.getSchoolList();
            if (schools != null && schools.data != null)
                app.setSchoolList(schools.data);
        }
    }

    /**
     * A null response leaves its part as it was.
     */
    @UiThread
    void updateViews(ListInfo<Ad> ads, ListInfo<Ad> nav, PageInfo<NewsItem> tuijian) {
        // Posted from a background thread, so the view may be gone by now.
        if (mRefreshLayout == null) return;
        // The refresh indicator ends even when every response failed.
        mRefreshLayout.endRefreshing();
        if (ads != null && ads.data != null) {
            // Kept so that a banner tap can map its page position back to the ad.
            mBannerAds = ads.data;
            mHeaderView.mConvenientBanner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
                @Override
                public BannerImageHolder createHolder() {
                    return new BannerImageHolder();
                }
            }, mBannerAds);
        }
        if (nav != null && nav.data != null) {
            mAppGridAdapter.setItems(nav.data);
            mAppGridAdapter.notifyDataSetChanged();
        }
        // The articles sit one level deeper, in the page inside tuijian.data.
        if (tuijian != null && tuijian.data != null && tuijian.data.data != null) {
            // A non-null list here is what keeps onSupportVisible from starting more loads.
            mTuijianList = tuijian.data.data;
            mTuijianListAdapter.setItems(mTuijianList);
            mTuijianListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击Banner
     */
    @Override
    public void onItemClick(int position) {
        // The banner pages were built from mBannerAds, so position indexes that same list.
        AppFragment.openApp(this, mBannerAds.get(position));
    }

    /**
     * 点击应用网格
     */
    @Override
    public void onItemClick(Ad item, int position) {
        AppFragment.openApp(this, item);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Both a manual pull-down and beginRefreshing from onSupportVisible reach this method.
        reloadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 推荐列表只有一页
        return false;
    }

    /**
     * Banner的一页：一张广告图片
     */
    static class BannerImageHolder implements Holder<Ad> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // One ImageView is created per page and kept; UpdateUI loads each ad's image into it.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Ad data) {
            // banner_path is made absolute by getAbsUri, and the placeholder shows until Picasso
            // has the image.
            Picasso.with(context)
                    .load(MyApplication.getAbsUri(data.banner_path))
                    .placeholder(R.drawable.icon_default_image)
                    .into(imageView);
        }
    }
}
