/*
 * Shows the signed-in user's profile from the cached app.user and lets each field be edited.
 * Pull-to-refresh, a successful gender or party save, and any RESULT_OK return from an editor all
 * call reloadData. That method fetches the profile on a background thread and redraws through
 * updateUser on the UI thread. Gender and party are picked in single-choice dialogs and sent by
 * setSex and setParty. The avatar path runs from the permission check to the image grid with
 * cropping, then to onImageCropComplete, a 512×512 thumbnail and a background upload behind a
 * progress dialog. Picker listeners go on the AndroidImagePicker singleton and come off again in
 * onDestroy.
 */
package com.pritetro.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.MyApplication;
import com.pritetro.android.R;
import com.pritetro.android.activity.image.ImageCropActivity;
import com.pritetro.android.activity.image.ImagesGridActivity;
import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.User;
import com.pritetro.android.util.AndroidUtils;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 个人信息
 */

@EActivity(R.layout.activity_mine_userprofile)
public class MineUserProfileActivity extends BaseActivity implements MaterialDialog.ListCallbackSingleChoice, BGARefreshLayout.BGARefreshLayoutDelegate, AndroidImagePicker.OnPictureTakeCompleteListener, AndroidImagePicker.OnImageCropCompleteListener,
        AndroidImagePicker.OnImagePickCompleteListener {

    /**
     * Its delegate is this activity: starting a refresh calls reloadData, and updateUser ends it.
     */
    @ViewById(R.id.pull_refresh_view)
    protected BGARefreshLayout mRefreshLayout;
    @ViewById
    protected TextView tvTrueName;
    @ViewById
    protected TextView tvGender;
    @ViewById
    protected TextView tvMobile;
    @ViewById
    protected TextView tvId;
    @ViewById
    protected ImageView ivIcon;
    @ViewById
    protected TextView tvParty;
    @ViewById
    protected TextView tvCompany;
    @ViewById
    protected TextView tvSchool;
    @ViewById
    protected RelativeLayout rlCompany;
    @ViewById
    protected RelativeLayout rlSchool;
    private final int REQ_IMAGE = 1433;
    /**
     * Marks the image-grid launch: only that result is read as a "bitmap" extra. Every other
     * RESULT_OK return, from editors started with code 0 or from the crop screen, reloads the
     * profile.
     */
    private final int REQ_IMAGE_CROP = 1435;

    /**
     * Request code matched in onRequestPermissionsResult to resume the photo flow.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The pick and take listeners are set on each resume. The crop listener is added once in
     * initViews. All three are removed in onDestroy so the singleton stops calling this activity.
     */
    @Override
    protected void onResume() {
        AndroidImagePicker.getInstance().setOnPictureTakeCompleteListener(this);
        AndroidImagePicker.getInstance().setOnImagePickCompleteListener(this);
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        AndroidImagePicker.getInstance().deleteOnImagePickCompleteListener(this);
        AndroidImagePicker.getInstance().removeOnImageCropCompleteListener(this);
        AndroidImagePicker.getInstance().deleteOnPictureTakeCompleteListener(this);
        super.onDestroy();
    }

    @AfterViews
    void initViews() {
        tvTitle.setText("个人资料");
        // The false argument builds the holder without loading-more, which matches
        // onBGARefreshLayoutBeginLoadingMore returning false.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);

        AndroidImagePicker.getInstance().addOnImageCropCompleteListener(this);
        // Draws the cached user right away, before any server reload.
        updateUser();

    }

    @Click(R.id.rlAvatar)
    void goPhoto() {
        // Without storage permission the request is made and getPhoto waits for
        // onRequestPermissionsResult. Otherwise the grid opens at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            getPhoto();
        }


    }

    private void getPhoto() {
        Intent intent = new Intent();
        // The singleton picker is configured before the grid opens, with the camera entry shown
        // and isCrop passed to the grid.
        AndroidImagePicker.getInstance().setSelectMode(0);
        AndroidImagePicker.getInstance().setShouldShowCamera(true);

        intent.putExtra("isCrop", true);
        intent.setClass(MineUserProfileActivity.this, ImagesGridActivity.class);
        startActivityForResult(intent, REQ_IMAGE_CROP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only this screen's storage request is handled; super is called for every code.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    getPhoto();
                } else {
                    showAlert("请先同意授予获取照片的权限");

                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Click(R.id.rlName)
    void editTrueName() {
        // Editors are started with request code 0, so their RESULT_OK ends in reloadData through
        // onActivityResult.
        InfoEditorActivity_.intent(this).title("修改姓名").hint("请输入真实姓名").type("name").oriValue(app.user.person.name).startForResult(0);
    }

    @Click(R.id.rlCompany)
    void editCompany() {
        InfoEditorActivity_.intent(this).title("修改工作单位").hint("请输入工作单位").type("company").oriValue(app.user.person.company).startForResult(0);
    }

    @Click(R.id.rlGender)
    void editGender() {

        // Maps the stored sex to a preselected row: "1" gives 0 (男), any other non-null value
        // gives 1 (女), and null gives -1, so no row is checked. For example "2" gives 1, and so
        // does "".
        int checkedIdx = -1;
        if (app.user.person.sex!= null) {
            if (app.user.person.sex.equals("1"))
                checkedIdx = 0;
            else
                checkedIdx = 1;
        }

        new MaterialDialog.Builder(this)
                .title("请选择性别")
                .items("男", "女")
                .positiveText("确定")
                .itemsCallbackSingleChoice(checkedIdx, this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With nothing chosen nothing changes. Otherwise the label updates before
                        // the request finishes, and the reload after a successful save overwrites
                        // it with the server's value.
                        if (dialog.getSelectedIndex() < 0) return;
                        tvGender.setText(dialog.getSelectedIndex() == 0 ? "男" : "女");
                        setSex(dialog);

                    }
                })
                .show();


    }

    @Click(R.id.rlParty)
    void editParty() {

        // Same mapping for is_party: 1 gives row 0 (是), any other non-null value gives row 1 (否),
        // and null gives -1.
        int checkedIdx = -1;
        if (app.user.person.is_party!= null) {
            if (app.user.person.is_party== 1)
                checkedIdx = 0;
            else
                checkedIdx = 1;
        }

        new MaterialDialog.Builder(this)
                .title("是否共产党员")
                .items("是", "否")
                .positiveText("确定")
                .itemsCallbackSingleChoice(checkedIdx, this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Like gender: no selection changes nothing, and the label is set before
                        // the request finishes.
                        if (dialog.getSelectedIndex() < 0) return;
                        tvParty.setText(dialog.getSelectedIndex() == 0 ? "是" : "否");
                        setParty(dialog);
                    }
                })
                .show();

    }

    @Click(R.id.rlSchool)
    void editSchool() {
        // Passes the current school_id and names the field the editor should update.
        SchoolEditorActivity_.intent(MineUserProfileActivity.this).areaid(app.user.person.school_id).field("school_id").startForResult(0);
    }

    @Click(R.id.rlChild)
    void editChild() {
        ChildInfoActivity_.intent(this).startForResult(0);
    }

    /**
     * Runs on a background thread and reads the chosen row from the dialog: row 0 sends "1" and
     * row 1 sends "2", the reverse of the mapping in editGender.
     */
    @Background
    void setSex(MaterialDialog dialog) {
        final LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
        params.set("sex", dialog.getSelectedIndex() == 0 ? "1" : "2");
        ObjectInfo objInfo = app.toolNet.setMyInfo(params);
        // No response (the request failed) ends here. A code of 0 means the server refused the
        // change and its message is shown. Any other code reloads the profile from the server.
        if (objInfo == null)
            return;
        if (objInfo.code== 0)
            showAlert(objInfo.msg);
        else
            reloadData();
    }

    @Background
    void setParty(MaterialDialog dialog) {
        final LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
        // Sent as the string "1" or "2", while updateUser compares is_party as the integer 1 or 2.
        params.set("is_party", dialog.getSelectedIndex() == 0 ? "1" : "2");
        ObjectInfo objInfo = app.toolNet.setMyInfo(params);
        if (objInfo == null)
            return;
        if (objInfo.code== 0)
            showAlert(objInfo.msg);
        else
            reloadData();
    }

    @Click(R.id.rlMobile)
    void editMobile() {
        MobileEditorActivity_.intent(this).mobile(app.user.mobile).start();
    }

    @Click(R.id.rlId)
    void editId() {
        InfoEditorActivity_.intent(this).title("修改身份证号码").hint("请输入真实身份证号码").type("id_number").oriValue(app.user.person.id_number).startForResult(0);
    }

    @Background
    protected void reloadData() {
        final ObjectInfo objInfo = app.toolNet.getMyInfo();
        if (objInfo == null) {
            app.myPrefs.session().put("");
            app.myPrefs.token().put("");
            finish();
        } else if (objInfo.code== 0) {
            showAlert(objInfo.msg);
            // Shows the cached user again, which also ends a running refresh.
            updateUser();
        } else {
            app.setUser((User) objInfo.data);
            updateUser();
        }
    }

    @UiThread
    protected void updateUser() {
        // Called first so a running refresh stops in every path, including the first draw from
        // initViews.
        mRefreshLayout.endRefreshing();
        // A stored head_pic is made absolute with getAbsUri. Without one, the bundled default
        // image is shown.
        if (app.user.head_pic != null)
            Picasso.with(this).load(MyApplication.getAbsUri(app.user.head_pic)).into(ivIcon);
        else
            Picasso.with(this).load(R.drawable.default_head).into(ivIcon);

        if (TextUtils.isEmpty(app.user.person.name))
            tvTrueName.setText("未设置");
        else
            tvTrueName.setText(app.user.person.name);
        // Only "1" and "2" map to a label; an empty or any other value shows 未设置.
        if (TextUtils.isEmpty(app.user.person.sex))
            tvGender.setText("未设置");
        else if (app.user.person.sex.equals("1"))
            tvGender.setText("男");
        else if (app.user.person.sex.equals("2"))
            tvGender.setText("女");
        else
            tvGender.setText("未设置");

        if (TextUtils.isEmpty(app.user.person.mobile))
            tvMobile.setText("未设置");
        else
            tvMobile.setText(app.user.person.mobile);

        if (TextUtils.isEmpty(app.user.person.id_number))
            tvId.setText("未设置");
        else
            tvId.setText(app.user.person.id_number);

        // Starts at 未设置 and is replaced only for is_party 1 or 2, so null or any other number
        // leaves it.
        tvParty.setText("未设置");
        if (app.user.person.is_party!= null)
            if (app.user.person.is_party== 1)
                tvParty.setText("是");
            else if (app.user.person.is_party== 2)
                tvParty.setText("否");

        // Teachers see the school row and others the company row. The unused row is set to GONE.
        if (app.user.person.is_teacher== 1) {
            rlCompany.setVisibility(View.GONE);
            if (app.user.person.school!= null && !TextUtils.isEmpty(app.user.person.school.name))
                tvSchool.setText(app.user.person.school.name);
            else
                tvSchool.setText("未设置");

        } else {
            rlSchool.setVisibility(View.GONE);
            if (TextUtils.isEmpty(app.user.person.company))
                tvCompany.setText("未设置");
            else
                tvCompany.setText(app.user.person.company);
        }


    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        reloadData();
    }

    /**
     * The choice is read later from dialog.getSelectedIndex() in each positive-button callback.
     */
    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        return false;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means loading-more never starts.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; cancelled returns change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_IMAGE_CROP) {
                Bitmap bmp = (Bitmap) data.getExtras().get("bitmap");
                ivIcon.setImageBitmap(bmp);

            } else {
                reloadData();
            }
        }


    }

    /**
     * Picks are not handled here; the image arrives through the crop callback.
     */
    @Override
    public void onImagePickComplete(List<ImageItem> items) {
    }

    /**
     * The full crop is shown at once. extractThumbnail scales and center-crops it to 512×512, so a
     * 1024×768 crop is reduced to fit and its sides trimmed. mdProgress is kept for uploadAvatar
     * to dismiss.
     */
    @Override
    public void onImageCropComplete(Bitmap bmp, float ratio) {
        ivIcon.setImageBitmap(bmp);
        Bitmap resizedBitmap = ThumbnailUtils.extractThumbnail(bmp, 512, 512);
        mdProgress = new MaterialDialog.Builder(this)
                .title("请稍候")
                .content("头像正在上传中...")
                .progress(true, 0)
                .show();
        uploadAvatar(resizedBitmap);
    }

    @Background
    protected void uploadAvatar(Bitmap bmp) {
        final LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
        params.set("action", "upload");

        // A fixed name in the cache directory, so each upload overwrites the previous file.
        String filepath = AndroidUtils.getCachePath(this) + "photo.jpg";
        AndroidUtils.saveBitmapFile(bmp, filepath);
        params.set("file", new FileSystemResource(filepath));

        ObjectInfo objInfo = app.toolNet.uploadAvatar(params);
        // No response (the request failed) shows nothing more.
        if (objInfo != null && objInfo.code== 0)
            showAlert(objInfo.msg);
        else if (objInfo != null) {
            setResult(RESULT_OK);
            showMsg(objInfo.msg);
        }
        // Reached in every path, including a failed request, so the progress dialog always closes.
        dismissDialog(mdProgress);
    }

    @Override
    public void onPictureTakeComplete(String picPath) {
        // The taken photo's path is handed to the crop screen under code 1431. Its RESULT_OK falls
        // to the else branch of onActivityResult and reloads the profile.
        Intent intent = new Intent();
        intent.setClass(this, ImageCropActivity.class);
        intent.putExtra("key_pic_path", picPath);
        startActivityForResult(intent, 1431);
    }
}
