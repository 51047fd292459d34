/*
 * Holds process-wide push settings in one instance created when the class loads. initConfig reads
 * the ids and key from the app's manifest metadata. setRegistrationId stores the device id and
 * passes it to the token manager, which may then send a token it is holding. The getters return
 * null until initConfig or setRegistrationId has set the matching field.
 */
package com.fenralio.pushsdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenralio.pushsdk.constant.PushConstant.Config;
import com.fenralio.pushsdk.manager.HuaweiTokenManager;
import com.fenralio.pushsdk.manager.ITokenManager;
import com.fenralio.pushsdk.util.PushLog;

/**
 * 描述：推送配置类（单例）
 */
public class PushConfig {


    private static final PushConfig mInstance = new PushConfig();

    private String xmAppId;     //  小米推送应用ID
    private String xmAppKey;    //  小米推送Key
    private String sfAppId;     //  推送应用ID
    private String registrationId; //  设备注册ID
    private boolean isDebug;//  是否为调试模式

    private final ITokenManager huaweiTokenManager;

    private PushConfig() {
        isDebug = true;
        huaweiTokenManager = HuaweiTokenManager.getManager();
    }

    public static PushConfig getInstance() {
        return mInstance;
    }

    /**
     * 初始化数据
     */
    public void initConfig(Context context) {
        PushLog.write("开始初始化推送配置...");
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // replace strips every "m" character, not just a leading one: a metadata value
            // "m12m34" becomes "1234".
            xmAppId = info.metaData.getString(Config.XM_APP_ID).replace("m","");
            xmAppKey = info.metaData.getString(Config.XM_APP_KEY).replace("m","");
            sfAppId = info.metaData.getString(Config.SF_APP_ID);
        } catch (PackageManager.NameNotFoundException e) {
            PushLog.write("推送配置初始化异常.[PackageManager.NameNotFoundException] 没有配置小米推送参数");
            e.printStackTrace();
        }
        // This line also runs after the catch, so a NameNotFoundException still logs success and
        // leaves the ids null.
        PushLog.write("推送配置初始化成功.");
    }

    public String getXmAppId() {
        return xmAppId;
    }

    public String getXmAppKey() {
        return xmAppKey;
    }

    public String getSfAppId() {
        return sfAppId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(Context context, String registrationId) {
        // The field must be set before setToken, because updateToken reads the registration id
        // back from this instance instead of from the argument.
        this.registrationId = registrationId;
        huaweiTokenManager.setToken(context, registrationId);
    }

    public boolean isDebug() {
        return isDebug;
    }

    // 调试模式始终开启，参数被忽略
    public void setDebug(boolean debug) {
        isDebug=true;
    }
}
