/*
 * Checks what MainActivity and the location service it starts do on a fresh start. A draft dated
 * four days back is deleted while one dated two days back survives, and a file in the cache folder
 * and one in a subfolder of the files folder are both removed. With location permissions the
 * activity starts LocationService, whose gps.add report carries the engineer, the site and the
 * position set in system properties; a service started with no position set sends no report. A
 * site with openCac set shows the central-air module. The helper main logs in with extra site
 * fields, makes site.getById answer with the same fields and builds the activity, and clear resets
 * the properties and destroys any service a test built.
 */
package com.renbeza.employe.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.db.OrderFeedBackDaoOpe;
import com.renbeza.employe.db.entity.OrderFeedBack;
import com.renbeza.employe.service.LocationService;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;

import io.dcloud.feature.sdk.DCUniMPSDK;

/**
 * What MainActivity does at every start: old feedback drafts deleted and the cache and files
 * folders wiped, the location service reporting the engineer's position, and the
 * central-air mini program on Home when the site has it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    /**
     * One day in milliseconds; drafts are dated against the current time, so their ages hold
     * whenever the test runs.
     */
    private static final long DAY = 24 * 3600_000L;

    /**
     * Kept in a field so clear() can destroy the service even after a failed assertion.
     */
    private ServiceController<LocationService> service;

    @After
    public void clear() {
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lng");
        // Both properties are removed and the service destroyed, so the next test starts without
        // them.
        if (service != null) service.destroy();
    }

    /** Logs in (site fields as JSON, e.g. "\"openCac\":\"1\",") and opens the main screen. */
    private static MainActivity main(String siteExtra) {
        Session.login(siteExtra);
        JsonObject data = Backend.file("stubs/data/start.json");
        // The site reply carries the same extra fields as the logged-in site, so the site the
        // activity fetches agrees with the one set at login; the reply is added before the data is
        // handed to Backend.data.
        Backend.reply(data, "site.getById", "{\"code\":\"100\",\"result\":{" + siteExtra + "\"id\":\"s1\",\"name\":\"城东服务网点\"}}");
        Backend.data(data);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static OrderFeedBack draft(String orderId, long date) {
        OrderFeedBack f = new OrderFeedBack();
        f.setOrderId(orderId);
        f.setFeedback("草稿" + orderId);
        f.setDate(date);
        return f;
    }

    @Test
    public void theStartDeletesOldDraftsAndWipesTheFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Four days against two: the test expects the older draft deleted and the newer kept, so
        // the cut-off lies between those ages.
        OrderFeedBackDaoOpe.insert(draft("old", now - 4 * DAY));
        OrderFeedBackDaoOpe.insert(draft("recent", now - 2 * DAY));
        File cached = new File(app.getCacheDir(), "page.html");
        File kept = new File(new File(app.getFilesDir(), "unimp"), "app.json");
        // The subfolder has to exist before the FileWriter can open a file inside it.
        kept.getParentFile().mkdirs();
        try (FileWriter a = new FileWriter(cached); FileWriter b = new FileWriter(kept)) {
            a.write("<html/>");
            b.write("{}");
        }

        main("");
        // The deletion may finish after setup returns, so the test polls for it instead of
        // asserting at once.
        Backend.idleUntil(() -> OrderFeedBackDaoOpe.query("old") == null, 5000);
        assertNull(OrderFeedBackDaoOpe.query("old"));
        assertEquals("草稿recent", OrderFeedBackDaoOpe.query("recent").getFeedback());
        assertFalse(cached.exists());
        // The file inside a subfolder of the files folder is gone too, so the wipe reaches nested
        // content.
        assertFalse(kept.exists());
        // The surviving draft is deleted here so it does not stay in the database after this test.
        OrderFeedBackDaoOpe.deleteByOrderId("recent");
    }

    @Test
    public void theLocationServiceReportsThePosition() {
        // With fine and background location granted before start-up, the next service the
        // application saw started must be LocationService.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        main("");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());

        System.setProperty("stub.location.lat", "32.0415");
        System.setProperty("stub.location.lng", "118.7781");
        // The service is built from the very intent the activity started, then created and given
        // one start command; its gps.add request is awaited, not read at once.
        service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        Backend.idleUntil(() -> Backend.lastCall("gps.add") != null, 5000);
        JsonObject gps = Backend.lastCall("gps.add");
        assertNotNull(gps);
        assertEquals("e1", gps.get("roleId").getAsString());
        assertEquals("s1", gps.get("siteId").getAsString());
        // Latitude and longitude must equal the two properties set above, and roleId and siteId
        // the logged-in e1 and s1.
        assertEquals("32.0415", gps.get("latitude").getAsString());
        assertEquals("118.7781", gps.get("longitude").getAsString());
        // The running service must have put up a foreground notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void aFailedLocationSendsNothing() {
        // No location properties are set and the service is started without the activity's intent;
        // within a second no gps.add may appear.
        Backend.data(Session.login());
        service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // This wait is expected to run out; it only gives a late request time to show up.
        Backend.idleUntil(() -> Backend.lastCall("gps.add") != null, 1000);
        assertNull(Backend.lastCall("gps.add"));
    }

    @Test
    public void theCentralAirMiniProgramOpensFromHome() {
        // The site field openCac set to "1" is what this test expects to make the module visible
        // once start-up data has arrived.
        MainActivity main = main("\"openCac\":\"1\",");
        View module = main.findViewById(R.id.central_air_module);
        Backend.idleUntil(module::isShown, 5000);
        assertTrue(module.isShown());
        main.findViewById(R.id.central_air_in_service).performClick();
        // Clicking the in-service button must leave the SDK's running app id equal to the value
        // the module is set up with.
        assertEquals("__UNI__CENTRAL_AIR_APP_ID", DCUniMPSDK.getInstance().getRunningAppid());
    }
}
