package com.renbeza.employe.youfu;

import static com.renbeza.employe.youfu.Session.*;
import static org.junit.Assert.assertEquals;

import com.renbeza.employe.R;
import com.renbeza.employe.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;

/**
 * The Youfu WeChat mini program (from the home banner) and the united-services mini program's requests for
 * the benefits mini program or WeChat customer service, through the WeChat SDK. This machine has no WeChat app,
 * so the SDK takes its not-installed branch. (The SDK's classes carry no stack map frames: the test JVM needs
 * -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote to load them.)
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Test
    public void youfuMiniProgramNeedsWeChat() {
        login(YOUFU_ON);
        MainActivity main = home();
        main.findViewById(R.id.iv_pull_up_wx).performClick();
        assertEquals("请先安装微信应用！", toast());
    }

    @Test
    public void unitedServicesWeChatRequestsNeedWeChat() {
        login(YOUFU_ON);
        home();
        IOnUniMPEventCallBack events = ReflectionHelpers.getField(DCUniMPSDK.getInstance(), "uniMPEventCallBack");
        events.onUniMPEventReceive("YOUR_UNIMP_SERVICES_APP_ID", "unimp-united_services",
                AppliancesAndMiniProgramsTest.message("openWXMiniProgram"), null);
        assertEquals("请先安装微信应用！", toast());
        ShadowToast.reset();
        events.onUniMPEventReceive("YOUR_UNIMP_SERVICES_APP_ID", "unimp-united_services",
                AppliancesAndMiniProgramsTest.message("openWeChat"), null);
        assertEquals("请先安装微信应用！", toast());
    }
}
