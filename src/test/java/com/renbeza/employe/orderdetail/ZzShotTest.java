package com.renbeza.employe.orderdetail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbeza.employe.R;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzShotTest {
    private static void shot(WorkOrderInServiceDetailActivity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
        Bitmap b = Bitmap.createBitmap(720, 2400, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/w/od2/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        Session.login(null);
        WorkOrderInServiceDetailActivity s = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ServiceDataTest.ORDER));
        shot(s, "feedback");
        s.findViewById(R.id.base_bt).performClick();
        shot(s, "base");
        s.findViewById(R.id.fitting_bt).performClick();
        com.renbeza.employe.support.Backend.idleUntil(() -> false, 1000);
        shot(s, "fitting");
    }
}
