/*
 * Shows one MessageItem's content and creation time in a list row. The title colour depends on the
 * read state, and a check mark shows the selection in edit mode. Call setEditMode before bind,
 * because bind reads the flag at the time it runs.
 */
package com.pritetro.android.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetro.android.R;
import com.pritetro.android.entity.MessageItem;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_mine_message)
public class MineMessageItemView extends RelativeLayout {

    @ViewById
    ImageView ivCheck;

    @ViewById
    TextView tvTitle;

    @ViewById
    TextView tvDate;

    /**
     * Defaults to false, so the check mark stays hidden until setEditMode(true) is followed by
     * another bind.
     */
    boolean editMode;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public MineMessageItemView(Context context) {
        super(context);
    }

    public void bind(MessageItem e) {

        tvTitle.setText(e.content);
        tvDate.setText(e.create_time);

        // Only is_read equal to 2 gives the light grey title; any other value, such as 1, gives
        // the dark colour.
        if(e.is_read==2) {
            tvTitle.setTextColor(Color.parseColor("#FF979797"));
        } else {
            tvTitle.setTextColor(Color.parseColor("#FF444444"));
        }

        // In edit mode the check mark's background follows e.selected; outside edit mode the mark
        // is GONE and takes no layout space.
        if (editMode) {
            if (e.selected) {
                ivCheck.setBackgroundResource(R.drawable.shape_checked_button);
            } else {
                ivCheck.setBackgroundResource(R.drawable.shape_unchecked_button);
            }
            ivCheck.setVisibility(VISIBLE);
        } else {
            ivCheck.setVisibility(GONE);
        }
    }
}
