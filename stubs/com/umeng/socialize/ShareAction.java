// Stand-in for the Umeng share SDK (not served to this build; sharing needs the WeChat app on a device): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * share() cannot hand the content to WeChat here. It calls onStart and then onError: with the
 * SDK's code 2008 (app not installed) when the WeChat package is missing, otherwise with a
 * message that sharing is not available in this build.
 */
public class ShareAction {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (!installed) {
            callback.onError(platform, new Throwable("错误码：2008 错误信息：没有安装应用"));
        } else {
            callback.onError(platform, new Throwable("分享服务不可用"));
        }
    }
}
