/*
 * onCreate reads the crop flag and the picker's camera setting, loads the media-store pictures
 * into images once, and sets a grid adapter that shifts positions by one when the camera tile
 * comes first. A click on the tile goes through the camera permission to takePicture; a click on a
 * picture goes to pick. Answers come back by request code: REQ_CROP closes the screen, REQ_CAMERA
 * saves the returned bitmap and reports its path, and REQ_CAMERA_PERMISSION starts the camera once
 * the permission is granted.
 */
package com.pritetro.android.activity.image;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.pritetro.android.R;
import com.pritetro.android.util.AndroidUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择图片: the device's pictures, newest first, after a camera tile when the picker asks for one.
 * A chosen picture goes to ImageCropActivity when the isCrop extra is set, else to the picker's
 * pick listener; a picture taken goes to its picture-taken listener. Results reach the caller
 * only through those listeners.
 */
public class ImagesGridActivity extends Activity {
    /**
     * The three codes differ so that onActivityResult and onRequestPermissionsResult can tell the
     * requests apart.
     */
    private static final int REQ_CAMERA = 1;
    private static final int REQ_CROP = 2;
    private static final int REQ_CAMERA_PERMISSION = 3;

    /**
     * From the isCrop extra, false when it is absent; read once in onCreate.
     */
    private boolean isCrop;
    /**
     * True makes position 0 the camera tile; it is read once, so later picker changes do not reach
     * this screen.
     */
    private boolean showCamera;
    /**
     * Filled once by loadImages before the adapter is set; the adapter reads it directly, and
     * nothing changes it afterwards.
     */
    private final ArrayList<ImageItem> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_grid);
        isCrop = getIntent().getBooleanExtra("isCrop", false);
        showCamera = AndroidImagePicker.getInstance().isShouldShowCamera();
        findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadImages();
        GridView gridView = (GridView) findViewById(R.id.gvImages);
        // The tile side is a third of the screen width; for example, 1080 px gives 360 px tiles,
        // used both for the height and for the Picasso resize.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // For example, 5 pictures with the camera shown give 6 positions.
                return images.size() + (showCamera ? 1 : 0);
            }

            @Override
            public ImageItem getItem(int position) {
                // Null stands for the camera tile. With the camera shown, position 0 is null and
                // position 3 is images.get(2).
                return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                // Two view types keep recycling apart, so the convertView casts below always meet
                // a TextView for the tile and an ImageView for a picture.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return getItem(position) == null ? 0 : 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageItem item = getItem(position);
                if (item == null) {
                    TextView camera = convertView != null ? (TextView) convertView : new TextView(ImagesGridActivity.this);
                    camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    camera.setGravity(Gravity.CENTER);
                    camera.setBackgroundColor(0xFF555555);
                    camera.setTextColor(0xFFFFFFFF);
                    camera.setText("拍照");
                    return camera;
                }
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(ImagesGridActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(0xFFDDDDDD);
                imageView.setContentDescription(item.name);
                // Picasso scales the file to the tile square, cropping from the centre, and loads
                // it off the main thread.
                Picasso.with(ImagesGridActivity.this).load(new File(item.path)).resize(size, size).centerCrop().into(imageView);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads back through the adapter, so the same null rule marks the camera tile.
                ImageItem item = (ImageItem) parent.getAdapter().getItem(position);
                if (item == null) {
                    // The app holds the camera permission for scanning, so the camera app may only
                    // be asked once it is granted; without it, the picture is taken after the grant.
                    if (ActivityCompat.checkSelfPermission(ImagesGridActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The answer arrives in onRequestPermissionsResult under
                        // REQ_CAMERA_PERMISSION.
                        ActivityCompat.requestPermissions(ImagesGridActivity.this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA_PERMISSION);
                    } else {
                        takePicture();
                    }
                } else {
                    pick(item);
                }
            }
        });
    }

    /**
     * Reads the pictures of the device's media store, newest first. There may be none (or no
     * media store at all).
     */
    void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        // Column order matters, because the loop below reads the columns by index 0, 1 and 2.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty, and the grid then shows at most the camera tile.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                images.add(new ImageItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        } finally {
            // The cursor is closed even if a read throws.
            cursor.close();
        }
    }

    void pick(ImageItem item) {
        if (isCrop) {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("key_pic_path", item.path);
            // The crop screen's RESULT_OK lands in onActivityResult under REQ_CROP.
            startActivityForResult(intent, REQ_CROP);
        } else {
            // Reports a single picture, then closes.
            AndroidImagePicker.getInstance().notifyImagePickComplete(Collections.singletonList(item));
            finish();
        }
    }

    /**
     * Asks the camera app for a picture; it comes back as a small bitmap in the result.
     */
    void takePicture() {
        try {
            // No output file is given to the camera app, which is why the picture returns inside
            // the result.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            // Thrown when no app handles the capture intent; the grid stays open.
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty grant results, as when the request is cut short, or a denial leave the grid as it
        // is.
        if (requestCode == REQ_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled answers keep the grid open, including a crop left through its back button,
        // which finishes without a result.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_CROP) {
            // The crop screen has handed the picture to the crop listeners.
            finish();
        } else if (requestCode == REQ_CAMERA && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap == null) {
                return;
            }
            // Fixed name in the cache directory, so each new picture overwrites the last one.
            String path = AndroidUtils.getCachePath(this) + "camera.jpg";
            // A failed save is only logged, so the listener still receives the path.
            AndroidUtils.saveBitmapFile(bitmap, path);
            AndroidImagePicker.getInstance().notifyPictureTaken(path);
            finish();
        }
    }
}
