/*
 * Shows one web page under a title bar; the generated subclass fills the url and title fields and
 * the views before it calls initViews.
 */
package com.pritetro.android.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.just.library.AgentWebConfig;
import com.pritetro.android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 网页页面：标题栏显示title，WebView加载url。返回时先在网页历史中后退。
 */
@EActivity(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {

    @Extra
    String url;
    @Extra
    String title;

    @ViewById
    WebView webView;

    @AfterViews
    void initViews() {
        tvTitle.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser, so they enter the history
        // that back steps through.
        webView.setWebViewClient(new WebViewClient());
        // 需要登录的页面（如我的预约）凭登录的cookie识别用户
        AgentWebConfig.syncCookie(url, "token=" + app.toolNet.getCookie("token"));
        // Both cookies are keyed by the page's own url and set before loadUrl, so the first
        // request already carries them.
        AgentWebConfig.syncCookie(url, "PHPSESSID=" + app.toolNet.getCookie("PHPSESSID"));
        webView.loadUrl(url);
    }

    /**
     * Toolbar back, reached through the nav_back click bound in the generated subclass.
     */
    @Override
    void back() {
        if (webView.canGoBack())
            webView.goBack();
        else
            super.back();
    }

    /**
     * The same history rule applies to the system back key.
     */
    @Override
    public void onBackPressedSupport() {
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressedSupport();
    }
}
