// Stand-in for the IWebLayout interface of the AgentWeb library (com.just.library): a layout that
// holds the WebView AgentWeb drives.
package com.just.library;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {

    /**
     * The container put into the parent given to AgentWeb.
     */
    ViewGroup getLayout();

    /**
     * The WebView inside {@link #getLayout()}.
     */
    WebView getWeb();
}
