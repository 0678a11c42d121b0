/*
 * Shows one course list as a web page inside the course tab pager, choosing the page from its
 * position in the pager. The shared toolbar is hidden before the base view setup runs.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pritetro.android.MyApplication;
import com.pritetro.android.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

public class CourseContentFragment extends SmartRefreshWebFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getUrl() {
        // The position comes from the arguments the pager adapter gave this page. Position 0 and
        // position 1 each select a course type; any other position returns "".
        int position = FragmentPagerItem.getPosition(
                getArguments());
        String url = "";
        if (position == 0) {
            url = MyApplication.getAbsUri("/api/user/courses?type=msdx_book");
        } else if (position == 1) {
            url = MyApplication.getAbsUri("/api/user/courses?type=xlfd_book");
        }
        return url;
    }
}
