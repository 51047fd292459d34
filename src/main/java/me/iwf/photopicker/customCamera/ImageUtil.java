/*
 * Rotates a bitmap with a Matrix and frees the source once a new bitmap replaces it.
 */
package me.iwf.photopicker.customCamera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the custom camera.
 */
public class ImageUtil {

    /**
     * 将图片旋转degree度，返回新图片；原图被回收。null或0度时原样返回
     */
    public static Bitmap matrixBitmap(Bitmap bitmap, int degree) {
        // Also matches 360, 720 and -360.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the same instance, which must not be recycled.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
