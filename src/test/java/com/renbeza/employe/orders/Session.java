/*
 * Sets up the app state a logged-in engineer would have, for the order tests in this package. It
 * also gives them helpers for laying out list rows, finding views by text, picking dialog items
 * and building order JSON. login resets the process-wide state and returns an empty data set for
 * Backend.reply to fill before Backend.data installs it. order produces the JSON order that the
 * tests edit with string replacements before using it as a list reply.
 */
package com.renbeza.employe.orders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.User;
import com.renbeza.employe.support.Backend;
import com.sf.common.util.SharePref;

import org.robolectric.RuntimeEnvironment;

/** The logged-in engineer as LoginActivity leaves it, and a fresh server data set for one test. */
final class Session {

    private Session() {
    }

    /**
     * Stores the user, a source of 0 in shared preferences, the engineer and the site. It also
     * empties the cached lists so that no earlier test's values remain, and returns a data set
     * whose "methods" object starts empty.
     */
    static JsonObject login() {
        Backend.url();
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        FusionField.setCurrentUser(app, gson.fromJson("{\"id\":\"u1\",\"source\":0,\"userType\":\"4\"}", User.class));
        SharePref.getInstance().putInt("sp_source", 0);
        employe("");
        // the lists the app keeps for the whole process (filled from the server on first use)
        FusionField.serviceTypeList.clear();
        FusionField.serviceModeList.clear();
        FusionField.categoryList.clear();
        FusionField.categoryIdList.clear();
        FusionField.promiseLimitList.clear();
        FusionField.mallNameList.clear();
        FusionField.customerTypeList.clear();
        FusionField.siteOrderOriginList.clear();
        FusionField.setCurrentSite(app, gson.fromJson("{\"id\":\"s1\",\"name\":\"城东服务网点\"}", Site.class));
        JsonObject data = new JsonObject();
        data.add("methods", new JsonObject());
        return data;
    }

    /** The logged-in engineer, with extra JSON fields (e.g. "\"mapFlag\":1,"). */
    static void employe(String extra) {
        // The extra text is spliced right after the opening brace, so it must be empty or end with
        // a comma.
        FusionField.setCurrentEmploye(RuntimeEnvironment.getApplication(), new Gson().fromJson("{" + extra
                + "\"id\":\"e1\",\"userId\":\"u1\",\"name\":\"张师傅\",\"mobile\":\"13800000001\",\"siteId\":\"s1\","
                + "\"siteName\":\"城东服务网点\",\"type\":1}", Employe.class));
    }

    /** The row of a list at a position, laid out so its child views can be clicked. */
    static View row(RecyclerView list, int position) {
        // View holders exist only for laid-out rows, so a position below the 4000-pixel height
        // gives null here and a NullPointerException.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layout(RecyclerView list) {
        // Measures and lays out the list at an exact 1080 by 4000 pixels, so rows get views
        // without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Picks an item of the list dialog on screen. */
    static void pick(int which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog may come from either AlertDialog class, and any other dialog fails the
        // cast.
        android.widget.ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        // The item is clicked with no view, using which as both the position and the id.
        list.performItemClick(null, which, which);
    }

    /** The first view under root showing this text, or null. */
    static TextView find(View view, String text) {
        // Walks the tree depth first and returns the first exact text match, so a view higher up
        // or earlier in the tree wins over later ones.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(android.app.Activity activity, int id) {
        // Fails with ClassCastException when the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** An order as the lists send it. */
    static String order(String id, String dispatchStatus, String promiseFlag) {
        // For id "12" this gives dispatchId "d12", number "GD12", customer "李12", a mobile ending
        // in the id's last digit and a street number of 12. The engineer is always "e1".
        return "{\"id\":\"" + id + "\",\"dispatchId\":\"d" + id + "\",\"number\":\"GD" + id + "\",\"dispatchStatus\":\""
                + dispatchStatus + "\",\"promiseFlag\":\"" + promiseFlag + "\",\"customerName\":\"李" + id
                + "\",\"customerMobile\":\"1390000000" + id.charAt(id.length() - 1) + "\",\"customerAddress\":\"中山路" + id
                + "号\",\"customerProvince\":\"江苏省\",\"customerCity\":\"南京市\",\"customerArea\":\"玄武区\","
                + "\"serviceType\":\"安装\",\"applianceCategory\":\"空调\",\"applianceBrand\":\"格力\",\"repairTime\":\"2024-05-01 10:00:00\","
                + "\"dispatchTime\":\"2024-05-01 11:00:00\",\"employeName\":\"张师傅\",\"employeId\":\"e1\"}";
    }
}
