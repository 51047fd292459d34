package com.renbeza.employe.orderdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderMultipleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** Throwaway: renders screens to PNG. */
@RunWith(RobolectricTestRunner.class)
public class ZzRenderLayoutsTest {

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup && ind.length() < 24) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static void png(Activity a, String name) throws Exception {
        System.out.println("== before " + name + ": " + Session.texts(a).replace('\n', '|'));
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/w/lay/png/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + ": " + Session.texts(a).replace('\n', '|'));
        if (name.equals("history-base")) dump(a.getWindow().getDecorView(), "");
    }

    @Test
    public void history() throws Exception {
        String done = "{\"dispatchStatus\":\"5\",\"status\":\"5\",\"serveCost\":120,\"endTime\":\"2024-03-02 10:00:00\",\"repairTime\":\"2024-03-01 09:00:00\",\"applianceModel\":\"KFR-35\",\"warrantyType\":\"1\",\"processDetail\":\"\"}";
        Session.login("{\"methods\":{\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order(done)) + "}}}");
        OrderHistoryDetailActivity s = Session.start(OrderHistoryDetailActivity.class, Session.order(done));
        Backend.idleUntil(() -> false, 500);
        s.findViewById(R.id.layout_service).performClick();
        s.findViewById(R.id.layout_cost).performClick();
        png(s, "history-base");
        s.findViewById(R.id.feedback_bt).performClick();
        Backend.idleUntil(() -> false, 500);
        png(s, "history-feedback");
        s.findViewById(R.id.fitting_bt).performClick();
        Backend.idleUntil(() -> false, 500);
        png(s, "history-fitting");
    }

    @Test
    public void multiple() throws Exception {
        String done = "{\"dispatchStatus\":\"5\",\"status\":\"5\",\"serveCost\":120,\"repairTime\":\"2024-03-01 09:00:00\",\"applianceModel\":\"KFR-35\",\"warrantyType\":\"1\",\"employeName\":\"张师傅\"}";
        Session.login("{\"methods\":{}}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkOrderMultipleDetailActivity.class);
        i.putExtra("order", Session.order(done));
        WorkOrderMultipleDetailActivity s = Session.start(WorkOrderMultipleDetailActivity.class, i);
        png(s, "multiple-base");
        s.findViewById(R.id.mSwitch).performClick();
        png(s, "multiple-open");
        s.findViewById(R.id.feedback_bt).performClick();
        Backend.idleUntil(() -> false, 500);
        png(s, "multiple-feedback");
        s.findViewById(R.id.fitting_bt).performClick();
        Backend.idleUntil(() -> false, 500);
        png(s, "multiple-fitting");
    }
}
