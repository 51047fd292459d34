/*
 * Checks that the register screen, opened from the login screen, sends no backend call of its own
 * and stays open after its code and register buttons are clicked.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.register.LoginActivity;
import com.renbeza.employe.ui.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The register screen, as the code has it (its buttons do nothing). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerScreenSendsNothing() {
        // No replies are served, so any call the register screen made would show up in the call
        // log.
        serve();
        Activity login = open(LoginActivity.class);
        click(login, R.id.register);
        Activity register = follow(login);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.login_name, "newengineer");
        type(register, R.id.mobile, "13800000009");
        click(register, R.id.get_code);
        click(register, R.id.register);
        // The condition never holds, so this simply idles for 300 ms to let any late call arrive.
        Backend.idleUntil(() -> false, 300);
        // The login screen's own version checks are the only calls allowed; subtracting them must
        // leave zero.
        assertEquals(0, Backend.calls().size() - countLoginCalls());
        assertTrue(!register.isFinishing());
    }

    /** Calls the login screen makes by itself (the version check). */
    private static int countLoginCalls() {
        int n = 0;
        for (com.google.gson.JsonElement c : Backend.calls()) {
            // Each logged call is matched on its method field.
            if ("common.userApkUpdate".equals(c.getAsJsonObject().get("method").getAsString())) n++;
        }
        return n;
    }
}
