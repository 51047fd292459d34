/*
 * Checks that opening MainActivity after login sends the device's push id to the app server
 * through user.savePush. The canned reply is added to the data before Backend gets it. The push
 * server is started only after that and stopped again after each test, so the saved id, type and
 * user id can be read back from the last user.savePush call.
 */
package com.renbeza.employe.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PushServer;

/** The push id the device registers with is saved on the app server for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private PushServer server;

    @After
    public void tearDown() {
        // Runs even when the test fails before Push.server is reached; in that case the server
        // field is still null.
        Push.stop(server);
    }

    @Test
    public void theRegistrationIdGoesToTheAppServer() {
        JsonObject data = Push.login();
        Backend.reply(data, "user.savePush", "{\"code\":\"100\",\"solution\":\"保存成功\"}");
        Backend.data(data);
        server = Push.server();
        Robolectric.buildActivity(MainActivity.class).setup();

        // The save happens after MainActivity setup rather than during it, so the test waits up to
        // 5000 ms for the call before reading its parameters.
        Backend.idleUntil(() -> Backend.lastCall("user.savePush") != null, 5000);
        JsonObject saved = Backend.lastCall("user.savePush");
        assertNotNull(saved);
        assertEquals("u1", saved.get("id").getAsString());
        assertEquals("0", saved.get("type").getAsString());
        assertEquals("R1", saved.get("sfRegisId").getAsString());
    }
}
