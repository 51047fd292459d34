/*
 * Drives CaptureNewActivity, the code scanner, from the screens that open it: the order search,
 * the order form's nameplate button, and a bare intent. scannerFromSearch logs in, makes the
 * search request answer with an empty list, opens the search, taps its scan button and builds the
 * scanner from the intent that tap started. showFrames feeds one preview frame to the scanner's
 * camera again and again until the scanner finishes or time runs out, and backToSearch hands the
 * scanner's result back to the search and waits for a search request with the decoded key. The
 * field scanner holds the open scanner so clear() can close it; a test that closes it itself sets
 * it to null.
 */
package com.renbeza.employe.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.CreateOrderActivity;
import com.renbeza.employe.ui.order.WorkOrderSearchAllActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

/**
 * The scanner reads a code from the camera or from an album picture and hands it back to
 * the screen that asked; with "ocr" it opens the nameplate camera, whose text fills the field.
 * The scanner's class loads ZBar's native iconv library; Robolectric turns System.loadLibrary into
 * a no-op only in the classes it instruments, hence instrumentedPackages in robolectric.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Set by scannerFromSearch and read by backToSearch, so backToSearch works only after
     * scannerFromSearch in the same test.
     */
    private WorkOrderSearchAllActivity search;
    /**
     * While non-null, clear() still has to pause, stop and destroy this scanner.
     */
    private ActivityController<CaptureNewActivity> scanner;

    @Before
    public void grant() {
        // Camera and storage are granted before every test; the test without the camera denies
        // that permission again on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void clear() {
        // closing the scanner releases the camera and stops its worker thread
        if (scanner != null) scanner.pause().stop().destroy();
        // The properties the nameplate test sets are removed so the next test starts without them.
        System.clearProperty("stub.camera.image");
        System.clearProperty("stub.ocr.text");
    }

    /** Opens the order search and taps its scan button: the scanner it starts. */
    private CaptureNewActivity scannerFromSearch() {
        JsonObject data = Session.login();
        // An empty result keeps the search answering while the test only looks at the key it
        // sends.
        Backend.reply(data, "siteOrder.searchERPOrderList", "{\"code\":\"100\",\"count\":0,\"results\":[]}");
        Backend.data(data);
        search = Robolectric.buildActivity(WorkOrderSearchAllActivity.class).setup().get();
        search.findViewById(R.id.nav_right).performClick();
        // The scanner is built from the exact intent the search started, so it sees the extras the
        // search put in it and receiveResult can match the request later.
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        scanner = Robolectric.buildActivity(CaptureNewActivity.class, scan).setup();
        return scanner.get();
    }

    /** The camera shows frames until the scanner closes or the time is up. */
    private static boolean showFrames(CaptureNewActivity capture, byte[] frame, long millis) {
        // The camera is read from the private field mCamera because frames must reach that very
        // camera's preview callback.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        // The first child of fl_preview is the preview surface; it is told its surface changed to
        // 320x470 before any frame is sent.
        SurfaceView preview = (SurfaceView) ((ViewGroup) capture.findViewById(R.id.fl_preview)).getChildAt(0);
        ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 320, 470);
        // The frame is sent again on every poll, so a frame that is not decoded gets another try;
        // the result is true only when the scanner finished within millis, and false when the time
        // ran out.
        return Backend.idleUntil(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return capture.isFinishing();
        }, millis);
    }

    /** Hands the scanner's result to the search, which searches for the code. */
    private void backToSearch(CaptureNewActivity capture) {
        // receiveResult finds the search's request by the intent the scanner was built from, then
        // passes on the scanner's result code and intent.
        shadowOf(search).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The wait checks the key and not only that a request exists, since a search request with
        // another key could have been sent earlier.
        Backend.idleUntil(() -> Backend.lastCall("siteOrder.searchERPOrderList") != null
                && "GD5".equals(Backend.lastCall("siteOrder.searchERPOrderList").get("key").getAsString()), 5000);
        assertEquals("GD5", ((EditText) search.findViewById(R.id.nav_edit)).getText().toString());
        assertEquals("GD5", Backend.lastCall("siteOrder.searchERPOrderList").get("key").getAsString());
    }

    @Test
    public void theCameraReadsACodeForTheSearch() {
        CaptureNewActivity capture = scannerFromSearch();
        assertEquals("二维码/条形码", ((android.widget.TextView) capture.findViewById(R.id.top_title)).getText().toString());
        // Session.frame("GD5") gives a 640x480 grey frame with a QR code of GD5 in its middle.
        assertTrue(showFrames(capture, Session.frame("GD5"), 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("GD5", shadowOf(capture).getResultIntent().getStringExtra(CaptureNewActivity.RESULT_DATA));
        backToSearch(capture);
    }

    @Test
    public void theWorkerEndsOnceTheCodeIsReadAndTheScannerCloses() throws Exception {
        CaptureNewActivity capture = scannerFromSearch();
        assertTrue(showFrames(capture, Session.frame("GD5"), 5000));
        // The worker thread is taken from the private field thread before the scanner closes, as
        // afterwards this reference is the only way to check it.
        Thread worker = ReflectionHelpers.getField(capture, "thread");
        scanner.pause().stop().destroy();
        scanner = null;
        // join waits up to 2000 ms; a thread still alive after that fails the test.
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void aScannerThatComesBackShowsOnePreviewAndReadsACode() {
        CaptureNewActivity capture = scannerFromSearch();
        // Pausing and resuming runs the scanner's set-up again; exactly one child under fl_preview
        // shows the preview was not added a second time, and a code is still read afterwards.
        scanner.pause().resume();
        ViewGroup previews = capture.findViewById(R.id.fl_preview);
        assertEquals(1, previews.getChildCount());
        assertTrue(showFrames(capture, Session.frame("GD5"), 5000));
        assertEquals("GD5", shadowOf(capture).getResultIntent().getStringExtra(CaptureNewActivity.RESULT_DATA));
    }

    /** Two fingers on the screen, gap pixels apart. */
    private static MotionEvent fingers(int action, float gap) {
        // Pointer 0 keeps the default id 0 and pointer 1 is given id 1, so the two fingers are
        // told apart.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 400;
        // Both fingers are on y 400 and the second is gap pixels right of the first, so their
        // distance is exactly gap.
        at[1].x = 100 + gap;
        at[1].y = 400;
        // A two-pointer touchscreen event at time 0 with the given action and these pointers.
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void withoutTheCameraPermissionTheLightAndZoomDoNothing() {
        // the fitting search opens the scanner as it is, without asking for the camera first
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Session.login();
        // A bare Intent carries no extras from any caller.
        scanner = Robolectric.buildActivity(CaptureNewActivity.class, new Intent()).setup();
        CaptureNewActivity capture = scanner.get();
        // The scanner asks for the camera itself; the denial is delivered back with the request
        // code it used.
        ShadowActivity.PermissionsRequest asked = shadowOf(capture).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        capture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        // The light checkbox is clicked and a pinch is sent, first the second finger going down
        // 100 pixels away (pointer index 1 shifted into the action), then a move to 600 apart; the
        // test passes when none of this throws and the scanner stays open.
        capture.findViewById(R.id.checkbox).performClick();
        capture.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        capture.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 600));
        assertFalse(capture.isFinishing());
    }

    /** At the start's graphics mode, where decodeFile needs java.io opened to Robolectric. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumPictureIsDecoded() {
        CaptureNewActivity capture = scannerFromSearch();
        capture.findViewById(R.id.tv_album_button).performClick();
        // The album button starts a chooser for a result; its answer is a file URI to a 300x300
        // PNG of a GD5 QR code in the cache folder.
        Intent chooser = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(capture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Session.qrPicture("GD5"))));
        // A decoded album picture ends the scanner the way a camera read does, with the text under
        // RESULT_DATA.
        assertTrue(Backend.idleUntil(capture::isFinishing, 5000));
        assertEquals("GD5", shadowOf(capture).getResultIntent().getStringExtra(CaptureNewActivity.RESULT_DATA));
        backToSearch(capture);
    }

    @Test
    public void theNameplateIsReadByOcr() throws Exception {
        JsonObject data = Session.login();
        // site.getOcrAmount answers 20 and site.updateOcrAmount answers success; with these the
        // test expects the OCR flow to reach the nameplate camera and then report its text.
        Backend.reply(data, "site.getOcrAmount", "{\"code\":\"100\",\"result\":20}");
        Backend.reply(data, "site.updateOcrAmount", "{\"code\":\"100\",\"solution\":\"成功\"}");
        Backend.data(data);
        CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        // The scanner started from the form's scan_cp button must show the OCR button, which the
        // search's scanner is never checked for.
        form.findViewById(R.id.scan_cp).performClick();
        Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
        scanner = Robolectric.buildActivity(CaptureNewActivity.class, scan).setup();
        CaptureNewActivity capture = scanner.get();
        View ocr = capture.findViewById(R.id.tv_ocr_button);
        assertTrue(ocr.isShown());

        ocr.performClick();
        // A one-element array lets the lambda keep the CameraActivity intent; other activities
        // polled out before it are skipped.
        Intent[] camera = new Intent[1];
        Backend.idleUntil(() -> {
            Intent next = shadowOf(capture).getNextStartedActivity();
            if (next != null && CameraActivity.class.getName().equals(next.getComponent().getClassName())) camera[0] = next;
            return camera[0] != null;
        }, 5000);
        assertEquals(CameraActivity.class.getName(), camera[0].getComponent().getClassName());
        // The quota request carries the engineer's id e1, and the scanner has finished by the time
        // the camera is started.
        assertEquals("e1", Backend.lastCall("site.getOcrAmount").get("employeId").getAsString());
        assertTrue(capture.isFinishing());

        // the nameplate camera takes its picture, and recognition finds one line
        System.setProperty("stub.camera.image", Session.qrPicture("nameplate").getPath());
        System.setProperty("stub.ocr.text", "KFR-35GW");
        // Only the camera screen is built from the scanner's intent; the recognised text must
        // still reach the form's applianceBarcode field although the scanner in between has
        // finished.
        Robolectric.buildActivity(CameraActivity.class, camera[0]).setup();
        EditText barcode = form.findViewById(R.id.applianceBarcode);
        // The wait is for the usage report, which must carry the same text as content and objType
        // "1".
        Backend.idleUntil(() -> Backend.lastCall("site.updateOcrAmount") != null, 5000);
        assertEquals("KFR-35GW", barcode.getText().toString());
        JsonObject report = Backend.lastCall("site.updateOcrAmount");
        assertEquals("KFR-35GW", report.get("content").getAsString());
        assertEquals("1", report.get("objType").getAsString());
    }

    @Test
    public void aFrameWithoutACodeKeepsScanning() {
        CaptureNewActivity capture = scannerFromSearch();
        // With the grey frame showFrames polls for the full 1000 ms and returns false, and no
        // result intent is set.
        assertFalse(showFrames(capture, Session.frame(null), 1000));
        assertNull(shadowOf(capture).getResultIntent());
    }

    @Test
    public void anAlbumFileThatIsNoPictureFails() throws Exception {
        CaptureNewActivity capture = scannerFromSearch();
        // A text file named .jpg checks that decoding goes by the content and not by the
        // extension.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
        try (FileWriter out = new FileWriter(text)) {
            out.write("no picture");
        }
        capture.findViewById(R.id.tv_album_button).performClick();
        Intent chooser = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // The failure toast is awaited, and the scanner must stay open after it.
        Backend.idleUntil(() -> "识别失败！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("识别失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
    }
}
