package com.renbeza.employe.youfu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.User;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.tool.VolleyUtils;
import com.renbeza.employe.ui.MainActivity;
import com.sf.common.util.SharePref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The logged-in engineer as LoginActivity leaves it, the server's data, and the steps the tests share. */
final class Session {

    private Session() {
    }

    /** Logs the engineer in (site s1, employe e1) and gives the server the method/reply pairs. */
    static Context login(String... methodAndReply) {
        Backend.url();
        // A new request queue for each test, so replies a test left undelivered hold back nothing.
        VolleyUtils old = ReflectionHelpers.getStaticField(VolleyUtils.class, "instance");
        if (old != null) {
            RequestQueue queue = ReflectionHelpers.getField(old, "requestQueue");
            if (queue != null) queue.stop();
            ReflectionHelpers.setStaticField(VolleyUtils.class, "instance", null);
        }
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        FusionField.setCurrentUser(app, gson.fromJson("{\"id\":\"u1\",\"source\":0,\"userType\":\"4\"}", User.class));
        SharePref.getInstance().putInt("sp_source", 0);
        FusionField.setCurrentEmploye(app, gson.fromJson("{\"id\":\"e1\",\"userId\":\"u1\",\"name\":\"张师傅\","
                + "\"mobile\":\"13800000001\",\"siteId\":\"s1\",\"siteName\":\"城东服务网点\",\"type\":1}", Employe.class));
        FusionField.setCurrentSite(app, gson.fromJson("{\"id\":\"s1\",\"name\":\"城东服务网点\"}", Site.class));
        serve(methodAndReply);
        return app;
    }

    /** Sets the server's data: pairs of method name and reply JSON. */
    static JsonObject serve(String... methodAndReply) {
        JsonObject data = new JsonObject();
        data.add("methods", new JsonObject());
        for (int i = 0; i < methodAndReply.length; i += 2) {
            Backend.reply(data, methodAndReply[i], methodAndReply[i + 1]);
        }
        Backend.data(data);
        return data;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen's home tab with the Youfu block switched on (youfu.getSiteSetting). */
    static MainActivity home() {
        MainActivity main = open(MainActivity.class, null);
        View youfu = main.findViewById(R.id.ll_youfu);
        Backend.idleUntil(() -> youfu.getVisibility() == View.VISIBLE, 5000);
        return main;
    }

    /** Clicks an entry of the home tab's Youfu block and opens the screen it starts. */
    static Activity fromHome(int id) {
        MainActivity main = home();
        main.findViewById(id).performClick();
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(main).peekNextStartedActivity() != null, 5000);
        return follow(main);
    }

    /** The switch-on reply home() needs, to add to login(). */
    static final String[] YOUFU_ON = {"youfu.getSiteSetting", "{\"code\":\"100\",\"result\":{\"youfuFlag\":1,\"baseVersion\":0}}"};

    static String[] with(String[] a, String... b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** Opens the screen the given one started last. */
    static Activity follow(Activity from) {
        Intent intent = next(from);
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Answers the activity's last startActivityForResult with RESULT_OK and the given data. */
    static Intent answer(Activity a, Intent data) {
        Intent asked = next(a);
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
        return asked;
    }

    /** The row view at a position of a list, after laying the list out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Waits until the list shows at least n rows of data (headers count, an empty view or footer does not). */
    static RecyclerView rows(Activity a, int id, int n) {
        RecyclerView list = a.findViewById(id);
        Backend.idleUntil(() -> dataRows(list) >= n, 5000);
        return list;
    }

    private static int dataRows(RecyclerView list) {
        if (list.getAdapter() instanceof BaseQuickAdapter) {
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            return adapter.getData().size() + adapter.getHeaderLayoutCount();
        }
        return count(list);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits until the server has had a call of the method, and its reply has been handled. */
    static JsonObject sent(String method) {
        Backend.idleUntil(() -> Backend.lastCall(method) != null, 5000);
        Backend.idleUntil(() -> false, 300);
        return Backend.lastCall(method);
    }

    /** How many calls of the method the server has had. */
    static int calls(String method) {
        int n = 0;
        for (com.google.gson.JsonElement c : Backend.calls()) {
            if (method.equals(c.getAsJsonObject().get("method").getAsString())) n++;
        }
        return n;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean waitToast(String text) {
        return Backend.idleUntil(() -> ShadowToast.showedToast(text), 5000);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until a dialog holding the given view is on screen. */
    static Dialog dialogWith(int id) {
        Backend.idleUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null, 5000);
        return dialog();
    }

    /** A picked photo, as the photo picker hands it back. */
    static Intent photo() {
        try {
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            java.util.ArrayList<String> paths = new java.util.ArrayList<>();
            paths.add(file.getPath());
            return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
