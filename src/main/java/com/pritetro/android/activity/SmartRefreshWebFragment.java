package com.pritetro.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritetro.android.R;
import com.just.library.AgentWeb;

/**
 * A web page under a toolbar (title and back). The page of getUrl() loads once the view is
 * created; subclasses that need the login cookies sync them before that. The view and its web
 * history are kept when the view is recreated (as in a pager).
 */
public abstract class SmartRefreshWebFragment extends BaseFragment {
    public AgentWeb mAgentWeb;
    protected TextView mTitleTextView;

    /**
     * The absolute URL of the page to load.
     */
    public abstract String getUrl();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_smart_refresh_web);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleTextView = (TextView) view.findViewById(R.id.toolbar_title);
        // Back steps back in the page's history first, and leaves only when there is none.
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAgentWeb.back()) {
                    pop();
                }
            }
        });
        if (mAgentWeb == null) {
            mAgentWeb = AgentWeb.with(getActivity())
                    .setAgentWebParent((ViewGroup) view.findViewById(R.id.web_container),
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .setWebLayout(new SmartRefreshWebLayout(getActivity()))
                    .createAgentWeb()
                    .go(getUrl());
        }
    }

    @Override
    public void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.destroy();
        }
        super.onDestroy();
    }
}
