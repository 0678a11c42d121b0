// Stand-in for the PagerBottomTabStrip library's listener.OnTabItemSelectedListener: told when a
// bottom tab is selected, or selected again while already selected.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}
