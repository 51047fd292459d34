/*
 * Connects MainActivity to a PushServer before each test, then sends raw push payloads through it
 * and checks what the app does with them. Notifications are read back through the
 * NotificationManager, their tap targets through the intents saved in their PendingIntents, and
 * delivery through the status update call to the backend. shown(count) waits until that many are
 * posted and returns the newest. nextActionType selects the tap action: 3 views a URL, 2 starts
 * the launcher, 4 opens an intent URI, and 1 reads a JSON parameter that either opens a web page
 * or starts a mini-program.
 */
package com.renbeza.employe.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.google.gson.JsonObject;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.pushMessage.MyMessageListActivity;
import com.renbeza.employe.ui.register.SplashActivity;
import com.renbeza.employe.ui.shop.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.dcloud.feature.sdk.DCUniMPSDK;

import stubserver.PushServer;

/** A push becomes a notification, its delivery is reported, and a tap opens what it says. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private PushServer server;
    /**
     * Looked up after the activity is set up, and shared by shown() and the channel checks.
     */
    private NotificationManager manager;

    @Before
    public void connect() throws Exception {
        JsonObject data = Push.login();
        Backend.reply(data, "user.savePush", "{\"code\":\"100\",\"solution\":\"保存成功\"}");
        Backend.data(data);
        server = Push.server();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the handshake ensures the pushes in the tests go to a connected client.
        assertNotNull(server.await("HANDSHAKE", 5000));
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        Push.stop(server);
    }

    /** Waits for the count of notifications and returns the newest: MessageCenter numbers them as it posts them. */
    private Notification shown(int count) {
        // Counts from the shadow but then asserts the exact number of active ones, so an extra or
        // a cancelled notification fails the test.
        Backend.idleUntil(() -> shadowOf(manager).getAllNotifications().size() >= count, 5000);
        List<StatusBarNotification> all = Arrays.asList(manager.getActiveNotifications());
        assertEquals(count, all.size());
        // With three posted, this returns the one with the largest id.
        return Collections.max(all, Comparator.comparingInt(StatusBarNotification::getId)).getNotification();
    }

    @Test
    public void aPushIsShownWithSoundAndItsTapOpensTheUrlTheLauncherOrAnInAppPage() {
        // push returns false if the server could not deliver, so the first push is asserted.
        assertTrue(server.push("{\"messageId\":\"M1\",\"messageType\":1,\"title\":\"新工单\",\"description\":\"您有一个新的安装工单\","
                + "\"alertType\":1,\"nextActionType\":3,\"nextActionParam\":\"http://service.example/notice/1\"}"));
        Notification web = shown(1);
        assertEquals("新工单", web.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一个新的安装工单", web.extras.getString(Notification.EXTRA_TEXT));
        // From Android O the sound is the channel's: the default notification sound at high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(web.getChannelId()).getImportance());
        assertNotNull(manager.getNotificationChannel(web.getChannelId()).getSound());
        // Reads the intent inside the PendingIntent without sending it.
        Intent open = shadowOf(web.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://service.example/notice/1", open.getDataString());
        Backend.idleUntil(() -> Backend.lastCall("/push-admin/push/status/update") != null, 5000);
        JsonObject delivered = Backend.lastCall("/push-admin/push/status/update");
        assertEquals("M1", delivered.get("messageId").getAsString());
        assertEquals("R1", delivered.get("registrationId").getAsString());
        // The delivery report names the message, the registration id and type 1.
        assertEquals("1", delivered.get("type").getAsString());

        server.push("{\"messageId\":\"M2\",\"messageType\":1,\"title\":\"提醒\",\"description\":\"打开应用\",\"nextActionType\":2}");
        Intent launcher = shadowOf(shown(2).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        server.push("{\"messageId\":\"M3\",\"messageType\":1,\"title\":\"消息\",\"description\":\"查看我的消息\",\"nextActionType\":4,"
                + "\"nextActionParam\":\"intent:#Intent;component=com.renbeza.employe/.ui.pushMessage.MyMessageListActivity;end\"}");
        // This PendingIntent wraps several intents; the named page is the last one and any before
        // it sit below it in the back stack.
        Intent[] page = shadowOf(shown(3).contentIntent).getSavedIntents();
        assertEquals(MyMessageListActivity.class.getName(), page[page.length - 1].getComponent().getClassName());
    }

    @Test
    public void aPushThatIsNotJsonIsNotShown() {
        // Not JSON, so no notification; the exact count of one below proves it was dropped, not
        // merely shown later.
        server.push("新工单：您有一个新的安装工单");
        // This one has no alert type or next action and is still shown.
        server.push("{\"messageId\":\"M4\",\"messageType\":1,\"title\":\"新工单\",\"description\":\"您有一个新的安装工单\"}");
        assertEquals("新工单", shown(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aPushWithTheAppsOwnToneIsShownAndItsTapOpensThePageItNames() throws Exception {
        server.push("{\"messageId\":\"M6\",\"messageType\":1,\"title\":\"新工单\",\"description\":\"您有一个新的维修工单\",\"alertType\":1,"
                + "\"alertParam\":\"order_tip\",\"nextActionType\":4,"
                + "\"nextActionParam\":\"intent:#Intent;component=com.renbeza.employe/.ui.pushMessage.MyMessageListActivity;end\"}");
        Notification notification = shown(1);
        assertEquals("新工单", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一个新的维修工单", notification.extras.getString(Notification.EXTRA_TEXT));
        Application app = RuntimeEnvironment.getApplication();
        // Here the PendingIntent is actually sent, so the check is on what the application starts.
        notification.contentIntent.send();
        Backend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MyMessageListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void eachNotificationsTapOpensItsOwnPage() throws Exception {
        // Clears the SDK's static instance field before the pushes, so the running app id is
        // checked without state from earlier tests.
        ReflectionHelpers.setStaticField(DCUniMPSDK.class, "instance", null);
        server.push("{\"messageId\":\"M5\",\"messageType\":1,\"title\":\"服务监督\",\"description\":\"您有一条服务监督\",\"nextActionType\":1,"
                + "\"nextActionParam\":\"{\\\"intent\\\":\\\"intent:#Intent;component=com.renbeza.employe/.ui.shop.WebViewActivity;end\\\",\\\"p\\\":\\\"e1\\\"}\"}");
        Notification supervision = shown(1);
        server.push("{\"messageId\":\"M7\",\"messageType\":1,\"title\":\"中联\",\"description\":\"您有一条中联通知\",\"nextActionType\":1,"
                + "\"nextActionParam\":\"{\\\"noticeType\\\":\\\"zhonglian\\\",\\\"pageUrl\\\":\\\"pages/notice/index\\\"}\"}");
        Notification zhonglian = shown(2);
        Application app = RuntimeEnvironment.getApplication();
        // The first notification is tapped after the second is posted; if both shared one
        // PendingIntent, the later extras would replace the earlier ones and this would open the
        // wrong page.
        supervision.contentIntent.send();
        Backend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The notification title is passed on as the page title.
        assertEquals("服务监督", opened.getStringExtra("title"));
        assertEquals("http://service.example/wxweb/news/serviceSupervision?employeId=e1", opened.getStringExtra("url"));
        // Opening the web page starts no mini-program.
        assertNull(DCUniMPSDK.getInstance().getRunningAppid());

        zhonglian.contentIntent.send();
        Backend.idleUntil(() -> DCUniMPSDK.getInstance().getRunningAppid() != null, 5000);
        // The second tap starts the mini-program with the expected app id.
        assertEquals("__UNI__APPID", DCUniMPSDK.getInstance().getRunningAppid());
        // That tap starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
