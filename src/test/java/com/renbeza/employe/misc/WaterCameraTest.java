/*
 * Exercises the photo picker's camera cell and the screens it leads to, the watermark camera and
 * the photo confirmation. The shadow PictureCamera makes takePicture hand a small JPEG to the jpeg
 * callback; picker() registers a back camera, logs in and opens the picker for up to three
 * watermarked photos; camera() builds the watermark camera from a copy of the started intent and
 * runs its surface callbacks. Since the test builds every screen itself, each result is passed
 * back by hand with receiveResult, from confirmation to camera and from camera to picker. The
 * other tests cover a system camera photo written after the picker was recreated, a confirmation
 * whose file cannot be written, and a first shot before the camera permission is granted.
 */
package com.renbeza.employe.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.customCamera.ViewPhotoActivity;
import me.iwf.photopicker.customCamera.WaterCameraActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * The photo picker's camera cell opens the watermark camera when the caller asks for a
 * watermark; the picture taken is shown with the engineer, time and place, and once confirmed it
 * comes back to the picker as the chosen photo. A system camera photo is chosen even when the
 * picker was recreated while the camera was open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaterCameraTest.PictureCamera.class)
public class WaterCameraTest {

    /** A camera that takes a real (small, grey) JPEG picture. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * The real Camera behind this shadow, handed to the jpeg callback as the camera that took
         * the picture.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A blank 64x48 RGB image encoded as JPEG gives valid bytes, so the screens that load
            // the picture get a real image.
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The shutter callback runs first when one is given; raw is not called, and jpeg must
            // be non-null.
            if (shutter != null) shutter.onShutter();
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** The picker with the back camera, opened for up to three watermarked photos by 张师傅. */
    private static PhotoPickerActivity picker() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at index 0 gives the shadow camera list one entry for the camera
        // screen to open.
        ShadowCamera.addCameraInfo(0, back);
        Session.login();
        PhotoPickerIntent pick = new PhotoPickerIntent(RuntimeEnvironment.getApplication());
        pick.setPhotoCount(3);
        pick.setShowCamera(true);
        // With the watermark flag the camera cell starts WaterCameraActivity, as the first test
        // asserts; the name set next is the one the camera and confirmation screens must show.
        pick.addWaterMark(true);
        pick.addEmployeName("张师傅");
        return Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
    }

    /** The camera screen the picker started, with its surface created and sized. */
    private static WaterCameraActivity camera(Intent shoot) {
        // a copy, as the system hands the started screen (the camera changes its own intent)
        WaterCameraActivity camera = Robolectric.buildActivity(WaterCameraActivity.class, new Intent(shoot)).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(
                (SurfaceView) camera.findViewById(R.id.sfv_camera))).getFakeSurfaceHolder();
        // The callbacks are copied before surfaceCreated is called on each, so one that adds or
        // removes callbacks can't break the loop; a 320x470 surface change follows.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.OPAQUE, 320, 470);
        return camera;
    }

    @Test
    public void aWatermarkedPhotoIsTakenAndChosen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The location is set on the picker's static field before the picker opens; the camera and
        // confirmation screens must both show it.
        PhotoPickerActivity.employeLocation = "南京市玄武区中山路1号";
        PhotoPickerActivity picker = picker();

        ((android.view.View) Session.find(picker.getWindow().getDecorView(), "拍摄照片").getParent()).performClick();
        // The camera cell is the parent of the view showing its label; clicking it starts the
        // watermark camera for a result.
        Intent shoot = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(WaterCameraActivity.class.getName(), shoot.getComponent().getClassName());
        WaterCameraActivity camera = camera(shoot);
        assertEquals("张师傅", Session.text(camera, R.id.tv_name));
        assertEquals("南京市玄武区中山路1号", Session.text(camera, R.id.tv_address));
        // the time is the server's, or the phone's when the server can't be reached
        Backend.idleUntil(() -> !Session.text(camera, R.id.tv_time).isEmpty(), 5000);

        // The take button reaches the shadow's takePicture, and the camera then starts the
        // confirmation screen for a result.
        camera.findViewById(R.id.iv_takePic).performClick();
        Intent confirm = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(ViewPhotoActivity.class.getName(), confirm.getComponent().getClassName());
        ViewPhotoActivity view = Robolectric.buildActivity(ViewPhotoActivity.class, confirm).setup().get();
        assertEquals("张师傅", Session.text(view, R.id.tv_name));
        assertEquals("南京市玄武区中山路1号", Session.text(view, R.id.tv_address));
        // Time and date are compared with the camera's own text instead of fixed values, since the
        // time comes from the server or the phone clock.
        assertEquals(Session.text(camera, R.id.tv_time), Session.text(view, R.id.tv_time));
        assertEquals(Session.text(camera, R.id.tv_date), Session.text(view, R.id.tv_date));

        view.findViewById(R.id.ib_ensure).performClick();
        assertTrue(view.isFinishing());
        // Confirming finishes with the saved photo's path; a non-empty file there shows the
        // picture was written.
        String path = shadowOf(view).getResultIntent().getStringExtra("path");
        assertTrue(new File(path).length() > 0);
        // The confirmation's result goes back to the camera and the camera's to the picker, each
        // matched by the intent that started the screen; the picker must then finish with that one
        // path as its only choice.
        shadowOf(camera).receiveResult(confirm, Activity.RESULT_OK, shadowOf(view).getResultIntent());
        assertTrue(camera.isFinishing());
        shadowOf(picker).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(picker.isFinishing());
        ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
        assertEquals(1, chosen.size());
        assertEquals(path, chosen.get(0));
        assertFalse(path.isEmpty());
    }

    @Test
    public void aSystemCameraPhotoIsChosenAfterThePickerWasRecreated() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Session.login();
        PhotoPickerIntent pick = new PhotoPickerIntent(RuntimeEnvironment.getApplication());
        pick.setShowCamera(true);
        // No watermark is asked for, so the camera cell starts a camera with an output location
        // under MediaStore.EXTRA_OUTPUT.
        ActivityController<PhotoPickerActivity> picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup();
        ((android.view.View) Session.find(picker.get().getWindow().getDecorView(), "拍摄照片").getParent()).performClick();
        ShadowActivity.IntentForResult shoot = shadowOf(picker.get()).getNextStartedActivityForResult();

        // the picker is recreated while the camera is open, then the camera writes its photo
        picker.recreate();
        // Three bytes are written through the content resolver to the output URI the first picker
        // passed; the chosen file must then be exactly 3 bytes long, so the recreated picker
        // resolved the same file.
        try (OutputStream photo = RuntimeEnvironment.getApplication().getContentResolver()
                .openOutputStream(shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.write(new byte[]{1, 2, 3});
        }
        // callOnActivityResult sends the result straight to the recreated instance with the
        // original request code and no data intent.
        shadowOf(picker.get()).callOnActivityResult(shoot.requestCode, Activity.RESULT_OK, null);
        assertTrue(picker.get().isFinishing());
        ArrayList<String> chosen = shadowOf(picker.get()).getResultIntent().getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
        assertEquals(1, chosen.size());
        assertEquals(3, new File(chosen.get(0)).length());
    }

    @Test
    public void aPhotoThatCannotBeSavedIsNotChosen() {
        // The gone folder is not created, so the photo can't be written there; confirming must
        // finish with RESULT_CANCELED and no path.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone/photo.jpg");
        Intent confirm = new Intent(RuntimeEnvironment.getApplication(), ViewPhotoActivity.class).putExtra("pic_path", gone.getPath());
        ViewPhotoActivity view = Robolectric.buildActivity(ViewPhotoActivity.class, confirm).setup().get();
        view.findViewById(R.id.ib_ensure).performClick();
        assertTrue(view.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(view).getResultCode());
    }

    @Test
    public void theFirstShotAsksForTheCameraAndThenShowsIt() {
        // picker() only registers the camera and logs in; nothing grants the camera permission
        // before this shot.
        PhotoPickerActivity picker = picker();
        ((android.view.View) Session.find(picker.getWindow().getDecorView(), "拍摄照片").getParent()).performClick();
        Intent shoot = shadowOf(picker).getNextStartedActivityForResult().intent;

        // the camera permission is not granted yet: the screen asks for it and stays open
        WaterCameraActivity camera = camera(shoot);
        assertFalse(camera.isFinishing());
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // granted: the camera's picture shows
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted on the application before the result is delivered, so any
        // check the screen makes afterwards sees it; the camera must then be open and previewing.
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // mCamera is read by reflection so the shadow's previewing state can be checked.
        Camera opened = ReflectionHelpers.getField(camera, "mCamera");
        assertTrue(((ShadowCamera) Shadow.extract(opened)).isPreviewing());
        assertFalse(camera.isFinishing());
    }
}
