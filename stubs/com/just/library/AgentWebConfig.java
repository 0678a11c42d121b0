// Stand-in for AgentWebConfig of the AgentWeb library (com.just.library): writes cookies into the
// WebView cookie store.
package com.just.library;

import android.webkit.CookieManager;

public class AgentWebConfig {

    /**
     * Sets one cookie ("name=value") for url in the WebView cookie store, so pages loaded from that
     * site afterwards send it.
     */
    public static void syncCookie(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        cookieManager.flush();
    }
}
