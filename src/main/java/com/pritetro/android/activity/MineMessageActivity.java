/*
 * Lists the user's messages in three tabs, each a MineMessageContentFragment_ page in a ViewPager
 * driven by a SmartTabLayout header. The edit button toggles an editor footer for select-all, mark
 * and delete on the current page. The footer's checkbox, button colours and selected-count text
 * follow that page's selection. Mark and delete send the current page's selected items over the
 * network on a background thread, then leave edit mode and reload the page. Changing page exits
 * edit mode on every created page, and a "NewRemoteMessage" broadcast reloads the current page.
 */
package com.pritetro.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_mine_message)
public class MineMessageActivity extends BaseActivity implements MaterialDialog.SingleButtonCallback, ViewPager.OnPageChangeListener{

    public static final int REQ_MINE_MESSAGE_PUBLISH = 1000;
    public static final int RESULT_CODE_0 = 100;
    public static final int RESULT_CODE_1 = 101;
    public static final int RESULT_CODE_2 = 102;

    @ViewById SmartTabLayout fiHeader;
    @ViewById
    ViewPager vpContent;
    @Extra
    Integer initialTab;
    @ViewById
    TextView tvNum, tvEdit, tvCheck, tvMark, tvDelete;
    @ViewById
    ImageView ivCheck;
    @ViewById
    RelativeLayout rlEditor, rlMark, rlDelete;

    private final String[] mTitles = { "全部", "未读", "已读"};
    /**
     * Edit-mode flag shared by clickEdit and onPageSelected; every current page is kept in the
     * same mode.
     */
    boolean showEditor = false;
    private final String[] mStatus = { "0", "1", "2"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        rlEditor.setVisibility(View.GONE);
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        // Each status string is parsed as an index into mTitles, so "0", "1" and "2" give the
        // three pages in title order, all using the same fragment class.
        for (String item : mStatus){
            creator.add(mTitles[Integer.valueOf(item)], MineMessageContentFragment_.class);
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        vpContent.setAdapter(adapter);
        // initialTab is unboxed here, so the launching intent is expected to supply that extra.
        vpContent.setCurrentItem(initialTab);
        vpContent.addOnPageChangeListener(this);
        fiHeader.setViewPager(vpContent);
    }

    @Click(R.id.rlCheck)
    void clickCheckAll(){
        MineMessageContentFragment contentFragment = getCurrentFragment();
        // Acts as a toggle: a page with everything selected is cleared, otherwise everything is
        // selected. The footer is then redrawn to match.
        if (contentFragment.isAllSelected()){
            contentFragment.deselectedAll();
        }else {
            getCurrentFragment().selectedAll();
        }
        updateEditorView();
    }

    @Click(R.id.tvEdit)
    @UiThread
    void clickEdit(){
        // Flips edit mode and pushes it to the current page. On entering, the selection is cleared
        // first so the footer starts at zero selected.
        showEditor = !showEditor;
        getCurrentFragment().setEditmode(showEditor);
        if (showEditor){
            tvEdit.setText("取消");
            getCurrentFragment().deselectedAll();
            updateEditorView();
            rlEditor.setVisibility(View.VISIBLE);
        }else {
            tvEdit.setText("编辑");
            rlEditor.setVisibility(View.GONE);
        }
    }

    @Receiver(actions = "NewRemoteMessage")
    void onNewRemoteMessage(Context context) {
        // Only the page being viewed is reloaded; other pages keep their data until reloaded
        // themselves.
        getCurrentFragment().reloadData();
    }

    @UiThread
    public void updateEditorView(){
        MineMessageContentFragment contentFragment = getCurrentFragment();
        // The checkbox shows the checked drawable only when the page reports all items selected.
        if (!contentFragment.isAllSelected()){
            ivCheck.setBackgroundResource(R.drawable.shape_unchecked_button);
        }else{
            ivCheck.setBackgroundResource(R.drawable.shape_checked_button);
        }
        // Mark and delete are enabled only with at least one item selected; otherwise their rows
        // are disabled and their labels switch to the second colour.
        if (contentFragment.selectedNum() > 0){
            tvMark.setBackgroundColor(Color.parseColor("#2AB6EB"));
            tvDelete.setBackgroundColor(Color.parseColor("#2AB6EB"));
            rlMark.setEnabled(true);
            rlDelete.setEnabled(true);
        }else{
            tvMark.setBackgroundColor(Color.parseColor("#777777"));
            tvDelete.setBackgroundColor(Color.parseColor("#777777"));
            rlMark.setEnabled(false);
            rlDelete.setEnabled(false);
        }

        // Highlight only the count between the prefix and the suffix
        SpannableString spannableString = new SpannableString("已选 " + contentFragment.selectedNum() + " 条");
        // The prefix "已选 " is 3 characters and the suffix " 条" is 2, so for 12 selected the text
        // has length 7 and the span covers indices 3 to 5, which is "12".
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(255, 119, 85)), 3, spannableString.length() - 2,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNum.setText(spannableString);
    }

    @Background @Click(R.id.rlMark)
    void clickMark(){
        LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
        params.set("post_type", "json");
        // The request carries post_type first, then every entry from the page's selected items.
        params.setAll(getCurrentFragment().selectedItems());
        ObjectInfo objectInfo = app.toolNet.markMessage(params);
        // With no response the method returns silently, and edit mode stays on.
        if (objectInfo == null) return;
        // A code of 0 shows the message as an alert and keeps edit mode. Any other code shows it
        // as a toast-style message, exits edit mode through the UI-thread clickEdit and reloads
        // the page.
        if (objectInfo.code == 0) {
            showAlert(objectInfo.msg);
        } else {
            showMsg(objectInfo.msg);
            clickEdit();
            getCurrentFragment().reloadData();
        }
    }

    @Click(R.id.rlDelete)
    void clickDelete(){
        // Only a positive-button callback is registered, so cancelling just closes the dialog and
        // deletion starts only from onClick.
        new MaterialDialog.Builder(this).title("确定要删除吗").content("删除后将无法恢复?")
                .positiveText("确定").negativeText("取消").onPositive(this).show();
    }

    @Background
    void deleteItem(){
        LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
        // Unlike marking, the delete request contains only the selected items.
        params.setAll(getCurrentFragment().selectedItems());
        ObjectInfo objectInfo = app.toolNet.deleteMessage(params);
        if (objectInfo == null) return;
        if (objectInfo.code == 0) {
            showAlert(objectInfo.msg);
        } else {
            clickEdit();
            getCurrentFragment().reloadData();
            showMsg(objectInfo.msg);
        }
    }

    MineMessageContentFragment getCurrentFragment(){
        // Returns the adapter's page for the current index, cast to the content fragment class
        // that every page uses.
        return (MineMessageContentFragment) ((FragmentPagerItemAdapter) vpContent.getAdapter()).getPage(vpContent.getCurrentItem());
    }

    @Click(R.id.nav_back)
    @Override
    void back() {
        // The progress dialog is dismissed first so it is not left showing over a finishing
        // activity.
        if (mdProgress != null && mdProgress.isShowing())
            dismissDialog(mdProgress);
        finish();
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Reached only from the delete dialog's positive button, which starts the background
        // delete.
        deleteItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Leaving a page while editing resets the flag and footer and turns off edit mode on every
        // page that exists. getPage returns null for pages not yet created, and those are skipped.
        if (showEditor){
            showEditor = false;
            tvEdit.setText("编辑");
            rlEditor.setVisibility(View.GONE);
            FragmentPagerItemAdapter adapter = ((FragmentPagerItemAdapter) vpContent.getAdapter());
            for (int i = 0; i < adapter.getCount(); i++) {
                MineMessageContentFragment page = (MineMessageContentFragment)adapter.getPage(i);
                if (page != null && page.editmode) page.setEditmode(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
