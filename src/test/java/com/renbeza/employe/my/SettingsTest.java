/*
 * Drives the settings screen from the "my" tab: the version check and info pages, the web and scan
 * pages, clearing data, the suggestion form, password change and logout. setUp logs in, stores a
 * login name, serves the update, suggestion and password replies, and opens settings. Each test
 * then follows the intents settings starts or the dialogs it shows, and asserts on the calls sent
 * and on the toasts.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.my.ApkInfoActivity;
import com.renbeza.employe.ui.my.ApplicationSetActivity;
import com.renbeza.employe.ui.my.ScanCodeActivity;
import com.renbeza.employe.ui.register.LoginActivity;
import com.sf.common.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out and the settings, from the "my" tab's settings entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Activity settings;

    @Before
    public void setUp() {
        Context app = login();
        // A login name is stored so that logOut can check it is removed.
        app.getSharedPreferences("base.login_account", Context.MODE_PRIVATE).edit().putString("loginName", "engineer").commit();
        // The update reply carries version 2.0, which the popup shows as "V2.0", and the info text
        // that ApkInfoActivity displays.
        serve("common.userApkUpdate", "{\"code\":\"100\",\"result\":{\"content\":\"修复若干问题\",\"info\":\"v2.0 新增考勤\",\"updateFlag\":0,\"url\":\"http://127.0.0.1/a.apk\",\"version\":\"2.0\"}}",
                "suggest.add", "{\"code\":\"100\",\"solution\":\"ok\"}",
                "user.modifyPWD", "{\"code\":\"100\",\"solution\":\"修改成功\"}");
        settings = fromMy(R.id.application_set);
        assertTrue(settings instanceof ApplicationSetActivity);
    }

    @Test
    public void versionAndPages() {
        click(settings, R.id.check_version);
        sent("common.userApkUpdate");
        // The update prompt is a PopupWindow, read from the application shadow rather than as a
        // dialog.
        PopupWindow update = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("有新版本了！\nV2.0", text(update.getContentView(), R.id.tvNewVersionTip));
        click(settings, R.id.apk_info);
        Activity info = follow(settings);
        assertTrue(info instanceof ApkInfoActivity);
        // The info page makes its own userApkUpdate call, so the test waits again before reading
        // its text.
        sent("common.userApkUpdate");
        assertEquals("v2.0 新增考勤", text(info, R.id.info));

        click(settings, R.id.protocol);
        // The web pages are checked only by their mTitle extra, without building the activity.
        Intent web = next(settings);
        assertEquals("隐私政策", web.getStringExtra("mTitle"));
        click(settings, R.id.user_protocol);
        assertEquals("用户使用协议", next(settings).getStringExtra("mTitle"));
        click(settings, R.id.scan_download);
        assertTrue(follow(settings) instanceof ScanCodeActivity);

        click(settings, R.id.clean_data);
        // The clear-data step needs its confirm dialog accepted before the size text changes to
        // "0K".
        dialog().findViewById(R.id.ensure).performClick();
        assertEquals("0K", text(settings, R.id.data));
    }

    @Test
    public void suggestion() {
        click(settings, R.id.suggest_feed);
        Activity feed = follow(settings);
        // An empty suggestion is refused with a toast.
        click(feed, R.id.sure);
        assertEquals("请输入您的意见", toast());
        type(feed, R.id.suggest, "希望增加夜间模式");
        type(feed, R.id.mobile, "13800000001");
        click(feed, R.id.sure);
        assertEquals("希望增加夜间模式", sent("suggest.add").get("suggest").getAsString());
        // userId comes from the logged-in user, u1.
        assertEquals("u1", Backend.lastCall("suggest.add").get("userId").getAsString());
        Dialog done = dialog();
        assertEquals("您的意见反馈成功，感谢您对我们的关心和支持！", text(done.getWindow().getDecorView(), R.id.content));
    }

    @Test
    public void changePassword() {
        click(settings, R.id.modify_password);
        Activity modify = follow(settings);
        type(modify, R.id.password, "123456");
        type(modify, R.id.new_password, "abc123");
        type(modify, R.id.confirm_password, "abc124");
        click(modify, R.id.sure);
        // A confirmation that differs by one character from the new password is caught on the
        // screen.
        assertEquals("两次输入密码不一致", toast());
        type(modify, R.id.confirm_password, "abc123");
        click(modify, R.id.sure);
        // Both old and new passwords are sent as MD5 hashes from MD5Util, not as plain text.
        assertEquals(MD5Util.getMD5String("123456"), sent("user.modifyPWD").get("oldPassword").getAsString());
        assertEquals(MD5Util.getMD5String("abc123"), Backend.lastCall("user.modifyPWD").get("newPassword").getAsString());
        assertEquals("修改成功", toast());
        assertTrue(modify.isFinishing());
    }

    @Test
    public void logOut() {
        // The settings screen's sure button is the logout button; it opens a confirm dialog.
        click(settings, R.id.sure);
        dialog().findViewById(R.id.ensure).performClick();
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        // Logging out removes the stored login name and starts LoginActivity.
        assertNull(settings.getSharedPreferences("base.login_account", Context.MODE_PRIVATE).getString("loginName", null));
        assertTrue(settings.isFinishing());
    }
}
