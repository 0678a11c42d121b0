/*
 * Shows and edits the first child in the signed-in user's profile. updateUser fills the views from
 * app.user on the UI thread. Name, age and school open editor activities for a result, while
 * gender and grade use single-choice dialogs whose picks are sent by background setMyInfo calls. A
 * rejected request shows the server message. Accepted requests, a RESULT_OK return and
 * pull-to-refresh all call reloadData, which refetches the user, stores it on app and redraws. A
 * failed fetch clears the saved session and token and closes the screen.
 */
package com.pritetro.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.R;
import com.pritetro.android.entity.Child;
import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.User;
import com.pritetro.android.util.AndroidUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_child_info)
public class ChildInfoActivity extends BaseActivity implements MaterialDialog.ListCallbackSingleChoice, BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewById
    protected TextView tvTrueName;
    @ViewById
    protected TextView tvAge;
    @ViewById
    protected TextView tvGrade;
    @ViewById
    protected TextView tvGender;
    @ViewById
    protected TextView tvSchool;

    /**
     * Pull-to-refresh container. This activity is its delegate, so pulling triggers reloadData.
     */
    @ViewById(R.id.pull_refresh_view)
    protected BGARefreshLayout mRefreshLayout;

    /**
     * Set by updateUser. Every edit handler reads it, so it must be set before the first click.
     */
    protected Child child;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews()
    {
        tvTitle.setText("孩子信息");

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);

        // Fills the fields from the cached user before any refresh.
        updateUser();
    }

    @Click(R.id.rlName)
    void editTrueName()
    {
        // Request code 0 is shared by all editors. onActivityResult ignores it and reloads
        // whenever the result is RESULT_OK.
        InfoEditorActivity_.intent(this).title("修改姓名").hint("请输入真实姓名").type("child_name")
                .oriValue(child.name).startForResult(0);
    }

    @Click(R.id.rlGender)
    void editGender()
    {
        int selectedSex;
        // Null preselects nothing. "1" preselects index 0, and any other value preselects index 1,
        // so "2" gives 1 and an unknown "3" also gives 1.
        if(child.sex==null)
            selectedSex = -1;
        else
            selectedSex = child.sex.equals("1") ? 0 : 1;
        new MaterialDialog.Builder(this)
                .title("请选择性别")
                .items(new String[]{"男", "女"})
                .positiveText("确定")
                .itemsCallbackSingleChoice(selectedSex, this)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        // With nothing chosen nothing changes. Otherwise the label changes right
                        // away, and the stored value follows once the server confirms and the data
                        // reloads.
                        if (dialog.getSelectedIndex() < 0) return;
                        tvGender.setText(dialog.getSelectedIndex()==0?"男":"女");
                        // The dialog itself is handed to the background method, which reads the
                        // selected index there.
                        setSex(dialog);
                    }
                })
                .show();
    }

    @Click(R.id.rlGrade)
    void editGrade()
    {
        int selectedGrade;
        if(child.grade==null)
            selectedGrade = -1;
        else
            selectedGrade = child.grade;
        new MaterialDialog.Builder(this)
                .title("年级")
                .items(app.gradeList)
                .positiveText("确定")
                .itemsCallbackSingleChoice(selectedGrade, this)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        // With nothing chosen nothing changes.
                        if (dialog.getSelectedIndex() < 0) return;
                        tvGrade.setText(app.gradeList.get(dialog.getSelectedIndex()));
                        setGrade(dialog);
                    }
                })
                .show();
    }

    @Click(R.id.rlSchool)
    void editSchool()
    {
        // Passes the current school id as the starting value. field names the profile key the
        // editor updates.
        SchoolEditorActivity_.intent(this).areaid(child.school_id).field("child_school_id").startForResult(0);
    }

    @Background
    void setSex(MaterialDialog dialog)
    {
        LinkedMultiValueMap<String, Object> reqParam = new LinkedMultiValueMap<String, Object>();
        // Index 0 is sent as "1" and index 1 as "2". updateUser decodes with the same mapping.
        reqParam.set("child_sex", dialog.getSelectedIndex()==0?"1":"2");
        ObjectInfo info = app.toolNet.setMyInfo(reqParam);
        // No response (the request failed) ends here. A code of 0 means the server rejected the
        // change and msg explains why. Any other code triggers a reload.
        if(info == null)
            return;
        if(info.code==0)
            showAlert(info.msg);
        else
            reloadData();
    }

    @Background
    void setGrade(MaterialDialog dialog)
    {
        LinkedMultiValueMap<String, Object> reqParam = new LinkedMultiValueMap<>();
        // The list index is sent as text, for example index 3 as "3". The same number comes back
        // as child.grade.
        reqParam.set("child_grade", dialog.getSelectedIndex()+"");

        ObjectInfo info = app.toolNet.setMyInfo(reqParam);
        if(info == null)
            return;
        if(info.code==0)
            showAlert(info.msg);
        else
            reloadData();
    }

    @Click(R.id.rlAge)
    void editAge()
    {
        InfoEditorActivity_.intent(this).title("修改年龄").hint("请输入孩子的真实年龄").type("child_age")
                .oriValue(child.age).startForResult(0);
    }

    @Background
    protected void reloadData()
    {
        // Blocking network call, which is why this method runs on a background thread.
        ObjectInfo info =  app.toolNet.getMyInfo();
        if(info == null)
        {
            // No response is treated as a lost login: both saved values are overwritten with an
            // empty string and the screen closes.
            app.myPrefs.session().put("");
            app.myPrefs.token().put("");
            finish();
        }
        else {
            if(info.code==0) {
                showAlert(info.msg);
                // Shows the cached user again, which also ends a running refresh.
                updateUser();
            }
            else {
                // Replacing app.user makes the following updateUser read the new child data.
                app.setUser((User)info.data);
                updateUser();
            }
        }
    }

    @UiThread
    protected void updateUser()
    {
        // Ends the refresh spinner, whichever path led here.
        mRefreshLayout.endRefreshing();
        // Only the first child is shown. With no child yet an empty one stands in, and the first
        // save creates it on the server.
        child = app.user.person.children.isEmpty() ? new Child() : app.user.person.children.get(0);
        if(TextUtils.isEmpty(child.name))
            tvTrueName.setText("未设置");
        else
            tvTrueName.setText(child.name);

        // Only "1" and "2" map to a label. Empty or any other code shows the unset text.
        if(TextUtils.isEmpty(child.sex))
            tvGender.setText("未设置");
        else if(child.sex.equals("1"))
            tvGender.setText("男");
        else if(child.sex.equals("2"))
            tvGender.setText("女");
        else
            tvGender.setText("未设置");

        if(TextUtils.isEmpty(child.age))
            tvAge.setText("未设置");
        else
            tvAge.setText(child.age);

        // grade is a list position, for example 0 shows the first entry of app.gradeList.
        if(child.grade==null)
            tvGrade.setText("未设置");
        else
            tvGrade.setText(app.gradeList.get(child.grade));

        if(child.school == null || TextUtils.isEmpty(child.school.name))
            tvSchool.setText("未设置");
        else
            tvSchool.setText(child.school.name);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        reloadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns down load-more, so only pull-to-refresh is active.
        return false;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child editor that returns RESULT_OK triggers a reload, whatever its request code.
        if(resultCode == RESULT_OK)
            reloadData();
    }

    @Background
    protected void uploadAvatar(Bitmap bitmap)
    {
        LinkedMultiValueMap<String, Object> reqParam = new LinkedMultiValueMap<String, Object>();
        reqParam.set("action", "upload");
        // The same cache file name is used each time, so each upload overwrites the previous
        // image.
        String file_path = AndroidUtils.getCachePath(this)+"photo.jpg";
        AndroidUtils.saveBitmapFile(bitmap, file_path);
        // The file goes into the multipart request as a file resource read from disk.
        FileSystemResource fileSystemResource = new FileSystemResource(file_path);
        reqParam.set("file", fileSystemResource);

        ObjectInfo info = app.toolNet.uploadAvatar(reqParam);
        // No response (the request failed) shows nothing more.
        if(info != null && info.code==0)
            showAlert(info.msg);
        else if(info != null) {
            // On success the caller is told through RESULT_OK so it can refresh, and the server
            // message is shown briefly.
            setResult(RESULT_OK);
            showMsg(info.msg);
        }
        // Runs on every path, including a failed request, so the progress dialog is always
        // dismissed.
        dismissDialog(mdProgress);
    }
}
