package com.pritetro.android.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetro.android.MyApplication;
import com.pritetro.android.R;
import com.pritetro.android.entity.NewsItem;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 新闻列表项：封面、标题和发表时间
 */
@EViewGroup(R.layout.item_news)
public class NewsItemView extends RelativeLayout {

    @ViewById
    ImageView ivIcon;

    @ViewById
    TextView tvTitle;

    @ViewById
    TextView tvDate;

    public NewsItemView(Context context) {
        super(context);
    }

    public void bind(NewsItem e) {

        tvTitle.setText(e.title);
        tvDate.setText(e.createtime);

        if(e.cover_path_1!=null && e.cover_path_1.isEmpty()) {
            e.cover_path_1=null;
        }

        Picasso.with(getContext())
                .load(MyApplication.getAbsUri(e.cover_path_1))
                .placeholder(R.drawable.icon_default_image)
                .fit()
                .into(ivIcon);
    }
}
