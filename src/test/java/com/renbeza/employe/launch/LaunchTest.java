/*
 * Tests the start-up path: SplashActivity's version check and its silent login with a saved
 * account, the update popup, LoginActivity's privacy prompt and its login form. Before each test,
 * setUp loads the replies in stubs/data/start.json into Backend. A test that needs a different
 * reply overrides one method with Backend.reply and pushes the object again with Backend.data.
 * methods() and Backend.lastCall read back which requests went out and with what parameters.
 * tearDown resets a static flag on both activities because it outlives any single activity.
 */
package com.renbeza.employe.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.register.LoginActivity;
import com.renbeza.employe.ui.register.SplashActivity;
import com.sf.common.util.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The start, the version check, the privacy prompt and the login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Reply set for the current test; tests that change it must call Backend.data again before
     * building an activity.
     */
    private JsonObject data;

    @Before
    public void setUp() {
        // Called before the replies are loaded, in the same order Session.login uses.
        Backend.url();
        data = Backend.file("stubs/data/start.json");
        Backend.data(data);
    }

    @After
    public void tearDown() throws Exception {
        // a forced update blocks logins for the rest of the process, as in the app
        for (Class<?> c : new Class<?>[]{SplashActivity.class, LoginActivity.class}) {
            // Static fields are set with a null target; getDeclaredField throws if the field is
            // missing, which fails tearDown.
            java.lang.reflect.Field f = c.getDeclaredField("isNeedUpdate");
            f.setAccessible(true);
            f.set(null, false);
        }
    }

    private static void saveLogin(String name, String password) {
        // commit writes synchronously, so an activity built right after sees the account; these
        // are the keys the login test later reads back.
        RuntimeEnvironment.getApplication().getSharedPreferences("base.login_account", Context.MODE_PRIVATE).edit()
                .putString("loginName", name).putString("password", password).commit();
    }

    /**
     * Collects the "method" of every recorded call into a set, so repeats collapse. Downloaded
     * file paths also appear here, which is how the update test sees the APK fetch.
     */
    private static Set<String> methods() {
        Set<String> methods = new HashSet<>();
        for (JsonElement c : Backend.calls()) methods.add(c.getAsJsonObject().get("method").getAsString());
        return methods;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees a later start. The
     * one-slot array lets the lambda keep the intent, and null is returned if nothing starts
     * within millis.
     */
    private static Intent started(Activity activity, long millis) {
        Intent[] next = new Intent[1];
        Backend.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    @Test
    public void savedLoginChecksVersionLogsInSilentlyAndOpensMain() {
        // a saved login: the last session left the account and its engineer behind
        saveLogin("engineer", "123456");
        // The stored engineer with site s1 stands for what a previous session left behind.
        FusionField.setCurrentEmploye(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"id\":\"e1\",\"siteId\":\"s1\"}", Employe.class));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = started(splash, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The two site-setting requests may go out after MainActivity is started, so the looper is
        // run until both are recorded.
        Backend.idleUntil(() -> methods().contains("siteSetting.getFeedbackMustFill") && methods().contains("siteSetting.getInfo"), 3000);
        // The set of recorded methods is the failure message, showing what did go out.
        assertTrue(methods().toString(), methods().containsAll(java.util.Arrays.asList("common.userApkUpdate", "user.logon",
                "employe.getByUserId", "siteSetting.getInfo", "siteSetting.getOrderMustFill", "siteSetting.getFeedbackMustFill")));
        JsonObject logon = Backend.lastCall("user.logon");
        // The saved password "123456" is sent as this 32-character hex string, not as typed.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", logon.get("password").getAsString());
        // The silent login sends userType "4", the same value Session.login stores for the
        // engineer.
        assertEquals("4", logon.get("userType").getAsString());
        // The engineer lookup carries user id u1.
        assertEquals("u1", Backend.lastCall("employe.getByUserId").get("id").getAsString());
    }

    @Test
    public void newerVersionShowsTheUpdateAndDownloadsTheFileTheReplyNames() {
        saveLogin("engineer", "123456");
        // The update URL points at Backend's own address, so the download can be served by the
        // stub; updateFlag 1 makes the update forced.
        Backend.reply(data, "common.userApkUpdate", "{\"code\":\"100\",\"result\":{\"url\":\"" + Backend.url()
                + "/apk/employe.apk\",\"version\":\"2.0.0\",\"content\":\"修复了若干问题\",\"updateFlag\":1}}");
        // "files" maps a request path to the content Backend serves for it.
        data.add("files", com.google.gson.JsonParser.parseString("{\"/apk/employe.apk\":\"APK\"}"));
        Backend.data(data);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("有新版本了！\nV2.0.0", ((TextView) content.findViewById(R.id.tvNewVersionTip)).getText().toString());
        // A forced update hides the close button, so the popup cannot be dismissed.
        assertEquals(View.GONE, content.findViewById(R.id.ivClose).getVisibility());

        // With install permission granted, confirming goes straight to the install intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        content.findViewById(R.id.tvConfirm).performClick();
        Intent install = started(splash, 5000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(methods().contains("/apk/employe.apk"));
        // While a forced update is pending, the silent login is never sent.
        assertFalse(methods().contains("user.logon"));
    }

    @Test
    public void optionalUpdateCanBeClosedAndTheLoginGoesOn() {
        saveLogin("engineer", "123456");
        // updateFlag 0 makes the update optional.
        Backend.reply(data, "common.userApkUpdate", "{\"code\":\"100\",\"result\":{\"url\":\"x\",\"version\":\"2.0.0\",\"content\":\"可选更新\",\"updateFlag\":0}}");
        Backend.data(data);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000);
        View close = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ivClose);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Closing the optional update lets the saved login go on to MainActivity.
        assertEquals(MainActivity.class.getName(), started(splash, 5000).getComponent().getClassName());
    }

    @Test
    public void privacyPromptDeclinedClosesTheAppAndAcceptedIsRemembered() {
        // On a first launch LoginActivity shows the privacy prompt as soon as it is set up.
        Activity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.cancel).performClick();
        // Declining the prompt finishes the activity.
        assertTrue(first.isFinishing());

        Robolectric.buildActivity(LoginActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Accepting stores firstShow as true in SharePref.
        assertTrue(SharePref.getInstance().getBoolean("firstShow", false));

        // Dialogs from the earlier launches are cleared so that the check after this one cannot
        // pick them up.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog latest = ShadowDialog.getLatestDialog();
        // On a later launch either no dialog is shown or the latest one has no confirm button, so
        // the prompt does not come back.
        assertTrue(latest == null || latest.findViewById(R.id.confirm) == null);
    }

    private LoginActivity loginScreen() {
        // Setting firstShow skips the privacy prompt, so the form can be used at once.
        SharePref.getInstance().putBoolean("firstShow", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for the version check so that later request checks concern only the login.
        Backend.idleUntil(() -> methods().contains("common.userApkUpdate"), 3000);
        return login;
    }

    private static void type(Activity a, String name, String password) {
        ((TextView) a.findViewById(R.id.login_name)).setText(name);
        ((TextView) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.login).performClick();
    }

    @Test
    public void loginOpensMainAndSavesTheCredentials() {
        LoginActivity login = loginScreen();
        type(login, "engineer", "123456");
        // A valid login opens MainActivity.
        assertEquals(MainActivity.class.getName(), started(login, 5000).getComponent().getClassName());
        assertEquals("engineer", login.getSharedPreferences("base.login_account", Context.MODE_PRIVATE).getString("loginName", ""));
        // The password is saved as typed, not as the hash sent to the server.
        assertEquals("123456", login.getSharedPreferences("base.login_account", Context.MODE_PRIVATE).getString("password", ""));
    }

    @Test
    public void loginIsRefusedForShortInputWrongPasswordAndOtherAccountTypes() {
        LoginActivity login = loginScreen();
        type(login, "eng", "123456");
        // A name of 3 characters is refused locally; the toast appears at once, without running
        // the looper.
        assertEquals("登录账号不少于4位", ShadowToast.getTextOfLatestToast());
        type(login, "engineer", "12345");
        // A 5-character password is refused the same way, and neither attempt sends user.logon.
        assertEquals("密码不少于6位", ShadowToast.getTextOfLatestToast());
        assertFalse(methods().contains("user.logon"));

        type(login, "engineer", "654321");
        // A wrong password is sent to the server, and its refusal shows as a toast once the reply
        // arrives.
        Backend.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        type(login, "provider", "123456");
        // A provider account is refused with a dialog naming the account type; no engineer lookup
        // is made and no screen is opened.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("服务商账号"), 5000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("服务商账号"));
        assertFalse(methods().contains("employe.getByUserId"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Walks the views depth first and adds the text of every TextView, including subclasses, each
     * followed by a new line; a ViewGroup adds only its children's texts.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
