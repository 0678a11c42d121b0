/*
 * A news list row that reuses HomeTuijianItemView and its item_home_tuijian layout without adding
 * anything.
 */
package com.pritetro.android.view;

import android.content.Context;

import com.pritetro.android.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * 新闻列表项：与首页推荐列表项相同（封面、标题和发表时间）
 */
@EViewGroup(R.layout.item_home_tuijian)
public class NewsItemView extends HomeTuijianItemView {

    public NewsItemView(Context context) {
        super(context);
    }
}
