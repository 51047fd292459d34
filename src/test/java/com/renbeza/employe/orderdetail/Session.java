/*
 * Puts the app in the logged-in state for a fixed user, engineer and site, and builds orders by
 * merging a test's JSON over one base order. It also opens screens with Robolectric and offers
 * helpers for the tests. Tests call login first, because it hands Backend the responses for the
 * test and grants the runtime permissions the screens check. The other helpers lay out views, find
 * dialogs and child views, click list items, read visible text, and wait for a given API call to
 * reach Backend. They return its parameters, or fail with every call made so far.
 */
package com.renbeza.employe.orderdetail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.User;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.support.Views;
import com.sf.common.util.SharePref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The logged-in state LoginActivity leaves behind, the data of one order, and small screen helpers. */
final class Session {

    private Session() {
    }

    /** Logs the engineer in as LoginActivity does and gives the server stand-in the test's data. */
    static JsonObject login(String json) {
        // The user, engineer and site all share ids: user u1, engineer e1 with site s1. Tests rely
        // on these values, e.g. siteId s1 and employeId e1.
        Backend.url();
        Application app = RuntimeEnvironment.getApplication();
        FusionField.setCurrentUser(app, new Gson().fromJson("{\"id\":\"u1\",\"source\":0,\"userType\":\"4\"}", User.class));
        FusionField.setCurrentEmploye(app, new Gson().fromJson("{\"id\":\"e1\",\"userId\":\"u1\",\"name\":\"张师傅\","
                + "\"mobile\":\"13800000001\",\"siteId\":\"s1\",\"siteName\":\"城东服务网点\",\"type\":1}", Employe.class));
        FusionField.setCurrentSite(app, new Gson().fromJson("{\"id\":\"s1\",\"name\":\"城东服务网点\",\"province\":\"江苏省\","
                + "\"city\":\"南京市\",\"area\":\"玄武区\"}", com.renbeza.employe.model.Site.class));
        SharePref.getInstance().putInt("sp_source", 0);
        // All runtime permissions the screens check are granted up front, so no permission request
        // interrupts a test. locateAfterGrantAtOpening revokes fine location on purpose.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null json gives empty data "{}", for tests that need no server answers.
        JsonObject data = JsonParser.parseString(json == null ? "{}" : json).getAsJsonObject();
        Backend.data(data);
        return data;
    }

    /** Site settings as LoginActivity / MainActivity keep them ("base.site_set"). */
    static void site(String key, int value) {
        // commit() writes synchronously, so the value is readable at once by the next screen
        // opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("base.site_set", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    static void siteString(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("base.site_set", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Builds an order from the base fields with extraJson's keys added over them, each replacing a
     * base field of the same name. For example, passing a status of "4" turns the base status "2"
     * into "4", and all other base fields stay. A null extraJson leaves the base order unchanged.
     */
    static Order order(String extraJson) {
        JsonObject o = JsonParser.parseString("{\"id\":\"o1\",\"dispatchId\":\"d1\",\"number\":\"GD001\",\"orderType\":\"1\","
                + "\"serviceType\":\"维修\",\"serviceMode\":\"上门\",\"customerName\":\"李先生\",\"customerMobile\":\"13900000002\","
                + "\"customerProvince\":\"江苏省\",\"customerCity\":\"南京市\",\"customerArea\":\"玄武区\",\"customerAddress\":\"北京东路2号\","
                + "\"customerLnglat\":\"118.80,32.06\",\"applianceBrand\":\"美的\",\"applianceCategory\":\"空调\",\"applianceNum\":1,"
                + "\"customerFeedback\":\"不制冷\",\"dispatchStatus\":\"1\",\"status\":\"2\"}").getAsJsonObject();
        if (extraJson != null) {
            JsonObject extra = JsonParser.parseString(extraJson).getAsJsonObject();
            for (String k : extra.keySet()) o.add(k, extra.get(k));
        }
        return new Gson().fromJson(o, Order.class);
    }

    static String orderJson(Order order) {
        return new Gson().toJson(order);
    }

    static <T extends Activity> T start(Class<T> screen, Order order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The order travels as the "Order" extra. With a null order the screen gets an intent
        // without it.
        if (order != null) intent.putExtra("Order", order);
        return start(screen, intent);
    }

    /**
     * Opens the screen without fine location, grants the request that it made at opening (with the
     * code it asked with) and returns the latitude that gps.add then sent.
     */
    static String locateAfterGrantAtOpening(Class<? extends Activity> screen, Order order) {
        login("{\"methods\":{\"gps.add\":{\"code\":\"100\"}}}");
        // Fine location is denied before the screen opens, so the screen asks for it while
        // opening.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("stub.location.lat", "32.05");
        System.setProperty("stub.location.lng", "118.79");
        try {
            Activity activity = start(screen, order);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // The permission result is delivered with the request code of the screen's last
            // request, which is the code the screen checks for.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
            return call("gps.add").get("latitude").getAsString();
        } finally {
            System.clearProperty("stub.location.lat");
            System.clearProperty("stub.location.lng");
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume. The wait below uses a
        // condition that is never true, so it just gives queued work up to 300 ms to run.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Backend.idleUntil(() -> false, 300);
        return activity;
    }

    /** Measures and lays out a screen so its lists create their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A fixed 720x1280 size gives lists room to create their first rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The first view with the id inside the first row (below any header) of a RecyclerView that has one. */
    static View row(Activity activity, int listId, int id) {
        layout(activity);
        ViewGroup list = activity.findViewById(listId);
        // Searches the list's children in order and returns the first view with the id. A header
        // without the id is skipped, which makes this the first real row. It fails when no child
        // has the view.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no row view " + id);
    }

    static Dialog dialog() {
        // Runs pending main-looper tasks first, so a dialog posted by the last action is shown. A
        // dismissed latest dialog counts as none.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Picks an item of a list dialog (an AlertDialog's list or the ListView in a custom one). */
    static void pick(Dialog dialog, int position) {
        // An AlertDialog list is taken directly; any other dialog is searched for its first
        // ListView. The row view is built from the adapter, because the list may not be laid out.
        android.widget.ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView() : null;
        if (list == null) list = find(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    static <V extends View> V find(View root, Class<V> type) {
        // Depth-first and in child order, with the root itself checked first. Returns null if
        // nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Waits until the app has called the method and returns the call's parameters. */
    static JsonObject call(String method) {
        // Polls Backend for up to 5 seconds. On failure the message lists all calls made and the
        // latest toast, which is usually why an expected call never happened.
        if (!Backend.idleUntil(() -> Backend.lastCall(method) != null, 5000)) {
            throw new AssertionError("no call of " + method + "; calls: " + Backend.calls() + "; toast: "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return Backend.lastCall(method);
    }

    static boolean waitFor(String method) {
        call(method);
        return true;
    }

    /** Waits for a shown list dialog (an AlertDialog with items) other than the given one. */
    static Dialog listDialog() {
        // Waits for a showing AlertDialog that has a list. After the timeout this returns whatever
        // dialog() finds, which may be null.
        Backend.idleUntil(() -> dialog() instanceof androidx.appcompat.app.AlertDialog
                && ((androidx.appcompat.app.AlertDialog) dialog()).getListView() != null, 5000);
        return dialog();
    }

    /** All visible texts under a view, joined by new lines. */
    static String texts(View view) {
        // Views.texts does the traversal; the texts are separated by new lines.
        return Views.texts(view, "\n");
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
