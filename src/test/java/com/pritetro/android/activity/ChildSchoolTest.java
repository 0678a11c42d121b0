/*
 * Drives the profile's school picker and the child page through their screens, and checks both
 * what they show and what the test backend stores. Each test opens a seeded account's profile,
 * taps a row and follows the activity it starts. It edits there, then hands that activity's result
 * back to its caller with returnResult and waits for the caller's text to change. The wheels and
 * confirm helpers read the dialog shown last, so they must run right after the tap that opens a
 * picker. The last test registers a fresh teacher, so that sex, party and child all start empty.
 */
package com.pritetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.pritetro.android.R;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.springframework.util.LinkedMultiValueMap;

public class ChildSchoolTest extends MineTestBase {

    /**
     * Depth-first walk that adds every WheelView under v in layout order, and only descends into
     * ViewGroups. Callers index the result by that order: 0 is the area wheel, 1 the school wheel
     * and 2 a third wheel that the school picker hides.
     */
    private static void wheels(View v, List<WheelView> out) {
        if (v instanceof WheelView) out.add((WheelView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }

    /** The wheels of the picker shown last. */
    static List<WheelView> wheels() {
        // A new list is built on each call from the latest dialog, so once another dialog has
        // opened, this returns that dialog's wheels instead.
        List<WheelView> out = new ArrayList<>();
        wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Taps the first 确定 in the latest dialog, which must still be the picker. If no such text is
     * found, findText gives null and this throws.
     */
    static void confirm() {
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /** Opens the child page from the profile's child row. */
    private ChildInfoActivity_ openChild(MineUserProfileActivity_ p) {
        // The row tap starts the child page from p, and follow fails unless that started activity
        // is a ChildInfoActivity_.
        p.findViewById(R.id.rlChild).performClick();
        return follow(p, ChildInfoActivity_.class);
    }

    /** Types value into the editor the row opened and saves it; returns the editor. */
    private InfoEditorActivity_ edit(ChildInfoActivity_ c, int row, String value) {
        // Finish is tapped straight after typing, and the editor is returned without waiting. The
        // caller then decides whether it should close (an accepted value) or stay open (a refused
        // value, or no network).
        c.findViewById(row).performClick();
        InfoEditorActivity_ ed = follow(c, InfoEditorActivity_.class);
        ed.etValue.setText(value);
        ed.findViewById(R.id.tvFinish).performClick();
        return ed;
    }

    @Test
    public void schoolPickerIsPreselectedAndSavesTheChoice() {
        // A teacher's profile hides the company row, and its school row shows the stored school's
        // name only.
        MineUserProfileActivity_ p = openProfile(TEACHER, "teacher123");
        assertEquals(View.GONE, p.rlCompany.getVisibility());
        assertEquals("城西中学", p.tvSchool.getText().toString());
        p.findViewById(R.id.rlSchool).performClick();
        SchoolEditorActivity_ s = follow(p, SchoolEditorActivity_.class);
        assertEquals("城西中学", s.tvArea.getText().toString());
        // The picker opens with the stored area and school already selected, and with its third
        // wheel hidden, so there are two levels.
        List<WheelView> w = wheels();
        assertEquals("城西区", w.get(0).getSelectedItem());
        assertEquals("城西中学", w.get(1).getSelectedItem());
        assertEquals(View.GONE, w.get(2).getVisibility());
        confirm();
        // Confirming writes area and school into tvArea, separated by one space.
        assertEquals("城西区 城西中学", s.tvArea.getText().toString());

        s.findViewById(R.id.rlArea).performClick();
        // Choosing an area reloads the school wheel with that area's schools. 新区 has a single
        // school that is also named 新区, which gives the text 新区 新区.
        findText(w.get(0), "新区").performClick();
        assertEquals(List.of("新区"), w.get(1).getItems());
        confirm();
        assertEquals("新区 新区", s.tvArea.getText().toString());

        s.findViewById(R.id.rlArea).performClick();
        findText(w.get(0), "高新区").performClick();
        assertEquals(List.of("高新区第一中学"), w.get(1).getItems());
        confirm();
        assertEquals("高新区 高新区第一中学", s.tvArea.getText().toString());
        // Finish closes the picker screen before its result is handed back. After that, the
        // profile shows only the school name, 高新区第一中学, without the area.
        s.findViewById(R.id.tvFinish).performClick();
        waitUntil(s::isFinishing);
        returnResult(s, p);
        waitUntil(() -> p.tvSchool.getText().toString().equals("高新区第一中学"));
    }

    @Test
    public void childInfoShowsTheFirstChildAndSavesEachChange() {
        // A parent's child page shows the first child of the stored person.
        MineUserProfileActivity_ p = openProfile(PARENT, "parent123");
        ChildInfoActivity_ c = openChild(p);
        assertEquals("李子轩", c.tvTrueName.getText().toString());
        assertEquals("8", c.tvAge.getText().toString());
        assertEquals("男", c.tvGender.getText().toString());
        assertEquals("三年级", c.tvGrade.getText().toString());
        assertEquals("城东实验小学", c.tvSchool.getText().toString());

        InfoEditorActivity_ ed = edit(c, R.id.rlName, "李子涵");
        waitUntil(ed::isFinishing);
        returnResult(ed, c);
        waitUntil(() -> c.tvTrueName.getText().toString().equals("李子涵"));

        // The age is typed on the number pad; the server refuses anything but digits.
        ed = edit(c, R.id.rlAge, "九岁");
        // The age editor uses a number input type. setText still puts non-digits in, so the
        // refusal path can be reached.
        assertEquals(InputType.TYPE_CLASS_NUMBER, ed.etValue.getInputType());
        // The refusal arrives later as an alert, so it is polled. The editor staying open lets the
        // value be corrected and saved again.
        waitUntil(() -> "年龄只能填数字".equals(alert()));
        assertFalse(ed.isFinishing());
        ed.etValue.setText("9");
        ed.findViewById(R.id.tvFinish).performClick();
        waitUntil(ed::isFinishing);
        returnResult(ed, c);
        waitUntil(() -> c.tvAge.getText().toString().equals("9"));

        c.findViewById(R.id.rlGender).performClick();
        // Picking item 1 of the gender list makes choose return 0. The child then holds sex "2",
        // shown as 女.
        assertEquals(0, choose(1));
        waitUntil(() -> "2".equals(c.child.sex)); // saved, then reloaded
        assertEquals("女", c.tvGender.getText().toString());
        c.findViewById(R.id.rlGrade).performClick();
        // The grade dialog lists app.gradeList in order. Picking item 6 stores grade 6, shown as
        // 初一, which is gradeList.get(6).
        assertEquals(app.gradeList.toString(), ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().toString());
        assertEquals(2, choose(6));
        waitUntil(() -> Integer.valueOf(6).equals(c.child.grade));
        assertEquals("初一", c.tvGrade.getText().toString());

        c.findViewById(R.id.rlSchool).performClick();
        SchoolEditorActivity_ s = follow(c, SchoolEditorActivity_.class);
        List<WheelView> w = wheels();
        // The picker preselects the child's stored area and school.
        assertEquals("城东区", w.get(0).getSelectedItem());
        assertEquals("城东实验小学", w.get(1).getSelectedItem());
        findText(w.get(1), "城东第一小学").performClick();
        confirm();
        s.findViewById(R.id.tvFinish).performClick();
        waitUntil(s::isFinishing);
        // Finishing has already written the chosen school's id, 101, onto the first child in the
        // backend before the result is returned to the child page.
        assertEquals("101", backend.user(PARENT).getAsJsonObject("person").getAsJsonArray("children")
                .get(0).getAsJsonObject().get("school_id").getAsString());
        returnResult(s, c);
        waitUntil(() -> c.tvSchool.getText().toString().equals("城东第一小学"));
    }

    @Test
    public void childInfoOpensWithNoChildAndTheFirstSaveCreatesIt() {
        // This teacher has no child, so every field reads 未设置. Saving the name is the first write,
        // and afterwards the page shows that name.
        MineUserProfileActivity_ p = openProfile(TEACHER, "teacher123");
        ChildInfoActivity_ c = openChild(p);
        assertEquals("未设置", c.tvTrueName.getText().toString());
        InfoEditorActivity_ ed = edit(c, R.id.rlName, "王小明");
        waitUntil(ed::isFinishing);
        returnResult(ed, c);
        waitUntil(() -> c.tvTrueName.getText().toString().equals("王小明"));
    }

    @Test
    public void nothingChosenNoNetworkOrARefusedRefreshLeaveProfileAndChildAsTheyWere() throws Exception {
        // a new teacher: no sex, party or child yet
        String mobile = "13600136007";
        // Registration goes through the network layer, not the screens. The captcha is asked for
        // first so that backend.lastCode holds a code for the register call, and each call is
        // checked for code 1.
        assertEquals(1, app.toolNet.getCaptcha(mobile).code);
        LinkedMultiValueMap<String, String> reg = new LinkedMultiValueMap<>();
        reg.set("mobile", mobile);
        reg.set("password", "new123");
        reg.set("code", backend.lastCode(mobile));
        reg.set("userType", "1");
        assertEquals(1, app.toolNet.register(reg).code);
        logInWithoutPage(mobile, "new123");
        // Opening 我的 loads the grade and school lists along with the user. The wait covers both
        // lists and the mobile shown on the mine tab, because the profile's pickers need those
        // lists.
        tabItem(startMain().findViewById(R.id.tab), "我的").performClick();
        MineFragment mine = (MineFragment) app.mf.mineFragment;
        waitUntil(() -> app.gradeList != null && app.schoolList != null && mine.tvMobile.getText().toString().endsWith(mobile));
        mine.getView().findViewById(R.id.rlMemberInfo).performClick();
        MineUserProfileActivity_ p = follow(mine.getActivity(), MineUserProfileActivity_.class);
        p.findViewById(R.id.rlGender).performClick();
        // choose(-1) picks nothing and returns -1, so each row keeps 未设置. The same holds for the
        // child's gender and grade below.
        assertEquals(-1, choose(-1));
        p.findViewById(R.id.rlParty).performClick();
        assertEquals(-1, choose(-1));
        assertEquals("未设置", p.tvGender.getText().toString());
        assertEquals("未设置", p.tvParty.getText().toString());

        ChildInfoActivity_ c = openChild(p);
        c.findViewById(R.id.rlGender).performClick();
        assertEquals(-1, choose(-1));
        c.findViewById(R.id.rlGrade).performClick();
        assertEquals(-1, choose(-1));
        assertEquals("未设置", c.tvGender.getText().toString());
        assertEquals("未设置", c.tvGrade.getText().toString());

        // with no network a save keeps the editor open
        goOffline();
        // The toast log is reset first, so that the count only sees the toast from this save.
        ShadowToast.reset();
        InfoEditorActivity_ ed = edit(c, R.id.rlName, "王小明");
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("对不起，网络正在开小差", ShadowToast.getTextOfLatestToast());
        assertFalse(ed.isFinishing());
        goOnline();

        // a refresh the server refuses (the session has ended) still stops
        app.toolNet.setCookie("token", "ended");
        // The refresh is started by hand. The wait needs both the 请先登录 alert and the layout back
        // at IDLE.
        c.mRefreshLayout.beginRefreshing();
        waitUntil(() -> "请先登录".equals(alert()));
        waitUntil(() -> c.mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        // The backend's copy shows nothing was written: no sex, no party flag and no child.
        JsonObject person = backend.user(mobile).getAsJsonObject("person");
        assertNull(person.get("sex"));
        assertNull(person.get("is_party"));
        assertEquals(0, person.getAsJsonArray("children").size());
    }
}
