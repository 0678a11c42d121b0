/*
 * Robolectric tests of the message screen opened from the mine page: they log in, tap a message
 * row, and check what the list shows. `login()` must run first, since it sets the shared `mainCtl`
 * and `main` that `badge`, `open` and `close` use. `open` pauses the main activity and `close`
 * resumes it, so the mine page reloads its unread badge after a message screen closes. Rows are
 * rebuilt from the adapter to read their title colour (read or unread), their check mark and their
 * item id. Paging and reloads run asynchronously, so tests poll with `waitUntil`, advancing the
 * main looper where delayed callbacks are involved.
 */
package com.pritetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.AppTestBase;
import com.pritetro.android.R;
import com.pritetro.android.adapter.MineMessageListAdapter;
import com.pritetro.android.entity.MessageItem;
import com.pritetro.android.view.MineMessageItemView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The message list with its tabs, paging and edit mode, and the message detail. */
public class MessagesTest extends AppTestBase {
    /**
     * Compared as whole ARGB ints against `getCurrentTextColor`, so the alpha byte FF is part of
     * each match.
     */
    private static final int GREY = 0xFF979797, DARK = 0xFF444444; // read, unread

    /**
     * Set only by `login()`; every helper that reads the badge or opens a row needs it first.
     */
    private ActivityController<MainActivity_> mainCtl;
    private MainActivity_ main;

    /** Logs the parent in through the login page; the mine page then shows 3 unread messages. */
    private void login() {
        // `setup()` creates, starts and resumes the activity, so the login page is on screen
        // before `logInThroughPage` drives it.
        mainCtl = Robolectric.buildActivity(MainActivity_.class).setup();
        main = logInThroughPage(mainCtl.get(), "13800138001", "parent123");
        // `badge()` returns null while the count view is hidden, so this waits for the view to
        // show as well as for the text "3".
        waitUntil(() -> "3".equals(badge()));
    }

    private String badge() {
        TextView t = main.findViewById(R.id.tvMessageCount);
        // A hidden badge gives null rather than its stale text, which lets waits tell "no badge"
        // apart from a number.
        return t.isShown() ? t.getText().toString() : null;
    }

    /** Taps a message row of the mine page and follows it to the message screen's first page. */
    private MineMessageActivity_ open(int row) {
        main.findViewById(row).performClick();
        // The main activity is paused as if covered, so that `close` can resume it and trigger the
        // mine page's reload.
        mainCtl.pause();
        MineMessageActivity_ a = follow(main, MineMessageActivity_.class);
        // `list(a)` is null until the pager has created its current fragment; the wait covers that
        // and the first page's load.
        waitUntil(() -> list(a) != null && list(a).getCount() > 0);
        return a;
    }

    /** Leaves the message screen by its back button: the mine page shows again. */
    private void close(MineMessageActivity_ a) {
        a.findViewById(R.id.nav_back).performClick();
        // The back button must finish the screen; resuming main afterwards is what brings the
        // badge back up to date.
        assertTrue(a.isFinishing());
        mainCtl.resume();
    }

    private static ListView list(MineMessageActivity_ a) {
        MineMessageContentFragment f = a.getCurrentFragment();
        // Null while the pager has no current fragment.
        return f == null ? null : f.mMineMessageListView;
    }

    /** The row the list shows at position i. */
    private static MineMessageItemView row(ListView lv, int i) {
        // A null convertView makes the adapter build a fresh row, so the result reflects the
        // adapter's data now and not a recycled on-screen view.
        return (MineMessageItemView) lv.getAdapter().getView(i, null, lv);
    }

    private static int color(ListView lv, int i) {
        return ((TextView) row(lv, i).findViewById(R.id.tvTitle)).getCurrentTextColor();
    }

    private static int check(ListView lv, int i) {
        return row(lv, i).findViewById(R.id.ivCheck).getVisibility();
    }

    private static int id(ListView lv, int i) {
        // Reads the id from the data item at that position, not from the row view.
        return ((MessageItem) lv.getItemAtPosition(i)).id;
    }

    private static void tap(ListView lv, int i) {
        // The position doubles as the row id; idling the looper runs the posted click handling
        // before the caller asserts.
        lv.performItemClick(row(lv, i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pull up on the list: the next page; waits until the footer has hidden again. */
    private void pullUp(MineMessageActivity_ a) {
        BGARefreshLayout layout = a.getCurrentFragment().mRefreshLayout;
        // Starts the same load-more the footer triggers on a pull-up.
        layout.beginLoadingMore();
        waitUntil(() -> {
            // Each poll advances the looper clock by 100 ms so delayed callbacks run; the wait
            // ends when the footer hides, whether the page came or failed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !layout.isLoadingMore();
        });
    }

    private static String text(MineMessageActivity_ a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The highlighted part of 已选 N 条. */
    private static String highlighted(MineMessageActivity_ a) {
        // Assumes the counter text was set as a `Spanned`; the cast fails otherwise.
        Spanned s = (Spanned) ((TextView) a.findViewById(R.id.tvNum)).getText();
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        // Exactly one coloured span is expected, in rgb(255,119,85); for "已选 2 条" the covered text
        // returned is "2".
        assertEquals(1, spans.length);
        assertEquals(Color.rgb(255, 119, 85), spans[0].getForegroundColor());
        return s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString();
    }

    /** A new message on the server for the parent, user 1 (sendMessage: title, content, typeid, touser, ok). */
    private void newMessage(String text) {
        // A code of 1 means the server accepted the message.
        assertEquals(1, app.toolNet.sendMessage(text, text, "1", "1", "1").code);
    }

    @Test
    public void unreadRowOpensUnreadTabAndReadingAMessageMarksItRead() {
        login();
        MineMessageActivity_ a = open(R.id.rlQuery);
        // The unread row opens the pager on tab index 1.
        assertEquals(1, a.vpContent.getCurrentItem());
        ListView lv = list(a);
        // Three unread messages, matching the badge that `login` waited for.
        assertEquals(3, lv.getCount());
        assertEquals(DARK, color(lv, 0));

        tap(lv, 0);
        MessageDetailActivity_ d = follow(a, MessageDetailActivity_.class);
        // The type text turns to 已读 once the detail has loaded and the message counts as read.
        waitUntil(() -> "已读".contentEquals(d.tvType.getText()));
        assertEquals("发送时间：2024-05-06 07:30:00", d.tvDate.getText().toString());
        // The body is loaded into the WebView with `loadDataWithBaseURL`, so its data is checked
        // rather than a URL.
        assertEquals("今天是李子轩的生日，祝他生日快乐！", shadowOf(d.wvContent).getLastLoadDataWithBaseURL().data);
        d.findViewById(R.id.nav_back).performClick();
        assertTrue(d.isFinishing());
        // The same row, rebuilt from the adapter, is now grey without any reload of the list.
        assertEquals(GREY, color(lv, 0));

        close(a);
        // One of the three unread messages was read, so the badge drops to 2.
        waitUntil(() -> "2".equals(badge()));
    }

    @Test
    public void allRowPagesReloadsAndReloadsOnANewRemoteMessage() throws Exception {
        login();
        MineMessageActivity_ a = open(R.id.rlMessage);
        assertEquals(0, a.vpContent.getCurrentItem());
        ListView lv = list(a);
        // The first page holds five messages; the newest is unread and the fifth is read.
        assertEquals(5, lv.getCount());
        assertEquals(DARK, color(lv, 0));
        assertEquals(GREY, color(lv, 4));
        MessageItem first = (MessageItem) lv.getItemAtPosition(0);

        // Kept to check that paging does not grow this list in place.
        List<MessageItem> shown = ((MineMessageListAdapter) lv.getAdapter()).getItems();
        // a page that did not arrive is asked for again by the next pull-up
        goOffline();
        pullUp(a);
        // The failed pull-up adds nothing and leaves the count at 5.
        assertEquals(5, lv.getCount());
        goOnline();
        pullUp(a);
        // The second page brings one more message, id 1, for six in all.
        assertEquals(6, lv.getCount());
        assertEquals(5, shown.size()); // the next page is not added off the UI thread to the list shown
        assertEquals(first, lv.getItemAtPosition(0));
        assertEquals(1, id(lv, 5));
        pullUp(a);
        // A third pull-up finds no further page, so the count stays 6.
        assertEquals(6, lv.getCount());

        a.getCurrentFragment().mRefreshLayout.beginRefreshing();
        // A pull-down reload keeps only the first page of five, with the newest message, id 6, on
        // top.
        waitUntil(() -> lv.getCount() == 5);
        assertEquals(6, id(lv, 0));

        newMessage("学校明天举行家长会。");
        // The broadcast makes the list reload; the new message takes the top, pushing id 6 to the
        // second place while the page stays at five.
        a.sendBroadcast(new Intent("NewRemoteMessage"));
        waitUntil(() -> "学校明天举行家长会。".equals(((MessageItem) lv.getItemAtPosition(0)).content));
        assertEquals(5, lv.getCount());
        assertEquals(6, id(lv, 1));

        // a reload the server refuses (the session has ended) leaves an empty list
        app.toolNet.setCookie("token", "ended");
        // With the session token replaced, the reload is refused and the list is emptied.
        a.getCurrentFragment().mRefreshLayout.beginRefreshing();
        waitUntil(() -> lv.getCount() == 0);
    }

    @Test
    public void editModeSelectsMarksReadAndDeletesAfterConfirming() {
        login();
        MineMessageActivity_ a = open(R.id.rlMessage);
        ListView lv = list(a);
        View editor = a.findViewById(R.id.rlEditor);
        assertFalse(editor.isShown());
        // Outside edit mode the rows' check marks are GONE.
        assertEquals(View.GONE, check(lv, 0));

        click(a.tvEdit);
        assertEquals("取消", text(a, R.id.tvEdit));
        assertTrue(editor.isShown());
        assertEquals(View.VISIBLE, check(lv, 0));
        assertEquals("已选 0 条", text(a, R.id.tvNum));
        assertEquals("0", highlighted(a));
        // With nothing selected, both actions stay disabled and `selectedItems` is an empty map.
        assertFalse(a.rlMark.isEnabled());
        assertFalse(a.rlDelete.isEnabled());
        assertTrue(a.getCurrentFragment().selectedItems().isEmpty());

        tap(lv, 0);
        tap(lv, 1);
        assertEquals("已选 2 条", text(a, R.id.tvNum));
        assertEquals("2", highlighted(a));
        assertTrue(a.rlMark.isEnabled());
        assertTrue(a.rlDelete.isEnabled());
        Map<String, String> ids = new HashMap<>();
        ids.put("ids[0]", "6");
        ids.put("ids[1]", "5");
        // Keys follow the order of selection as ids[n] and hold id strings: rows 0 and 1 are
        // messages 6 and 5.
        assertEquals(ids, a.getCurrentFragment().selectedItems());

        click(a.findViewById(R.id.rlMark));
        // Marking is answered by the server, so this waits both for the return to 编辑 and for row 1
        // turning grey.
        waitUntil(() -> "编辑".equals(text(a, R.id.tvEdit)) && GREY == color(lv, 1));
        assertEquals("已标记为已读", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isShown());
        assertEquals(GREY, color(lv, 0));
        // Row 2 was not selected and stays unread.
        assertEquals(DARK, color(lv, 2));

        click(a.tvEdit);
        tap(lv, 4);
        // Row 4 holds message 2, the one to delete.
        assertEquals(2, id(lv, 4));
        click(a.findViewById(R.id.rlDelete));
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除吗", ask.getTitleView().getText().toString());
        click(ask.getActionButton(DialogAction.NEGATIVE));
        // The negative button cancels: nothing is deleted and the one selection stays.
        assertEquals(5, lv.getCount());
        assertEquals("已选 1 条", text(a, R.id.tvNum));
        click(a.findViewById(R.id.rlDelete));
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        // After the deletion the list reloads, and message 1 moves up from the second page into
        // the fifth place.
        waitUntil(() -> id(lv, 4) == 1);
        assertEquals("已删除1条消息", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑", text(a, R.id.tvEdit));
        pullUp(a);
        // Five messages are left in all, so a pull-up brings no further page.
        assertEquals(5, lv.getCount());

        close(a);
        // Two messages were marked read, so the badge ends at 1.
        waitUntil(() -> "1".equals(badge()));
    }

    @Test
    public void selectAllCountsEveryLoadedPageAndChangingTabsLeavesEditMode() {
        login();
        // Six new messages on top of the six already there make twelve, which load as pages of
        // five, five and two.
        for (int i = 1; i <= 6; i++) newMessage("通知" + i);
        MineMessageActivity_ a = open(R.id.rlMessage);
        ListView lv = list(a);
        MineMessageContentFragment f = a.getCurrentFragment();
        pullUp(a);
        pullUp(a);
        // Two pull-ups load the remaining pages.
        assertEquals(12, lv.getCount());

        click(a.tvEdit);
        View all = a.findViewById(R.id.rlCheck);
        // Select-all covers every loaded row, including rows from the later pages.
        click(all);
        assertEquals("已选 12 条", text(a, R.id.tvNum));
        assertEquals("12", highlighted(a));
        Map<?, ?> ids = f.selectedItems();
        assertEquals(12, ids.size());
        // Keys ids[0] to ids[11] follow the list's order.
        for (int i = 0; i < 12; i++) assertEquals("" + id(lv, i), ids.get("ids[" + i + "]"));
        // A second tap on select-all clears the selection.
        click(all);
        assertEquals("已选 0 条", text(a, R.id.tvNum));
        assertTrue(f.selectedItems().isEmpty());
        assertFalse(a.rlMark.isEnabled());

        // One row is left selected before the tab changes.
        tap(lv, 3);
        click(findText(a.fiHeader, "已读"));
        // The 已读 header tab is pager index 2.
        assertEquals(2, a.vpContent.getCurrentItem());
        assertEquals("编辑", text(a, R.id.tvEdit));
        assertFalse(a.findViewById(R.id.rlEditor).isShown());
        // The fragment left behind has also left edit mode, and its rows drop their check marks.
        assertFalse(f.isEditmode());
        assertEquals(View.GONE, check(lv, 3));
        // The read tab loads three messages, and its rows show no check mark either.
        waitUntil(() -> list(a).getCount() == 3);
        assertEquals(View.GONE, check(list(a), 0));
    }
}
