/*
 * Shows the preview of a camera that the caller opened, driven by the surface callbacks registered
 * in the constructor. surfaceCreated attaches the camera to the surface, and each surfaceChanged
 * stops and restarts the preview. A null camera turns every callback into a no-op.
 */
package com.renbeza.employe.ui.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：竖屏显示，每帧交给previewCallback，开始预览后自动对焦一次（之后由回调继续）。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera mCamera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
                         Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // Needed on old Android versions for camera preview surfaces; newer versions ignore it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            // Stopped first so that every size or format change restarts the preview from a known
            // state.
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            // 预览尚未开始
        }
        try {
            // Rotates only what is drawn on screen; frames handed to previewCallback keep the
            // sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // autoFocus is valid only while preview is running, so it must follow startPreview.
            mCamera.autoFocus(autoFocusCallback);
        } catch (IOException | RuntimeException e) {
            // The activity may have released the camera already.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The activity stops and releases the camera in onPause.
    }
}
