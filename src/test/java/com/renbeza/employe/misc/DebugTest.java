package com.renbeza.employe.misc;

import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.content.Intent;
import android.view.View;
import com.renbeza.employe.R;
import com.renbeza.employe.tool.Constant;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renbeza.employe.ui.zbar")
public class DebugTest {
    @Test
    public void debug() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Session.login();
        CaptureNewActivity c = Robolectric.buildActivity(CaptureNewActivity.class, new Intent()).setup().get();
        View f = c.findViewById(R.id.tv_scan_frame);
        int[] loc = new int[2];
        f.getLocationInWindow(loc);
        System.out.println("DBG loc " + loc[0] + "," + loc[1] + " size " + f.getWidth() + "x" + f.getHeight() + " screen " + Constant.mScreenWidth + "x" + Constant.mScreenHeight);
        byte[] data = Session.frame("GD5");
        byte[] rot = new byte[data.length];
        for (int y = 0; y < 480; y++) for (int x = 0; x < 640; x++) rot[x * 480 + 480 - y - 1] = data[x + y * 640];
        Image im = new Image(480, 640, "Y800");
        im.setData(rot);
        ImageScanner s = new ImageScanner();
        System.out.println("DBG full " + s.scanImage(im));
        float hh = 480f / Constant.mScreenWidth, ww = 640f / Constant.mScreenHeight;
        im.setCrop((int) (loc[0] * hh), (int) (loc[1] * ww), (int) (f.getWidth() * hh), (int) (f.getHeight() * ww));
        android.hardware.Camera cam = org.robolectric.util.ReflectionHelpers.getField(c, "mCamera");
        android.view.SurfaceView pv = (android.view.SurfaceView) ((android.view.ViewGroup) c.findViewById(R.id.fl_preview)).getChildAt(0);
        System.out.println("DBG cam " + cam + " pv " + pv);
        ((org.robolectric.shadows.ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(pv)).getFakeSurfaceHolder().emitSurfaceChanged(1, 320, 470);
        System.out.println("DBG cb " + org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(cam), "previewCallback") + " previewing " + shadowOf(cam).isPreviewing());
        for (int i = 0; i < 20; i++) { shadowOf(cam).invokePreviewCallback(data); try { Thread.sleep(100); } catch (Exception e) {} 
            Object t = org.robolectric.util.ReflectionHelpers.getField(c, "thread");
            System.out.println("DBG i " + i + " thread " + t + " alive " + org.robolectric.util.ReflectionHelpers.getField(c, "alive") + " fin " + c.isFinishing() + (t == null ? "" : " state " + ((Thread) t).getState() + " dealing " + org.robolectric.util.ReflectionHelpers.getField(t, "isDealing")));
        }
        System.out.println("DBG crop " + s.scanImage(im) + " " + (int) (loc[0] * hh) + "," + (int) (loc[1] * ww) + " " + (int) (f.getWidth() * hh) + "x" + (int) (f.getHeight() * ww));
    }
}
