package com.renbeza.employe.fitting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.User;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.support.Views;
import com.sf.common.util.SharePref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The logged-in state LoginActivity leaves behind, and small screen helpers for the fitting tests. */
final class Session {

    private Session() {
    }

    /** Logs engineer e1 of site s1 in (sp_source as given) and gives the server the data. */
    static void login(int source, JsonObject data) {
        Backend.url();
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        User user = gson.fromJson("{\"id\":\"u1\",\"source\":" + source + ",\"userType\":\"4\"}", User.class);
        Employe employe = gson.fromJson("{\"id\":\"e1\",\"userId\":\"u1\",\"name\":\"张师傅\",\"mobile\":\"13800000001\","
                + "\"siteId\":\"s1\",\"siteName\":\"城东服务网点\",\"type\":1}", Employe.class);
        FusionField.setCurrentUser(app, user);
        FusionField.setCurrentEmploye(app, employe);
        FusionField.setCurrentSite(app, gson.fromJson("{\"id\":\"s1\",\"name\":\"城东服务网点\"}", Site.class));
        SharePref.getInstance().putInt("sp_source", source);
        Backend.data(data);
    }

    static JsonObject data() {
        return new JsonObject();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent == null) intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The visible texts under a view, joined by new lines. */
    static String texts(View view) {
        return Views.texts(view, "\n");
    }

    /** The first view of the type under the root (depth first), or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Presses the "ensure" button of the dialog on top. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until the latest toast has the text (or ~5 s pass). */
    static boolean toast(String text) {
        return Backend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Opens the activity the given one started (asserting it is of the type), as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return start(type, intent);
    }

    /** Hands a finished activity's result back to the one that started it for result. */
    static void result(Activity caller, Activity finished) {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Runs the looper until the screen shows the text; fails with what it shows after ~5 s. */
    static void expect(Activity activity, String text) {
        if (!shows(activity, text)) {
            throw new AssertionError("\"" + text + "\" not on " + activity.getClass().getSimpleName() + ":\n" + screen(activity)
                    + "\ntoast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the looper until the screen shows the text (or ~5 s pass). */
    static boolean shows(Activity activity, String text) {
        return Backend.idleUntil(() -> screen(activity).contains(text), 5000);
    }

    /** Taps the "+" of a photo strip, allows storage access if asked, and picks one picture file. */
    static void pickPhoto(Activity activity, ViewGroup addPicLayout) throws Exception {
        addPicLayout.getChildAt(addPicLayout.getChildCount() - 1).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File photo = File.createTempFile("part", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
