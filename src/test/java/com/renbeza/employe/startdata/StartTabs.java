package com.renbeza.employe.startdata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

import stubserver.PushServer;

/** Private, temporary copy of Start that visits the tabs and the screens one tap away. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTabs {

    static JsonObject data;
    static int seen = 0;

    @Test
    public void start() throws Exception {
        Backend.url();
        data = Backend.file("stubs/data/start.json");
        Backend.data(data);
        PushServer push = new PushServer(0);
        System.setProperty("renbeza.push", push.address());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        activity = follow(activity, 3000);
        accept();
        ((TextView) activity.findViewById(R.id.login_name)).setText("engineer");
        ((TextView) activity.findViewById(R.id.password)).setText("123456");
        activity.findViewById(R.id.login).performClick();
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 1000);
        accept();
        activity = follow(activity, 6000);
        FragmentActivity main = (FragmentActivity) activity;
        dismissDialogs();
        report("home", main);
        String only = System.getProperty("sd.only", "");
        String[] tabs = {"shop:" + R.id.radio_shop, "check:" + R.id.radio_look, "my:" + R.id.radio_my, "home:" + R.id.radio_home};
        for (String t : tabs) {
            String[] p = t.split(":");
            main.findViewById(Integer.parseInt(p[1])).performClick();
            Backend.idleUntil(() -> false, 3000);
            report("tab-" + p[0], main);
        }
        if ("tabs".equals(only)) return;
        // home entries, then my entries
        int[] home = {R.id.server_order, R.id.wait_order, R.id.history_order, R.id.add_order, R.id.layout_message, R.id.order_search,
                R.id.collection, R.id.add_appliances, R.id.my_fitting, R.id.old_fitting, R.id.fitting_apply, R.id.iv_fitting_search,
                R.id.coupon, R.id.follow_gift, R.id.vip_card, R.id.service_card, R.id.tds, R.id.youfu_store};
        int[] my = {R.id.my_setting, R.id.my_statistic, R.id.my_qr_statistic, R.id.my_order_settlement, R.id.my_goods_settlement,
                R.id.my_delivery, R.id.my_card, R.id.my_electric_card, R.id.my_attendance, R.id.application_set, R.id.help,
                R.id.service_supervision, R.id.ll_weijing, R.id.ll_sf_store, R.id.ll_payroll, R.id.ll_account, R.id.technical,
                R.id.company_notice};
        main.findViewById(R.id.radio_home).performClick();
        Backend.idleUntil(() -> false, 500);
        visit(main, home, 0, only);
        main.findViewById(R.id.radio_my).performClick();
        Backend.idleUntil(() -> false, 500);
        visit(main, my, 3, only);
    }

    private void visit(FragmentActivity main, int[] ids, int tab, String only) throws Exception {
        for (int id : ids) {
            String name = main.getResources().getResourceEntryName(id);
            if (!only.isEmpty() && !("," + only + ",").contains("," + name + ",")) continue;
            View root = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getView() != null && f.getView().findViewById(id) != null) root = f.getView();
            }
            if (root == null) { System.out.println("#### " + name + ": view not found"); continue; }
            View v = root.findViewById(id);
            System.out.println("#### click " + name + " (visible=" + v.isShown() + ")");
            v.performClick();
            Backend.idleUntil(() -> false, 1500);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                report("click-" + name, main);
                dismissDialogs();
                continue;
            }
            ActivityController<? extends Activity> c = null;
            try {
                c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                Backend.idleUntil(() -> false, 3000);
                report(name + "-" + next.getComponent().getShortClassName(), c.get());
            } catch (Throwable e) {
                System.out.println("#### FAILED " + name + ": " + e);
                e.printStackTrace(System.out);
                calls();
            }
            dismissDialogs();
            try { if (c != null) c.pause().stop().destroy(); } catch (Throwable e) { System.out.println("destroy: " + e); }
            Backend.idleUntil(() -> false, 300);
            shadowOf(main).getNextStartedActivity();
        }
    }

    private static void dismissDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) d.dismiss();
        }
    }

    private static void accept() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.confirm) != null) {
            dialog.findViewById(R.id.confirm).performClick();
        }
    }

    private static Activity follow(Activity current, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Backend.idleUntil(() -> false, 200);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                end = System.currentTimeMillis() + millis;
            }
        }
        return current;
    }

    private static void calls() {
        JsonArray all = Backend.calls();
        JsonObject methods = data.getAsJsonObject("methods");
        JsonObject files = data.getAsJsonObject("files");
        for (int i = seen; i < all.size(); i++) {
            JsonObject c = all.get(i).getAsJsonObject();
            String m = c.get("method").getAsString();
            boolean has = methods.has(m) || files.has(m);
            System.out.println("   call " + (has ? "ok   " : "MISSING ") + m + " " + c.get("params"));
        }
        seen = all.size();
    }

    private static void report(String name, Activity activity) throws Exception {
        System.out.println("#### == " + name + ": " + activity.getClass().getName());
        calls();
        View root = activity.getWindow().getDecorView();
        texts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  == Dialog:");
            texts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("  == Toasts: " + ShadowToast.shownToastCount() + " latest: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/w/sd-png/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
