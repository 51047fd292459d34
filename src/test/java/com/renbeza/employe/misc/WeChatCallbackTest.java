package com.renbeza.employe.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat answers a share or a mini-program launch by starting the app's
 * "&lt;package&gt;.wxapi.WXEntryActivity"; the callback screen takes the answer and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    @Test
    public void weChatsAnswerIsTakenAndTheScreenCloses() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // as WeChat sends a share result: the command type and the error code of its answer
        Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                .putExtra("_wxapi_command_type", 2)
                .putExtra("_wxapi_baseresp_errcode", 0);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0);
        assertNotNull(info);
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        assertEquals(pkg + ".wxapi.WXEntryActivity", screen.getName());
        Activity entry = Robolectric.buildActivity(screen, answer).setup().get();
        assertTrue(entry.isFinishing());
    }
}
