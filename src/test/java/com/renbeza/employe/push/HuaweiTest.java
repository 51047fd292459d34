/*
 * Checks the Huawei entry points. A deep link, as HMS Core would start it, is parsed as an intent
 * URI and must resolve to an exported HuaweiMiddleWareActivity, which reads the intent URI inside
 * its custom JSON, starts the activity it names and finishes; with an empty custom value it starts
 * nothing and still finishes. On a device with the HUAWEI brand, MainActivity sends the HMS token
 * from the hms.token system property to the push back end along with the registration id and app
 * id. tearDown clears that property and stops the server.
 */
package com.renbeza.employe.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.HuaweiMiddleWareActivity;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.pushMessage.MyMessageListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import stubserver.PushServer;

/** The Huawei deep link, started by HMS Core, opens the in-app page it names; on a Huawei phone the HMS token reaches the push back end. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiTest {

    private PushServer server;

    @After
    public void tearDown() {
        // Cleared so the token does not reach later tests in the same JVM.
        System.clearProperty("hms.token");
        Push.stop(server);
    }

    @Test
    public void theDeepLinkFromHmsCoreOpensTheActivityItNames() throws Exception {
        // The custom JSON holds a second intent URI that names the in-app page to open.
        String custom = "{\"intent\":\"intent:#Intent;component=com.renbeza.employe/.ui.pushMessage.MyMessageListActivity;end\"}";
        // HMS Core, another app, parses the notice's intent URI and starts it: the system lets it only reach an exported activity
        Intent link = Intent.parseUri("intent:?custom=" + Uri.encode(custom)
                + "#Intent;component=com.renbeza.employe/.ui.HuaweiMiddleWareActivity;end", Intent.URI_INTENT_SCHEME);
        // Resolved through the package manager the way the system would, so the manifest decides
        // which activity answers.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertTrue(target.exported);
        // Builds whatever class the manifest resolves; asSubclass throws if it is not a
        // HuaweiMiddleWareActivity.
        HuaweiMiddleWareActivity middle = Robolectric.buildActivity(Class.forName(target.name).asSubclass(HuaweiMiddleWareActivity.class), link).setup().get();

        Intent opened = shadowOf(middle).getNextStartedActivity();
        assertEquals(MyMessageListActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(middle.isFinishing());
    }

    @Test
    public void aDeepLinkWithAnEmptyCustomOpensNothingAndCloses() throws Exception {
        // custom is present but empty, since '#' follows it at once.
        Intent link = Intent.parseUri("intent:?custom=#Intent;component=com.renbeza.employe/.ui.HuaweiMiddleWareActivity;end",
                Intent.URI_INTENT_SCHEME);
        HuaweiMiddleWareActivity middle = Robolectric.buildActivity(HuaweiMiddleWareActivity.class, link).setup().get();

        assertNull(shadowOf(middle).getNextStartedActivity());
        assertTrue(middle.isFinishing());
    }

    @Test
    public void theHmsTokenGoesToThePushBackEnd() {
        Backend.data(Push.login());
        server = Push.server();
        // The brand and token are set before setup, because MainActivity picks the token path when
        // it starts.
        ShadowBuild.setBrand("HUAWEI");
        System.setProperty("hms.token", "HW-TOKEN-1");
        Robolectric.buildActivity(MainActivity.class).setup();

        Backend.idleUntil(() -> Backend.lastCall("/push-admin/device/token") != null, 5000);
        JsonObject token = Backend.lastCall("/push-admin/device/token");
        assertNotNull(token);
        assertEquals("HW-TOKEN-1", token.get("token").getAsString());
        // The token goes out with the same registration id the push login uses.
        assertEquals("R1", token.get("registrationId").getAsString());
        assertEquals("employe", token.get("appId").getAsString());
    }
}
