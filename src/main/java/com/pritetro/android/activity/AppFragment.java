/*
 * Fills a four-column grid of apps and opens the one tapped. initViews shows whatever app.apps
 * already holds. onSupportVisible calls loadApps only while app.apps is null; loadApps runs on a
 * background thread, stores the response through app.setApps and calls updateApps, which refreshes
 * the grid on the main thread. openApp is static and takes any Fragment, so HomeFragment's banner
 * and app grid open entries by the same rules.
 */
package com.pritetro.android.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.pritetro.android.MyApplication;
import com.pritetro.android.R;
import com.pritetro.android.adapter.AppGridAdapter;
import com.pritetro.android.adapter.RecyclerViewAdapterBase;
import com.pritetro.android.entity.Ad;
import com.pritetro.android.entity.ListInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 应用：广告位5的应用列表，缓存在app.apps中。登录时app.apps被清空，再次显示时重新加载。
 */
@EFragment(R.layout.fragment_app)
public class AppFragment extends BaseFragment implements RecyclerViewAdapterBase.OnItemClickListener<Ad> {

    @Bean
    AppGridAdapter mAppGridAdapter;

    @ViewById(R.id.rvApps)
    RecyclerView mAppGridView;

    /**
     * Returns the subclass, because that subclass binds the views and moves loadApps and
     * updateApps onto their threads; a plain AppFragment would have none of that.
     */
    public static AppFragment newInstance() {
        return new AppFragment_();
    }

    @AfterViews
    public void initViews() {
        mAppGridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Grid taps come back to onItemClick below, which hands the tapped Ad to openApp.
        mAppGridAdapter.setOnItemClickListener(this);
        mAppGridView.setAdapter(mAppGridAdapter);
        // Shows the cached apps at once; onSupportVisible loads them when there are none.
        updateApps();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // A list stored by an earlier load, even an empty one, stops further loads until app.apps
        // is cleared again.
        if (app.apps == null)
            loadApps();
    }

    @Background
    void loadApps() {
        // Runs on a background thread (see the subclass), so getApps is never called on the main
        // thread.
        ListInfo<Ad> result = app.toolNet.getApps();
        // A null result leaves app.apps null, so the next time the tab shows it tries again.
        if (result == null) {
            return;
        }
        app.setApps(result.data);
        // Posted to the main thread, since this method is not running on it.
        updateApps();
    }

    @UiThread
    void updateApps() {
        mAppGridAdapter.setItems(app.apps);
        // The whole list may have changed, so every cell is redrawn.
        mAppGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(Ad item, int position) {
        openApp(this, item);
    }

    /**
     * 打开应用：需要登录而未登录时显示登录页；链接是网址时在WebViewActivity中打开，否则是签到应用，
     * 链接作为perm传给SignActivity
     */
    public static void openApp(Fragment fragment, Ad ad) {
        MyApplication app = MyApplication.getInstance();
        // needlogin is boxed, so it is checked for null before unboxing; only the value 1 needs a
        // login, and the method returns without opening anything.
        if (ad.needlogin != null && ad.needlogin == 1 && !app.isLogin()) {
            app.mf.showLogin();
            return;
        }
        // With no link there is nothing to open.
        if (TextUtils.isEmpty(ad.link)) {
            return;
        }
        // 服务器给出的链接可以是相对于根地址的路径
        String url = ad.link.startsWith("/") ? app.toolNet.getRootUrl() + ad.link : ad.link;
        // For example, the link "/a/b" becomes getRootUrl() + "/a/b". isNetworkUrl accepts only
        // http and https addresses, so that result opens in the web view only when the root URL
        // has one of those schemes.
        if (URLUtil.isNetworkUrl(url)) {
            WebViewActivity_.intent(fragment).url(url).title(ad.name).start();
        } else {
            // The raw ad.link, not the prefixed url, becomes perm.
            SignActivity_.intent(fragment).title(ad.name).perm(ad.link).start();
        }
    }
}
