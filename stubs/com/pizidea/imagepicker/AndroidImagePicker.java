// Stand-in for AndroidImagePicker of the AndroidImagePicker library (com.pizidea.imagepicker): the
// shared picker settings and the listeners the picking, camera and crop screens report to.
package com.pizidea.imagepicker;

import android.graphics.Bitmap;

import com.pizidea.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class AndroidImagePicker {
    private static AndroidImagePicker mInstance;

    private int selectMode;
    private boolean shouldShowCamera;
    private OnPictureTakeCompleteListener mOnPictureTakeCompleteListener;
    private OnImagePickCompleteListener mOnImagePickCompleteListener;
    private final List<OnImageCropCompleteListener> mImageCropCompleteListeners = new ArrayList<>();

    public static synchronized AndroidImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new AndroidImagePicker();
        }
        return mInstance;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isShouldShowCamera() {
        return shouldShowCamera;
    }

    public void setShouldShowCamera(boolean shouldShowCamera) {
        this.shouldShowCamera = shouldShowCamera;
    }

    public void setOnPictureTakeCompleteListener(OnPictureTakeCompleteListener listener) {
        mOnPictureTakeCompleteListener = listener;
    }

    public void deleteOnPictureTakeCompleteListener(OnPictureTakeCompleteListener listener) {
        if (mOnPictureTakeCompleteListener == listener) {
            mOnPictureTakeCompleteListener = null;
        }
    }

    public void setOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        mOnImagePickCompleteListener = listener;
    }

    public void deleteOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        if (mOnImagePickCompleteListener == listener) {
            mOnImagePickCompleteListener = null;
        }
    }

    public void addOnImageCropCompleteListener(OnImageCropCompleteListener listener) {
        if (!mImageCropCompleteListeners.contains(listener)) {
            mImageCropCompleteListeners.add(listener);
        }
    }

    public void removeOnImageCropCompleteListener(OnImageCropCompleteListener listener) {
        mImageCropCompleteListeners.remove(listener);
    }

    /**
     * Hands the path of a picture just taken with the camera to the listener.
     */
    public void notifyPictureTaken(String picPath) {
        if (mOnPictureTakeCompleteListener != null) {
            mOnPictureTakeCompleteListener.onPictureTakeComplete(picPath);
        }
    }

    /**
     * Hands the chosen pictures to the listener.
     */
    public void notifyImagePickComplete(List<ImageItem> items) {
        if (mOnImagePickCompleteListener != null) {
            mOnImagePickCompleteListener.onImagePickComplete(items);
        }
    }

    /**
     * Hands a cropped picture to every crop listener.
     */
    public void notifyImageCropComplete(Bitmap bmp, float ratio) {
        for (OnImageCropCompleteListener listener : new ArrayList<>(mImageCropCompleteListeners)) {
            listener.onImageCropComplete(bmp, ratio);
        }
    }

    public interface OnPictureTakeCompleteListener {
        void onPictureTakeComplete(String picPath);
    }

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    public interface OnImageCropCompleteListener {
        /**
         * @param bmp   the cropped picture
         * @param ratio its size over the size of the cut out part of the original (1 when not
         *              scaled down)
         */
        void onImageCropComplete(Bitmap bmp, float ratio);
    }
}
