package com.renbeza.employe.misc;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.User;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.tool.VolleyUtils;
import com.sf.common.util.SharePref;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The logged-in engineer as LoginActivity leaves him, server data for one test, and pictures of codes. */
final class Session {

    private Session() {
    }

    /** Logs the engineer in (site extra fields, e.g. "\"openCac\":\"1\","); returns empty server data. */
    static JsonObject login(String siteExtra) {
        Backend.url();
        // A new request queue for each test, so replies a previous test left behind don't hold
        // back this test's requests.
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
        FusionField.setCurrentSite(app, gson.fromJson("{" + siteExtra + "\"id\":\"s1\",\"name\":\"城东服务网点\"}", Site.class));
        JsonObject data = new JsonObject();
        data.add("methods", new JsonObject());
        return data;
    }

    static JsonObject login() {
        return login("");
    }

    /** The first view under root showing this text, or null. */
    static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static BitMatrix qr(String text, int size) {
        try {
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A 640x480 camera preview frame (its luminance plane, as the camera hands it over) with a
     * QR code of the text in its middle; null text gives an empty grey frame.
     */
    static byte[] frame(String text) {
        int width = 640;
        int height = 480;
        byte[] data = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 200);
        if (text != null) {
            BitMatrix code = qr(text, 100);
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    data[(top + y) * width + left + x] = (byte) (code.get(x, y) ? 0 : 255);
                }
            }
        }
        return data;
    }

    /** A PNG file in the app's cache folder showing a QR code of the text. */
    static File qrPicture(String text) {
        BitMatrix code = qr(text, 300);
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try {
            ImageIO.write(image, "png", file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
