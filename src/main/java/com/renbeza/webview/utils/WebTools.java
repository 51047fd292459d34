/*
 * Helpers for URLs that a WebView hands to other apps. handleThirdApp picks a package from markers
 * in the URL, and PackageManager confirms it is installed. The URL is then fired as an ACTION_VIEW
 * intent, and URLs with no known marker are launched directly.
 */
package com.renbeza.webview.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Description: WebView工具类
 */
public class WebTools {

    /**
     * 判断手机是否安装制定的包名
     *
     * @param context     上下文
     * @param packageName 包名
     * @return true 安装 false 未安装
     */
    public static boolean hasPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            context.getPackageManager().getPackageInfo(packageName, 256);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 处理第三方应用的启动
     *
     * @param context 上下文
     * @param url     要打开的链接
     */
    public static void handleThirdApp(Context context, String url) {
        String packet = "";
        // Markers are tested in order with contains, so the first one found anywhere in the URL
        // decides the package.
        if (url.contains("alipays")) {//支付宝包名
            packet = "com.eg.android.AlipayGphone";
        } else if (url.contains("weixin://wap/pay")) {//微信包名
            packet = "com.tencent.mm";
        } else if (url.contains("openapp.jdmobile")) {//京东包名
            packet = "com.jingdong.app.mall";
        } else {
            startActivity(context, url);
        }
        // In the fallback branch packet stays empty, so hasPackage returns false and that URL is
        // launched only once.
        if (hasPackage(context, packet))
            startActivity(context, url);
    }

    private static void startActivity(Context context, String url) {
        try {
            if (url.startsWith("will://")) {
                Uri uri = Uri.parse(url);
                // 获取scheme
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String Id = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
                Log.e("---------scheme", "" + scheme + "；host: " + host + "；Id: " + Id);
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // NEW_TASK lets the launch work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
