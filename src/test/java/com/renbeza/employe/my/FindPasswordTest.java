/*
 * Tests password recovery by SMS code. setUp serves the user check, code sending and reset calls,
 * opens the screen, enters a phone number and requests a code. It then checks that the code button
 * becomes disabled. fill enters a code, a password and its repeat, then submits. One test checks a
 * successful reset, and the other checks that each invalid input is refused with a toast and no
 * reset call.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.register.FindPasswordActivity;
import com.sf.common.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recover the password by SMS code, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    private FindPasswordActivity screen;

    @Before
    public void setUp() {
        Backend.url();
        serve("user.check", "{\"code\":\"100\",\"result\":{\"id\":\"u1\",\"userType\":\"4\"}}",
                "common.sendCheckCode", "{\"code\":\"100\",\"solution\":\"6688\"}",
                "user.findPWD", "{\"code\":\"100\",\"solution\":\"ok\"}");
        screen = open(FindPasswordActivity.class);
        type(screen, R.id.phone, "13800000001");
        click(screen, R.id.get_code);
        assertEquals("13800000001", sent("common.sendCheckCode").get("phone").getAsString());
        // The user check carries key 4, the same value as userType in its reply.
        assertEquals("4", Backend.lastCall("user.check").get("key").getAsString());
        // The code button stays disabled after a code has been sent.
        assertFalse(screen.findViewById(R.id.get_code).isEnabled());
    }

    /**
     * Enters all three fields, then taps confirm.
     */
    private void fill(String code, String password, String repeat) {
        type(screen, R.id.code, code);
        type(screen, R.id.password, password);
        type(screen, R.id.confirm_password, repeat);
        click(screen, R.id.confirm);
    }

    @Test
    public void newPasswordIsSentWithTheCode() {
        fill("6688", "abc123", "abc123");
        // The new password is sent as its MD5 hash rather than as typed, and the phone number goes
        // as mobile.
        assertEquals(MD5Util.getMD5String("abc123"), sent("user.findPWD").get("newPassword").getAsString());
        assertEquals("13800000001", Backend.lastCall("user.findPWD").get("mobile").getAsString());
        assertEquals("修改密码成功!", toast());
        // On success the screen finishes.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongInputIsRefused() {
        // The refusals come in order: an empty code, a code other than 6688 from the sendCheckCode
        // reply, a password shorter than six characters (abc12 has five), and a repeat that
        // differs.
        fill("", "abc123", "abc123");
        assertEquals("请输入验证码", toast());
        fill("1111", "abc123", "abc123");
        assertEquals("验证码有误", toast());
        fill("6688", "abc12", "abc12");
        assertEquals("密码不小于6位", toast());
        fill("6688", "abc123", "abc124");
        assertEquals("两次输入密码不一致", toast());
        // None of the refused attempts reaches user.findPWD.
        assertNull(Backend.lastCall("user.findPWD"));
    }
}
