// Stand-in for SmartRefreshLayout of the SmartRefreshLayout library (com.scwang.smartrefresh.layout):
// here only the vertical container of the web layouts fragment_srl_web and fragment_srl_header_web.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SmartRefreshLayout extends LinearLayout {

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
