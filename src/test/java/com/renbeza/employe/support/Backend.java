package com.renbeza.employe.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.renbeza.employe.R;
import com.renbeza.employe.tool.VolleyUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the back-end stand-in once per JVM, points the app at it through the "renbeza.server" setting,
 * gives it each test's data and reads back the calls the app made.
 */
public final class Backend {

    private Backend() {
    }

    public static synchronized String url() {
        String url = System.getProperty("renbeza.server");
        if (url == null) {
            try {
                url = new StubServer(0).url();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("renbeza.server", url);
        }
        return url;
    }

    /**
     * Replaces the server's data (and clears its recorded calls). The app's Volley queue and local broadcast manager
     * outlive a test, so they are dropped here: a reply that an earlier test left undelivered can't hold back this
     * test's calls, and earlier screens don't react to this test's broadcasts.
     */
    public static void data(JsonObject data) {
        VolleyUtils old = ReflectionHelpers.getStaticField(VolleyUtils.class, "instance");
        if (old != null) {
            RequestQueue queue = ReflectionHelpers.getField(old, "requestQueue");
            if (queue != null) queue.stop();
            ReflectionHelpers.setStaticField(VolleyUtils.class, "instance", null);
        }
        // screens of earlier tests must not hear this test's local broadcasts
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // FileProvider caches its roots, and each test has its own files directories
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        sounds();
        http("POST", "/__stub/data", data.toString());
    }

    /**
     * Gives the host's media player the app's raw sounds, as a device has them: without them
     * RingtoneManager.getRingtone(android.resource://…/raw/NAME) finds no media and returns null.
     * Robolectric forgets them after each test, so each test's data registers them again.
     */
    private static void sounds() {
        Context app = RuntimeEnvironment.getApplication();
        for (Field raw : R.raw.class.getFields()) {
            Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + raw.getName());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo());
        }
    }

    public static JsonObject file(String path) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets one method's reply in the given data. */
    public static JsonObject reply(JsonObject data, String method, String json) {
        if (!data.has("methods")) data.add("methods", new JsonObject());
        data.getAsJsonObject("methods").add(method, JsonParser.parseString(json));
        return data;
    }

    public static JsonArray calls() {
        return JsonParser.parseString(http("GET", "/__stub/calls", null)).getAsJsonArray();
    }

    /** The parameters of the last call of a method, or null. */
    public static JsonObject lastCall(String method) {
        JsonObject last = null;
        for (JsonElement c : calls()) {
            if (method.equals(c.getAsJsonObject().get("method").getAsString())) {
                last = c.getAsJsonObject().getAsJsonObject("params");
            }
        }
        return last;
    }

    /** Runs the main looper until the condition holds (replies arrive on Volley's own thread). */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    private static String http(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
