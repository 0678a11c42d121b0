// Stand-in for the PagerBottomTabStrip library's PageNavigationView: the bottom tab bar. custom()
// collects the items; build() lays them out side by side, makes each tap select its tab and
// returns the controller (first tab selected).
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * The controller build() returns can only select tabs and add listeners; unlike the library's
 * NavigationController, it has no setupWithViewPager and no message count or dot per tab.
 */
public class PageNavigationView extends FrameLayout {
    public PageNavigationView(Context context) {
        super(context);
    }

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBuilder custom() {
        return new CustomBuilder();
    }

    public class CustomBuilder {
        private final List<BaseTabItem> mItems = new ArrayList<>();

        public CustomBuilder addItem(BaseTabItem item) {
            mItems.add(item);
            return this;
        }

        public NavigationController build() {
            final NavigationController controller = new NavigationController(mItems);
            LinearLayout bar = new LinearLayout(getContext());
            bar.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < mItems.size(); i++) {
                final int index = i;
                BaseTabItem item = mItems.get(i);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.select(index);
                    }
                });
                bar.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            removeAllViews();
            addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return controller;
        }
    }
}
