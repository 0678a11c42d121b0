/*
 * Shows one Ad as a titled icon, loading banner_path through Picasso. AppItemView_ inflates the
 * layout and fills the ViewById fields, so call bind only after that has happened.
 */
package com.pritetro.android.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetro.android.MyApplication;
import com.pritetro.android.R;
import com.pritetro.android.entity.Ad;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_app)
public class AppItemView extends RelativeLayout {
    Context context;

    @ViewById
    ImageView ivIcon;

    @ViewById
    TextView tvTitle;

    public AppItemView(Context context) {
        super(context);
        this.context = context;
    }

    public void bind(Ad e) {
        tvTitle.setText(e.name);

        // An empty path becomes null before it reaches getAbsUri, and this changes the caller's Ad
        // object itself.
        if(e.banner_path!=null && e.banner_path.isEmpty()) {
            e.banner_path=null;
        }
        Picasso.with(getContext())
                .load(MyApplication.getAbsUri(e.banner_path))
                .into(ivIcon);
    }
}
