package com.renbeza.employe.collection;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The logged-in state LoginActivity and MainActivity leave behind, and the steps the tests share. */
final class Session {

    private Session() {
    }

    /** Logs engineer e1 of site s1 in with the given sp_source and gives the server the data. */
    static void login(int source, JsonObject data) {
        Backend.url();
        Backend.data(data);
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        FusionField.setCurrentUser(app, gson.fromJson("{\"id\":\"u1\",\"source\":" + source + ",\"userType\":\"4\"}", User.class));
        FusionField.setCurrentEmploye(app, gson.fromJson("{\"id\":\"e1\",\"userId\":\"u1\",\"name\":\"张师傅\",\"siteId\":\"s1\"}", Employe.class));
        FusionField.setCurrentSite(app, gson.fromJson("{\"id\":\"s1\",\"province\":\"江苏省\",\"city\":\"南京市\",\"area\":\"玄武区\"}", Site.class));
        SharePref.getInstance().putInt("sp_source", source);
        // The platform's storage-manager check reads the first external storage directory.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts a screen; closeAll() destroys it, so its receivers and timers end with the test. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        OPENED.clear();
    }

    /** The site settings LoginActivity stores in "base.site_set". */
    static SharedPreferences.Editor siteSet() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("base.site_set", Context.MODE_PRIVATE).edit();
    }

    /** Runs the main looper until the app has had the server's answer to a method. */
    static void answered(String method) {
        Backend.idleUntil(() -> Backend.lastCall(method) != null, 5000);
        Backend.idleUntil(() -> false, 300);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the pager's fragment of the given class. */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The texts a list shows, row by row, joined by "|". */
    static String rows(RecyclerView list) {
        Backend.idleUntil(() -> false, 100);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(Views.texts(list.getChildAt(i), " ")).append('|');
        }
        return sb.toString();
    }

    /** Presses "ensure" on the latest select dialog. */
    static void ensure() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ensure).performClick();
    }

    /** Picks an item of the latest list dialog. */
    static void pick(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the plus of a photo row and answers the photo picker with one picture file. */
    static void pickPhoto(Activity activity, ViewGroup addPicLayout) throws Exception {
        addPicLayout.getChildAt(addPicLayout.getChildCount() - 1).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            // The person allows what the screen asks for.
            int[] granted = new int[asked.requestedPermissions.length];
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        answerPicker(activity);
    }

    /** Answers the photo picker the screen started with one picture file. */
    static void answerPicker(Activity activity) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File photo = File.createTempFile("voucher", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
    }
}
