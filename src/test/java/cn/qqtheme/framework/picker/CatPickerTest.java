/*
 * Drives CatPicker under Robolectric over a fixed three-level category tree. show builds and opens
 * a picker and refills wheels from the newest dialog. find walks a view tree either to collect the
 * WheelViews or to click the row showing a text. The listener leaves the last picked names and
 * indices in fields that the tests compare. tap and confirm only work after show.
 */
package cn.qqtheme.framework.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** CatPicker as a caller would use it: no screen of the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class CatPickerTest {
    private String[] names;
    private int[] indices;
    /**
     * Filled by find in depth-first order; the tests treat index 0, 1 and 2 as the first, second
     * and third level.
     */
    private final List<WheelView> wheels = new ArrayList<>();

    private static Cat cat(String name, Cat... children) {
        Cat c = new Cat();
        c.catname = name;
        c.children = new ArrayList<>(Arrays.asList(children));
        return c;
    }

    /** Shows a picker over 教育 {小学 {语文, 数学}, 中学 {物理, 化学, 生物}}, 生活 {健康 {饮食, 运动}, 出行}, 其他. */
    private CatPicker show(boolean hideCounty, String... preset) {
        ArrayList<Cat> cats = new ArrayList<>(Arrays.asList(
                cat("教育", cat("小学", cat("语文"), cat("数学")), cat("中学", cat("物理"), cat("化学"), cat("生物"))),
                cat("生活", cat("健康", cat("饮食"), cat("运动")), cat("出行")), cat("其他")));
        CatPicker picker = new CatPicker(Robolectric.buildActivity(Activity.class).setup().get(), cats);
        picker.setHideCounty(hideCounty);
        // A preset needs all three names; the hidden-county case passes "" as the third.
        if (preset.length > 0) picker.setSelectedItem(preset[0], preset[1], preset[2]);
        picker.setOnCatPickListener(new CatPicker.OnCatPickListener() {
            @Override
            public void onCatPicked(String province, String city, String county) {
                names = new String[]{province, city, county};
            }

            @Override
            public void onCatPickedIndex(int provinceIndex, int cityIndex, int countyIndex) {
                indices = new int[]{provinceIndex, cityIndex, countyIndex};
            }
        });
        picker.show();
        // Cleared so a second show in one test does not keep the wheels of the earlier dialog.
        wheels.clear();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null);
        return picker;
    }

    /** Collects the wheels under v; with text, taps the row or button showing it. */
    private boolean find(View v, String text) {
        if (text == null && v instanceof WheelView) wheels.add((WheelView) v);
        if (text != null && v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (find(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private void tap(int wheel, String item) {
        find(wheels.get(wheel), item);
    }

    private void confirm() {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void threeLinkedWheelsHandTheChoiceToTheListener() {
        show(false);
        // Opening with no preset selects the first entry at each level: 教育, then 小学, then 语文.
        assertEquals("语文", wheels.get(2).getSelectedItem());
        tap(0, "生活");
        assertEquals(Arrays.asList("健康", "出行"), wheels.get(1).getItems());
        assertEquals(Arrays.asList("饮食", "运动"), wheels.get(2).getItems());
        tap(2, "运动");
        tap(1, "出行");
        // 出行 has no children, so the third wheel repeats it.
        assertEquals(Arrays.asList("出行"), wheels.get(2).getItems());
        confirm();
        assertArrayEquals(new String[]{"生活", "出行", "出行"}, names);
        // 生活 is entry 1 of the top level and 出行 is entry 1 of its children; the single county is
        // 0.
        assertArrayEquals(new int[]{1, 1, 0}, indices);

        // A top-level entry without children is its own only city and county.
        show(false);
        tap(0, "其他");
        assertEquals(Arrays.asList("其他"), wheels.get(1).getItems());
        confirm();
        assertArrayEquals(new String[]{"其他", "其他", "其他"}, names);
        assertArrayEquals(new int[]{2, 0, 0}, indices);
    }

    @Test
    public void presetByNameIsKeptAndAHiddenCountyGivesNullAndZero() {
        show(false, "教育", "中学", "生物");
        assertEquals("中学", wheels.get(1).getSelectedItem());
        assertEquals("生物", wheels.get(2).getSelectedItem());
        confirm();
        assertArrayEquals(new String[]{"教育", "中学", "生物"}, names);
        // 教育 is 0, 中学 is 1 under it, and 生物 is 2 under 中学.
        assertArrayEquals(new int[]{0, 1, 2}, indices);

        show(true, "生活", "出行", "");
        assertEquals(View.GONE, wheels.get(2).getVisibility());
        confirm();
        assertArrayEquals(new String[]{"生活", "出行", null}, names);
        assertArrayEquals(new int[]{1, 1, 0}, indices);
    }
}
