package com.renbeza.employe.push;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.User;
import com.renbeza.employe.support.Backend;
import com.sf.common.util.SharePref;

import org.robolectric.RuntimeEnvironment;

import stubserver.PushServer;

/** The logged-in engineer as LoginActivity leaves it, the push back end's data, and a push server stand-in per test. */
final class Push {

    private Push() {
    }

    /** Logs in, starts a push server the app will connect to, and returns the data: the device registers as R1. */
    static JsonObject login() {
        Backend.url();
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        FusionField.setCurrentUser(app, gson.fromJson("{\"id\":\"u1\",\"source\":0,\"userType\":\"4\"}", User.class));
        SharePref.getInstance().putInt("sp_source", 0);
        FusionField.setCurrentEmploye(app, gson.fromJson("{\"id\":\"e1\",\"userId\":\"u1\",\"name\":\"张师傅\","
                + "\"mobile\":\"13800000001\",\"siteId\":\"s1\",\"siteName\":\"城东服务网点\",\"type\":1}", Employe.class));
        FusionField.setCurrentSite(app, gson.fromJson("{\"id\":\"s1\",\"name\":\"城东服务网点\"}", Site.class));
        JsonObject data = new JsonObject();
        data.add("methods", new JsonObject());
        JsonObject files = new JsonObject();
        files.addProperty("/push-admin/device/register", "{\"registrationId\":\"R1\"}");
        data.add("files", files);
        return data;
    }

    static PushServer server() {
        try {
            PushServer server = new PushServer(0);
            System.setProperty("renbeza.push", server.address());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the app's push client and the server stand-in. */
    static void stop(PushServer server) {
        com.fenralio.pushsdk.PushManager.I().stopPushService();
        if (server != null) server.close();
        System.clearProperty("renbeza.push");
    }
}
