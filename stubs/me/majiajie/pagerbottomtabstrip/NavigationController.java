// Stand-in for the PagerBottomTabStrip library's NavigationController: keeps which bottom tab is
// selected and tells the listeners when a tap or setSelect changes it.
package me.majiajie.pagerbottomtabstrip;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class NavigationController {
    private final List<BaseTabItem> mItems;
    private final List<OnTabItemSelectedListener> mListeners = new ArrayList<>();
    private int mSelected = -1;

    NavigationController(List<BaseTabItem> items) {
        mItems = items;
        for (BaseTabItem item : items) item.setChecked(false);
        if (!items.isEmpty()) {
            mSelected = 0;
            items.get(0).setChecked(true);
        }
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        mListeners.add(listener);
    }

    /** Selects the tab as a tap on it does; from another thread it is done on the main thread. */
    public void setSelect(final int index) {
        if (Looper.myLooper() == Looper.getMainLooper()) select(index);
        else new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                select(index);
            }
        });
    }

    void select(int index) {
        if (index < 0 || index >= mItems.size()) return;
        if (index == mSelected) {
            for (OnTabItemSelectedListener l : new ArrayList<>(mListeners)) l.onRepeat(index);
            return;
        }
        int old = mSelected;
        if (old >= 0) mItems.get(old).setChecked(false);
        mItems.get(index).setChecked(true);
        mSelected = index;
        for (OnTabItemSelectedListener l : new ArrayList<>(mListeners)) l.onSelected(index, old);
    }
}
