package com.renbeza.employe.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.User;
import com.renbeza.employe.R;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.support.Backend;
import com.sf.common.util.SharePref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The logged-in state LoginActivity leaves behind, and small steps the tests of this area share. */
final class Session {

    static final String EMPLOYE = "{\"id\":\"e1\",\"userId\":\"u1\",\"name\":\"张师傅\",\"mobile\":\"13800000001\","
            + "\"siteId\":\"s1\",\"siteName\":\"城东服务网点\",\"siteCode\":\"S001\",\"province\":\"江苏省\","
            + "\"city\":\"南京市\",\"area\":\"玄武区\",\"address\":\"中山路1号\",\"type\":1}";

    private Session() {
    }

    /** Logs the engineer in; extra holds employe fields that differ from the default. */
    static Context login(String extra) {
        Backend.url();
        Context app = RuntimeEnvironment.getApplication();
        JsonObject employe = JsonParser.parseString(EMPLOYE).getAsJsonObject();
        if (extra != null) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : JsonParser.parseString(extra).getAsJsonObject().entrySet()) {
                employe.add(e.getKey(), e.getValue());
            }
        }
        User user = new Gson().fromJson("{\"id\":\"u1\",\"source\":0,\"userType\":\"4\"}", User.class);
        FusionField.setCurrentUser(app, user);
        SharePref.getInstance().putInt("sp_source", user.getSource());
        FusionField.setCurrentEmploye(app, new Gson().fromJson(employe, Employe.class));
        return app;
    }

    static Context login() {
        return login(null);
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

    static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** Opens the main screen, goes to its "my" tab, clicks an entry there and opens the screen it starts. */
    static Activity fromMy(int id) {
        return fromTab(R.id.radio_my, id);
    }

    /** Opens the main screen (waiting for its site data), picks a tab, clicks an entry there and opens the screen it starts. */
    static Activity fromTab(int tab, int id) {
        MainActivity main = open(MainActivity.class);
        sent("site.getById");
        main.findViewById(tab).performClick();
        Backend.idleUntil(() -> main.findViewById(id) != null, 2000);
        main.findViewById(id).performClick();
        return follow(main);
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

    /** The row view at a position of a list, after laying the list out. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static int count(androidx.recyclerview.widget.RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks the first shown view under root whose text is the given one. */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Answers the activity's last startActivityForResult with RESULT_OK and the given data. */
    static Intent answer(Activity a, Intent data) {
        Intent asked = next(a);
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
        return asked;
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

    /** Picks an item of the list dialog on screen. */
    static void pick(int index) {
        Dialog d = dialog();
        android.widget.ListView list = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        shadowOf(list).performItemClick(index);
    }

    /** Lets the next click through the app's double-click guard (Utils.isFastClick). */
    static void slowClick() {
        try {
            java.lang.reflect.Field f = com.renbeza.employe.widget.Utils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits until the server has had a call of the method, and its reply has been handled. */
    static JsonObject sent(String method) {
        Backend.idleUntil(() -> Backend.lastCall(method) != null, 5000);
        Backend.idleUntil(() -> false, 300);
        return Backend.lastCall(method);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean waitToast(String text) {
        return Backend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
