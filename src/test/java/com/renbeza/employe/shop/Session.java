package com.renbeza.employe.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.User;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.support.Views;
import com.sf.common.util.SharePref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The logged-in state LoginActivity leaves behind (source 0: the shop tab shows), shop data and screen helpers. */
final class Session {

    /** A goods item as the goods lists send it: own stock 3 received and 2 self-bought. */
    static final String GOOD = "{\"id\":\"g1\",\"name\":\"净水滤芯\",\"brand\":\"美的\",\"category\":\"净水器\",\"model\":\"MRC-1\","
            + "\"number\":\"G001\",\"icon\":\"goods/g1.jpg\",\"customerPrice\":199.0,\"rebateFlag\":\"1\",\"rebatePrice\":179.0,"
            + "\"goodSelfFlag\":0,\"stocks\":20,\"estocks\":3,\"zgStocks\":2,\"unit\":\"个\",\"description\":\"原装滤芯\"}";
    static final String GOOD2 = "{\"id\":\"g2\",\"name\":\"空调挂架\",\"brand\":\"海尔\",\"category\":\"空调配件\",\"model\":\"KJ-2\","
            + "\"number\":\"G002\",\"icon\":\"goods/g2.jpg\",\"customerPrice\":80.0,\"rebateFlag\":\"0\",\"rebatePrice\":0,"
            + "\"goodSelfFlag\":0,\"stocks\":10,\"estocks\":5,\"zgStocks\":0,\"unit\":\"套\"}";
    /** The engineer's stock of GOOD. */
    static final String OWN = "{\"id\":\"o1\",\"good\":" + GOOD + ",\"goodNumber\":\"G001\",\"employeId\":\"e1\",\"stocks\":3,\"zgStocks\":2}";
    static final String OWN2 = "{\"id\":\"o2\",\"good\":" + GOOD2 + ",\"goodNumber\":\"G002\",\"employeId\":\"e1\",\"stocks\":5,\"zgStocks\":0}";
    /** A goods order waiting for payment: received stock, status 4, nothing collected. */
    static final String ORDER = "{\"id\":\"so1\",\"number\":\"SO001\",\"status\":\"4\",\"outstockType\":\"0\",\"customerName\":\"王先生\","
            + "\"customerContact\":\"13900000001\",\"customerAddress\":\"江苏省南京市玄武区中山路1号\",\"placingName\":\"张师傅\",\"placingOrderBy\":\"u1\","
            + "\"placingOrderTime\":\"2024-05-01 10:00:00\",\"purchaseNum\":2,\"realAmount\":358.0,\"collectionMoney\":0,\"collectionsFlag\":\"0\","
            + "\"goodsDetails\":[{\"goodId\":\"g1\",\"goodName\":\"净水滤芯\",\"goodBrand\":\"美的\",\"goodCategory\":\"净水器\",\"goodIcon\":\"goods/g1.jpg\","
            + "\"purchaseNum\":2,\"goodAmount\":358.0,\"realAmount\":358.0}]}";

    private Session() {
    }

    /** Logs engineer e1 of site s1 in with sp_source 0 and gives the server the data. */
    static void login(JsonObject data) {
        Backend.url();
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        FusionField.setCurrentUser(app, gson.fromJson("{\"id\":\"u1\",\"source\":0,\"userType\":\"4\"}", User.class));
        FusionField.setCurrentEmploye(app, gson.fromJson("{\"id\":\"e1\",\"userId\":\"u1\",\"name\":\"张师傅\",\"mobile\":\"13800000001\","
                + "\"siteId\":\"s1\",\"siteName\":\"城东服务网点\",\"type\":1}", Employe.class));
        FusionField.setCurrentSite(app, gson.fromJson("{\"id\":\"s1\",\"name\":\"城东服务网点\",\"province\":\"江苏省\",\"city\":\"南京市\","
                + "\"area\":\"玄武区\",\"wxCode\":\"qr/wx.png\",\"aliCode\":\"qr/ali.png\"}", Site.class));
        SharePref.getInstance().putInt("sp_source", 0);
        Backend.data(data);
    }

    /** One reply per method: method, reply, method, reply … */
    static JsonObject data(String... methodsAndReplies) {
        JsonObject data = new JsonObject();
        for (int i = 0; i + 1 < methodsAndReplies.length; i += 2) {
            Backend.reply(data, methodsAndReplies[i], methodsAndReplies[i + 1]);
        }
        return data;
    }

    static String list(String... items) {
        return "{\"code\":\"100\",\"count\":" + items.length + ",\"results\":[" + String.join(",", items) + "]}";
    }

    /** A paged list: the items on page 1, nothing on later pages. */
    static String page1(String... items) {
        return "{\"$by\":\"pageNo\",\"1\":" + list(items) + ",\"*\":{\"code\":\"100\",\"count\":0,\"results\":[]}}";
    }

    static String result(String item) {
        return "{\"code\":\"100\",\"result\":" + item + "}";
    }

    static String error(String solution) {
        return "{\"code\":\"101\",\"solution\":\"" + solution + "\"}";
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

    static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Runs the looper until the screen shows the text (or ~5 s pass). */
    static boolean shows(Activity activity, String text) {
        boolean shown = Backend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return screen(activity).contains(text);
        }, 5000);
        if (!shown) System.out.println("not on screen: " + text + "\n" + screen(activity));
        return shown;
    }

    /** Runs the looper until the app has called the method (or ~5 s pass); returns its parameters. */
    static JsonObject sent(String method) {
        Backend.idleUntil(() -> Backend.lastCall(method) != null, 5000);
        Backend.idleUntil(() -> false, 100);
        return Backend.lastCall(method);
    }

    /** Taps the visible view showing the text, or the nearest clickable view holding it. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("not on screen: " + text + "\n" + texts(root));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The latest dialog's content, while it shows. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
