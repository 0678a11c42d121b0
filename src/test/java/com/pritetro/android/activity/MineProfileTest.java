/*
 * Tests of the profile screen reached from the mine tab, built on `MineTestBase`'s `openProfile`,
 * `choose` and `returnResult`. Editors started from the profile save to the server; the profile
 * then reloads the user and shows the new value, which the tests wait for. The avatar test
 * registers `Pictures` as the media store so the picker grid finds one saved picture. It then
 * follows the picture through permission, crop and upload, and waits for the server's picture
 * after the reloads, polling the looper clock because Picasso delivers late. Two editors are also
 * built straight from their generated intent builders.
 */
package com.pritetro.android.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.pritetro.android.R;
import com.pritetro.android.activity.image.ImageCropActivity;
import com.pritetro.android.activity.image.ImagesGridActivity;
import com.pritetro.android.util.AndroidUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MineProfileTest extends MineTestBase {

    @Test
    public void profileShowsTheUserAndItsEditorsSaveWhatShowsAfterTheReload() {
        MineUserProfileActivity_ p = openProfile(PARENT, "parent123");
        assertEquals("王丽华", p.tvTrueName.getText().toString());
        assertEquals("女", p.tvGender.getText().toString());
        assertEquals("13800138001", p.tvMobile.getText().toString());
        assertEquals("110101198503121827", p.tvId.getText().toString());
        assertEquals("否", p.tvParty.getText().toString());
        assertEquals("华光科技有限公司", p.tvCompany.getText().toString());
        // For this user the school row is hidden.
        assertEquals(View.GONE, p.rlSchool.getVisibility());

        p.findViewById(R.id.rlCompany).performClick();
        InfoEditorActivity_ ed = follow(p, InfoEditorActivity_.class);
        assertEquals("修改工作单位", ed.tvTitle.getText().toString());
        assertEquals("华光科技有限公司", ed.etValue.getText().toString());
        ed.etValue.setText("城东图书馆");
        ed.findViewById(R.id.tvFinish).performClick();
        waitUntil(ed::isFinishing);
        // The shadow does not deliver results by itself; passing the editor's result back to the
        // profile lets it save and reload.
        returnResult(ed, p);
        waitUntil(() -> p.tvCompany.getText().toString().equals("城东图书馆"));

        // Gender and party: 1 is 男 / 是, 2 is 女 / 否, both ways.
        p.findViewById(R.id.rlGender).performClick();
        // The dialog preselected index 1 (女); picking 0 saves sex "1".
        assertEquals(1, choose(0));
        waitUntil(() -> "1".equals(app.user.person.sex)); // saved, then reloaded
        p.findViewById(R.id.rlParty).performClick();
        // The party dialog preselected index 1 (否); picking 0 saves `is_party` 1.
        assertEquals(1, choose(0));
        // the user is reloaded in the background before the screen shows it
        waitUntil(() -> Integer.valueOf(1).equals(app.user.person.is_party)
                && "是".equals(p.tvParty.getText().toString()));
        // By the time the party reload shows, the gender row already reads 男.
        assertEquals("男", p.tvGender.getText().toString());
        p.findViewById(R.id.rlGender).performClick();
        // Now index 0 is preselected; picking 1 saves sex "2" and shows 女.
        assertEquals(0, choose(1));
        waitUntil(() -> "2".equals(app.user.person.sex) && "女".equals(p.tvGender.getText().toString()));

        p.findViewById(R.id.rlMobile).performClick();
        // `nextStarted` checks the started class; the mobile editor receives the current number as
        // its "mobile" extra.
        Intent mobile = nextStarted(p, MobileEditorActivity_.class);
        assertEquals(PARENT, mobile.getStringExtra("mobile"));
        p.findViewById(R.id.rlChild).performClick();
        nextStarted(p, ChildInfoActivity_.class);
    }

    /** The device's media store, holding one picture. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets the path before
         * any query.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and order, and returns the same single row on each query.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The caller's projection must have exactly three columns, holding path, display name
            // and a number in that order; `MatrixCursor.addRow` rejects a row whose length differs
            // from the column count.
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{path, "beach.png", 1700000000L});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The width of the picture shown, 0 while none is. */
    static int shown(ImageView v) {
        Drawable d = v.getDrawable();
        Bitmap b = d instanceof RoundedDrawable ? ((RoundedDrawable) d).getSourceBitmap()
                : d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b == null ? 0 : b.getWidth();
    }

    /** Picasso hands its pictures over after a delay on the main looper's clock. */
    void waitForPicture(BooleanSupplier cond) {
        waitUntil(() -> {
            // Each poll moves the main looper's clock on by 100 ms so Picasso's delayed handover
            // can run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShownAfterTheReload() {
        // A 600 by 400 picture; after cropping, the profile shows it 400 wide.
        Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The file is written to the cache so the path the provider returns points at a real
        // picture.
        Pictures.path = AndroidUtils.getCachePath(app) + "beach.png";
        AndroidUtils.saveBitmapFile(picture, Pictures.path);
        // Registered under the media store authority so the grid's query reaches `Pictures`.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        MineUserProfileActivity_ p = openProfile(PARENT, "parent123");

        // Without the storage permission it is asked for; refused, the picker stays closed.
        p.findViewById(R.id.rlAvatar).performClick();
        // The first tap only requests the storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(p).getLastRequestedPermission().requestedPermissions[0]);
        // The refusal is fed back under request code 1.
        p.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        assertEquals("请先同意授予获取照片的权限", alert());
        // Drains the permission request from the queue of started activities, so that the grid
        // started by the next tap is the one `follow` finds.
        shadowOf(p).getNextStartedActivity(); // the permission request
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        p.findViewById(R.id.rlAvatar).performClick();

        ImagesGridActivity grid = follow(p, ImagesGridActivity.class);
        GridView gv = grid.findViewById(R.id.gvImages);
        // Two cells: the camera entry at position 0 and the one picture at position 1.
        assertEquals(2, gv.getAdapter().getCount());
        gv.performItemClick(null, 1, 1);
        ImageCropActivity crop = follow(grid, ImageCropActivity.class);
        crop.findViewById(R.id.tvFinish).performClick();
        // The cropped picture shows at once, 400 wide, while the upload's progress dialog is still
        // open.
        assertEquals(400, shown(p.ivIcon));
        assertTrue(p.mdProgress.isShowing());
        waitUntil(() -> !p.mdProgress.isShowing());
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        // The server records the uploaded picture under a .jpg name.
        assertTrue(backend.user(PARENT).get("head_pic").getAsString().endsWith(".jpg"));

        // The server's picture (the 512 square uploaded) after the reloads of the profile and the mine page.
        p.mRefreshLayout.beginRefreshing();
        // Only after the reload does the server's 512 wide picture replace the 400 wide crop.
        waitForPicture(() -> shown(p.ivIcon) == 512);
        // A picture taken with the camera goes to the crop screen through the profile.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        p.findViewById(R.id.rlAvatar).performClick();
        grid = follow(p, ImagesGridActivity.class);
        ((GridView) grid.findViewById(R.id.gvImages)).performItemClick(null, 0, 0);
        Intent camera = shadowOf(grid).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera hands back its bitmap in the "data" extra; the grid then finishes and the
        // profile starts the crop screen.
        shadowOf(grid).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(grid.isFinishing());
        crop = follow(p, ImageCropActivity.class);
        // The crop screen receives the path of the saved camera picture.
        assertTrue(crop.getIntent().getStringExtra("key_pic_path").endsWith("camera.jpg"));
        assertNotNull(((ImageView) crop.findViewById(R.id.ivCrop)).getDrawable());

        MineFragment mine = (MineFragment) app.mf.mineFragment;
        p.findViewById(R.id.nav_back).performClick();
        // Going back hands the profile's result to the main activity, whose mine tab reloads and
        // shows the server's 512 wide picture.
        returnResult(p, mine.getActivity());
        waitForPicture(() -> shown(mine.ivIcon) == 512);
    }

    @Test
    public void genderAndContentEditorsOpenedByTheirIntents() {
        // Logged in without the login page, so each editor can be started directly from its
        // intent.
        logInWithoutPage(PARENT, "parent123");
        GenderInfoEditorActivity_ g = Robolectric.buildActivity(GenderInfoEditorActivity_.class,
                GenderInfoEditorActivity_.intent(app).oriValue("2").get()).setup().get();
        assertTrue(g.rbFemale.isChecked());
        g.rbMale.performClick();
        g.findViewById(R.id.tvFinish).performClick();
        waitUntil(g::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        // The gender editor saves to the server before finishing, so the backend's person sex is
        // already "1".
        assertEquals("1", backend.user(PARENT).getAsJsonObject("person").get("sex").getAsString());

        MineContentEditorActivity_ e = Robolectric.buildActivity(MineContentEditorActivity_.class,
                MineContentEditorActivity_.intent(app).title("留言").hint("请输入内容").oriValue("你好").get()).setup().get();
        assertEquals("留言", e.tvTitle.getText().toString());
        assertEquals("请输入内容", e.etValue.getHint().toString());
        assertEquals("你好", e.etValue.getText().toString());
        e.etValue.setText(" 谢谢老师 ");
        e.findViewById(R.id.tvFinish).performClick();
        waitUntil(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // The returned content is the typed text with its surrounding spaces trimmed.
        assertEquals("谢谢老师", shadowOf(e).getResultIntent().getStringExtra("content"));
    }
}
