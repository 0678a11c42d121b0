/*
 * One tab page of the bookings pager. It hides its own toolbar and loads the bookings list whose
 * type matches its pager position.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pritetro.android.MyApplication;
import com.pritetro.android.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

public class BookContentFragment  extends SmartRefreshWebFragment
{
    /**
     * Indexed by pager position. The order and the count of six must match BookFragment.titleArr.
     */
    public String[] mUrls = {
            "public_book",
            "msdx_book",// 名师导学
            "xlfd_book",// 心理辅导
            "jxjy_book_teacher",// 继续教育
            "qgfxh_book",// 青果分享汇
            "activity_book",// 活动
    };

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        // The enclosing BookFragment shows the title bar, so each page hides its own.
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getUrl() {
        // Position comes from the arguments FragmentPagerItems attached. An index beyond the six
        // types throws.
        int position = FragmentPagerItem.getPosition(getArguments());
        return MyApplication.getAbsUri("/api/user/books?type="+mUrls[position]);
    }
}
