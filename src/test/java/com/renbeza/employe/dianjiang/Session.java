/*
 * Prepares the logged-in engineer and the Backend's scripted replies, builds DJ order fixtures
 * from one JSON template, and drives Robolectric screens. login sets the state a screen reads when
 * start creates it, so login comes first. The click, pick and dialog helpers idle the main looper,
 * so posted work has run before the test looks again. call, listDialog and newDialog poll through
 * Backend.idleUntil within a budget; only call turns a timeout into an AssertionError.
 */
package com.renbeza.employe.dianjiang;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.User;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.support.Views;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;
import com.sf.common.util.SharePref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The logged-in state LoginActivity leaves behind, one DJ order, and small screen helpers. */
final class Session {

    private Session() {
    }

    /** Logs the engineer in as LoginActivity does and gives the server stand-in the test's data. */
    static void login(String methodsJson) {
        Backend.url();
        Application app = RuntimeEnvironment.getApplication();
        // The user id u1 reappears as the employee's userId, so the two stored records refer to
        // each other; source 0 matches the sp_source written below.
        FusionField.setCurrentUser(app, new Gson().fromJson("{\"id\":\"u1\",\"source\":0,\"userType\":\"4\"}", User.class));
        FusionField.setCurrentEmploye(app, new Gson().fromJson("{\"id\":\"e1\",\"userId\":\"u1\",\"name\":\"张师傅\","
                + "\"mobile\":\"13800000001\",\"siteId\":\"s1\",\"siteName\":\"城东服务网点\",\"type\":1}", Employe.class));
        SharePref.getInstance().putInt("sp_source", 0);
        // Robolectric then reports these permissions as granted, so screens needing location,
        // calls, camera, storage, calendar or audio go on without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.RECORD_AUDIO);
        // The method table is wrapped as {"methods": ...}; a null argument becomes an empty table,
        // so login(null) registers no method replies.
        Backend.data(JsonParser.parseString("{\"methods\":" + (methodsJson == null ? "{}" : methodsJson) + "}").getAsJsonObject());
    }

    /** A DJ order in the given site status, with extra fields merged in. */
    static String orderJson(String siteStatus, String extraJson) {
        // siteStatus is spliced into the JSON text unescaped, so it must not contain a double
        // quote or backslash.
        JsonObject o = JsonParser.parseString("{\"id\":\"dj1\",\"siteDispatchId\":\"sd1\",\"number\":\"DJ001\",\"siteStatus\":\""
                + siteStatus + "\",\"serviceType\":\"安装\",\"applianceBrand\":\"海尔\",\"applianceCategory\":\"热水器\","
                + "\"applianceModel\":\"EC6001\",\"applianceNum\":1,\"customerName\":\"王女士\",\"customerSex\":\"2\","
                + "\"customerMobile\":\"13900000003\",\"province\":\"江苏省\",\"city\":\"南京市\",\"area\":\"鼓楼区\","
                + "\"customerAddress\":\"中山北路8号\",\"customerLnglat\":\"118.78,32.07\",\"createTime\":\"2024-03-01 09:00:00\","
                + "\"warrantyType\":\"1\",\"promiseFlag\":\"0\",\"fittingFlag\":\"0\"}").getAsJsonObject();
        // extraJson must be a JSON object; each key replaces the template field of that name or
        // adds a new one, e.g. {"siteStatus":"2"} overrides the argument and {"remark":"x"}
        // appends a field.
        if (extraJson != null) {
            JsonObject extra = JsonParser.parseString(extraJson).getAsJsonObject();
            for (String k : extra.keySet()) o.add(k, extra.get(k));
        }
        return o.toString();
    }

    static DJOrder order(String siteStatus, String extraJson) {
        return new Gson().fromJson(orderJson(siteStatus, extraJson), DJOrder.class);
    }

    /** Starts a screen with the "DJOrder" extra, as the order list does. */
    static <T extends Activity> T start(Class<T> screen, DJOrder order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // With a null order the intent carries no DJOrder extra, as when a screen is opened
        // without one.
        if (order != null) intent.putExtra("DJOrder", order);
        return start(screen, intent);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible; the always-false
        // predicate then idles the full 300 budget so startup requests and their replies settle.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Backend.idleUntil(() -> false, 300);
        return activity;
    }

    /** Starts the screen another screen asked for. */
    static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so two calls follow
        // two different starts; the intent must name an explicit component.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen started");
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(c, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Dialog dialog() {
        // Idling first lets a dialog posted by the last action get created; a latest dialog that
        // was dismissed yields null, so a test can tell nothing is showing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Waits until the app has called the method and returns the call's parameters. */
    static JsonObject call(String method) {
        // idleUntil returns false when 5000 passes without the call; the failure then lists every
        // recorded call and the latest toast.
        if (!Backend.idleUntil(() -> Backend.lastCall(method) != null, 5000)) {
            throw new AssertionError("no call of " + method + "; calls: " + Backend.calls() + "; toast: "
                    + ShadowToast.getTextOfLatestToast());
        }
        // A further 200 of idling lets the app handle the reply before the test goes on; lastCall
        // gives the most recent parameters of that method.
        Backend.idleUntil(() -> false, 200);
        return Backend.lastCall(method);
    }

    /**
     * Only setText, no key events, so text watchers fire but key listeners do not; the id must
     * belong to a TextView or a subclass such as EditText.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row view at an adapter position, after laying the list out. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // RecyclerView binds view holders only during layout, so the list is measured and laid out
        // at 1080 by 6000 pixels; a row below that height has no holder and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(androidx.recyclerview.widget.RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    /** Picks an item of a list dialog (an AlertDialog's list or the ListView in a custom one). */
    static void pick(Dialog dialog, int position) {
        // The list is looked up in order: androidx AlertDialog, platform AlertDialog, then the
        // first ListView in the dialog's view tree.
        android.widget.ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView() : null;
        if (list == null && dialog instanceof android.app.AlertDialog) list = ((android.app.AlertDialog) dialog).getListView();
        if (list == null) list = find(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        // The row view is built fresh from the adapter and passed with the adapter's item id, so
        // the item click listener gets the arguments a real tap would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first in child order, the root itself first; returns the first match, or null when no
     * view of that type exists.
     */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The root view of the shown window (a popup, say) that holds the view with the given id. */
    @SuppressWarnings("unchecked")
    static View window(int id) {
        try {
            // Reads the root view of every window added through the platform window manager,
            // including popups and dialogs outside the activity's own view tree.
            Class<?> c = Class.forName("android.view.WindowManagerGlobal");
            Object global = c.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = c.getDeclaredField("mViews");
            f.setAccessible(true);
            java.util.List<View> views = (java.util.List<View>) f.get(global);
            // Scans from the last added window back, so the most recent window holding a shown
            // view with that id wins.
            for (int i = views.size() - 1; i >= 0; i--) {
                View v = views.get(i).findViewById(id);
                if (v != null && v.isShown()) return views.get(i);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** Holds a finger on the view for a second, then lifts it. */
    static void hold(View view) {
        // Down at time 0 and up at 1000, both at point (1,1), with the clock advanced a second
        // between them, longer than the platform's default long-press timeout, so long-press
        // handling runs before the lift.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1000, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown dialog holding a list with items. */
    static Dialog listDialog() {
        // The wait's outcome is ignored: after 5000 the method returns whatever dialog() gives,
        // which may have no items or be null.
        Backend.idleUntil(() -> {
            Dialog d = dialog();
            android.widget.ListView list = d == null ? null : find(d.getWindow().getDecorView(), android.widget.ListView.class);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, 5000);
        return dialog();
    }

    /** Waits for a shown dialog other than the given one. */
    static Dialog newDialog(Dialog other) {
        // Compared by identity; on timeout the result may still be other, or null.
        Backend.idleUntil(() -> dialog() != null && dialog() != other, 5000);
        return dialog();
    }

    /** All visible texts under a view, joined by new lines. */
    static String texts(View view) {
        return Views.texts(view, "\n");
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
