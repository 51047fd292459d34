/*
 * Opens the camera once and keeps it in one field that every method shares. openDriver sets it and
 * applies auto focus when supported, getCamera hands it out, and the flash methods switch torch
 * mode on it. Flash calls do nothing until openDriver has succeeded.
 */
package com.renbeza.employe.ui.zbar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开后置摄像头，开关闪光灯。The caller releases the camera itself.
 */
public class CameraManager {
    private final Context context;
    private Camera camera;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开摄像头，已打开时不再打开；打不开时抛出IOException
     */
    public synchronized void openDriver() throws IOException {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none; a camera in use elsewhere throws, and that is turned into an IOException
            // here.
            camera = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("camera open failed", e);
        }
        if (camera == null) {
            throw new IOException("no back-facing camera");
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Auto focus is applied only when listed as supported; a parameter failure is only
            // logged, and the camera stays open.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void enableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void disableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        // With no flash on the device, or no camera opened yet, the call does nothing.
        if (camera == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            // A mode the camera does not list, such as torch on some devices, is skipped without
            // error.
            if (flashModes != null && flashModes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            // The camera was released already.
            e.printStackTrace();
        }
    }
}
