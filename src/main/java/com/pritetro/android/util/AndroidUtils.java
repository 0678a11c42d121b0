/*
 * Two file helpers: one returns a cache directory path and the other saves a bitmap as JPEG.
 */
package com.pritetro.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidUtils {

    /**
     * 缓存目录，优先使用外部存储
     * @return 以分隔符结尾的目录路径
     */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        // The external cache is null when shared storage is not available.
        if (dir == null)
            dir = context.getCacheDir();
        // The trailing separator lets callers append a file name directly, as ImagesGridActivity
        // does with camera.jpg.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 将图片以JPEG格式保存到文件
     * @param bitmap 图片
     * @param path 文件路径，已存在时覆盖
     */
    public static void saveBitmapFile(Bitmap bitmap, String path) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(path)));
            try {
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            // Errors are logged, not thrown, so the caller cannot tell that a save failed.
            Log.e("AndroidUtils", "cannot save " + path, e);
        }
    }
}
