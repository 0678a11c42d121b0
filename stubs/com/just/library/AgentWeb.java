// Stand-in for AgentWeb of the AgentWeb library (com.just.library): puts a web layout into a parent
// view, loads URLs in its WebView and walks its history back.
package com.just.library;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    private final WebView mWebView;

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /**
     * Loads url in the WebView.
     */
    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    /**
     * Goes one page back in the WebView history.
     *
     * @return true when there was a page to go back to, false when the history is at its start
     */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        mWebView.stopLoading();
        mWebView.destroy();
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private IWebLayout mWebLayout;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        /**
         * Adds the web layout (a bare WebView when none was set) to the parent and sets the
         * WebView up: JavaScript and DOM storage on, links opened inside it.
         */
        public AgentWeb createAgentWeb() {
            WebView webView = mWebLayout != null ? mWebLayout.getWeb() : new WebView(mActivity);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            mParent.addView(mWebLayout != null ? mWebLayout.getLayout() : webView, mLayoutParams);
            return new AgentWeb(webView);
        }
    }
}
