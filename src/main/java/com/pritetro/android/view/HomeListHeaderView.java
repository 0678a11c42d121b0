/*
 * Home list header holding a banner and an app grid as public fields that the caller fills.
 * Tapping the news header switches the main fragment to the news tab.
 */
package com.pritetro.android.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.pritetro.android.MyApplication;
import com.pritetro.android.R;
import com.pritetro.android.activity.MainFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.home_list_header)
public class HomeListHeaderView extends LinearLayout{

    @ViewById(R.id.convenientBanner)
    public ConvenientBanner mConvenientBanner;

    @ViewById(R.id.app_grid)
    public RecyclerView mAppGridView;

    public HomeListHeaderView(Context context) {
        super(context);
    }

    @Click(R.id.rlNewsHead)
    void goNews()
    {
        // Requires MyApplication's mf and its navigationController to be set before the header is
        // tapped.
        MyApplication.getInstance().mf.navigationController.setSelect(MainFragment.TAB_NEWS);
    }
}
