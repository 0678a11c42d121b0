package com.pritetro.android.activity.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pizidea.imagepicker.AndroidImagePicker;
import com.pritetro.android.R;

import java.io.IOException;

/**
 * 裁剪: shows the picture of the key_pic_path extra cut to its centred square; 完成 hands that
 * square (at most OUTPUT_SIZE pixels wide) to the picker's crop listeners and closes with
 * RESULT_OK.
 */
public class ImageCropActivity extends Activity {
    private static final int OUTPUT_SIZE = 800;
    /** Decoded pictures are at most about twice this wide, to spare memory. */
    private static final int MAX_DECODE_SIZE = 1600;

    private Bitmap bitmap;
    private int sampleSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        String path = getIntent().getStringExtra("key_pic_path");
        bitmap = path == null ? null : decode(path);
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The view is a square as wide as the screen; centre-cropped, it shows what 完成 keeps.
        ImageView ivCrop = (ImageView) findViewById(R.id.ivCrop);
        ivCrop.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        ivCrop.setImageBitmap(bitmap);
    }

    /**
     * Decodes the picture scaled down by a power of two, turned upright as its EXIF data says.
     */
    Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            // no EXIF data: keep the picture as decoded
        }
        if (degrees == 0) {
            return decoded;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
    }

    void crop() {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        int outSize = Math.min(size, OUTPUT_SIZE);
        if (outSize < size) {
            square = Bitmap.createScaledBitmap(square, outSize, outSize, true);
        }
        // The ratio is taken against the picture as stored, before the decoder scaled it down.
        AndroidImagePicker.getInstance().notifyImageCropComplete(square, outSize / (float) (size * sampleSize));
        setResult(RESULT_OK);
        finish();
    }
}
