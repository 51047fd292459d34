/*
 * Starts MainActivity against a PushServer and reads the frames it received to check how the app
 * connects. A first connect sends a full handshake with the registration id and app id, then
 * heartbeats, and the device is registered with the backend; after the server drops, the app
 * reconnects with a fast connect that reuses the saved session. A saved session is stored through
 * SpUtils as sessionId and expire: if it is unexpired the app tries a fast connect first and falls
 * back to a full handshake on error, and if expired it goes straight to a full handshake. Each
 * test stops its server in tearDown.
 */
package com.renbeza.employe.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenralio.pushsdk.util.SpUtils;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PushServer;

/** MainActivity registers the device and keeps a connection to the push server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /**
     * Created in each test and stopped in tearDown.
     */
    private PushServer server;

    @After
    public void tearDown() {
        Push.stop(server);
    }

    @Test
    public void handshakesBeatsAndComesBackWithTheSavedSessionAfterTheServerDrops() throws Exception {
        Backend.data(Push.login());
        server = Push.server();
        Robolectric.buildActivity(MainActivity.class).setup();

        PushServer.Frame handshake = server.await("HANDSHAKE", 5000);
        // The received frames are the failure message, so a failed wait shows what did arrive.
        assertNotNull(server.received().toString(), handshake);
        assertEquals("R1", handshake.fields.get("registrationId"));
        assertEquals("employe", handshake.fields.get("appId"));
        assertNotNull(server.await("HEARTBEAT", 5000));
        assertEquals("device/register went out", "employe", Backend.lastCall("/push-admin/device/register").get("appId").getAsString());

        // Takes the only session the server holds; next() throws if the handshake created none.
        String session = server.sessions().keySet().iterator().next();
        // Clearing the frames makes the later HANDSHAKE count cover only what came after the drop.
        server.clearReceived();
        server.disconnectAll();
        // A longer wait than the first connect, because the app must notice the drop before it
        // reconnects.
        PushServer.Frame fast = server.await("FAST_CONNECT", 6000);
        assertNotNull(server.received().toString(), fast);
        assertEquals(session, fast.fields.get("sessionId"));
        assertEquals("R1", fast.fields.get("registrationId"));
        assertNotNull(server.await("HEARTBEAT", 3000));
        // Zero full handshakes after the drop, so the saved session alone was enough.
        assertEquals(0, server.count("HANDSHAKE"));
    }

    @Test
    public void anErrorToTheFastHandshakeFallsBackToAFullOne() throws Exception {
        Backend.data(Push.login());
        server = Push.server();
        // Expires an hour from now, so the app treats it as valid; the server does not know S-old,
        // which is the error this test needs.
        saveSession("S-old", System.currentTimeMillis() + 3600_000L);
        Robolectric.buildActivity(MainActivity.class).setup();

        assertNotNull(server.await("HANDSHAKE", 5000));
        assertEquals("S-old", server.received().get(0).fields.get("sessionId"));
        // The first frame is still the fast connect with the old id; the full handshake comes
        // after it.
        assertEquals("FAST_CONNECT", server.received().get(0).command);
        assertTrue(server.await("HEARTBEAT", 3000) != null);
        // The full handshake's session, S1, replaces S-old in storage.
        assertEquals("S1", SpUtils.get(RuntimeEnvironment.getApplication(), "sessionId", ""));
    }

    @Test
    public void anExpiredSessionGoesStraightToAFullHandshake() throws Exception {
        Backend.data(Push.login());
        server = Push.server();
        // The server would accept S-old for an hour, so only the locally stored expiry, already
        // past, decides to skip the fast connect.
        server.addSession("S-old", "R1", System.currentTimeMillis() + 3600_000L);
        saveSession("S-old", System.currentTimeMillis() - 1000);
        Robolectric.buildActivity(MainActivity.class).setup();

        assertNotNull(server.await("HANDSHAKE", 5000));
        assertEquals("HANDSHAKE", server.received().get(0).command);
        assertEquals(0, server.count("FAST_CONNECT"));
    }

    /**
     * Stores the session the same way the app reads it, with the expiry as epoch milliseconds in a
     * string.
     */
    private static void saveSession(String sessionId, long expire) {
        SpUtils.put(RuntimeEnvironment.getApplication(), "sessionId", sessionId);
        SpUtils.put(RuntimeEnvironment.getApplication(), "expire", "" + expire);
    }
}
