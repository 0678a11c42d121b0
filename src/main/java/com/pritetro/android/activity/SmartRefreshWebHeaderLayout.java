/*
 * Gives the web view library an IWebLayout that puts its WebView inside a SmartRefreshLayout
 * inflated from fragment_srl_header_web. getLayout returns that refresh container, and getWeb
 * returns the WebView found inside it.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pritetro.android.R;
import com.just.library.IWebLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmartRefreshWebHeaderLayout implements IWebLayout {
    private final WebView mWebView;
    private final SmartRefreshLayout mSmartRefreshLayout;

    public SmartRefreshWebHeaderLayout(Activity activity) {
        // Inflated with a null parent, so the container is detached until the web library adds
        // what getLayout returns. The layout must contain smarkLayout, or the cast and the later
        // lookup fail.
        mSmartRefreshLayout = (SmartRefreshLayout) activity.getLayoutInflater().inflate(R.layout.fragment_srl_header_web,null)
                .findViewById(R.id.smarkLayout);
        mWebView = (WebView) mSmartRefreshLayout.findViewById(R.id.webView);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return mSmartRefreshLayout;
    }

    @Nullable
    @Override
    public WebView getWeb() {
        return mWebView;
    }
}
