package com.pritetro.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pritetro.android.MyApplication;
import com.just.library.AgentWebConfig;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * 志愿服务: the volunteer's page, loaded as the signed-in user.
 */
@EFragment
public class VolunteerFragment extends SmartRefreshWebFragment {

    public static VolunteerFragment newInstance() {
        return new VolunteerFragment_();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The cookies go in before the base class loads the page, so the first request carries
        // the session.
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "token=" + app.toolNet.getCookie("token"));
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "PHPSESSID=" + app.toolNet.getCookie("PHPSESSID"));
        super.onViewCreated(view, savedInstanceState);
    }

    @AfterViews
    void initViews() {
        mTitleTextView.setText("志愿服务");
    }

    @Override
    public String getUrl() {
        return MyApplication.getAbsUri("/api/user/volunteer");
    }

    @Override
    public boolean onBackPressedSupport() {
        // Web history first; the fragment is popped only when there is none. Always consumed.
        if (!mAgentWeb.back()) {
            pop();
        }
        return true;
    }
}
