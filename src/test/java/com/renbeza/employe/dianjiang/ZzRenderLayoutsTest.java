package com.renbeza.employe.dianjiang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.dianjiang.order.DJOrderCompleteDetailActivity;
import com.renbeza.employe.ui.dianjiang.order.DJWorkOrderInServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/** Throwaway: renders screens to PNG. */
@RunWith(RobolectricTestRunner.class)
public class ZzRenderLayoutsTest {

    static void png(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/w/lay/png/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void inService() throws Exception {
        Session.login("{}");
        DJWorkOrderInServiceDetailActivity s = Session.start(DJWorkOrderInServiceDetailActivity.class, Session.order("6", "{\"promiseTime\":\"2024-03-02\",\"promiseLimit\":\"上午\",\"remarks\":\"请带梯子\"}"));
        png(s, "dj-repair-feedback");
        s.findViewById(R.id.base_bt).performClick();
        Backend.idleUntil(() -> false, 300);
        png(s, "dj-repair-base");
        s.findViewById(R.id.fitting_bt).performClick();
        Backend.idleUntil(() -> false, 300);
        png(s, "dj-repair-fitting");
    }

    @Test
    public void complete() throws Exception {
        Session.login("{}");
        DJOrderCompleteDetailActivity s = Session.start(DJOrderCompleteDetailActivity.class, Session.order("9", "{\"endTime\":\"2024-03-03 12:00:00\",\"dispatchTime\":\"2024-03-01 10:00:00\"}"));
        png(s, "dj-history-base");
        s.findViewById(R.id.feedback_bt).performClick();
        Backend.idleUntil(() -> false, 300);
        png(s, "dj-history-feedback");
        s.findViewById(R.id.fitting_bt).performClick();
        Backend.idleUntil(() -> false, 300);
        png(s, "dj-history-fitting");
    }
}
