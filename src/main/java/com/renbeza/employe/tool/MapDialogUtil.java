/*
 * Offers a choice among the supported map apps that are installed, in a fixed order, and opens
 * route planning in the one the user picks. Three parallel lists are filled together, so one index
 * gives a display name, a route URI and a package. The dialog callback uses the tapped index to
 * pick the URI and the app to open it with. If none of the apps is installed, only a toast is
 * shown.
 */
package com.renbeza.employe.tool;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renbeza.employe.widget.BaseHelper;
import com.sf.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lets the user choose an installed map app and opens its route planning to the customer.
 * Coordinates are AMap (GCJ-02) ones.
 */
public class MapDialogUtil {

    private static final String PACKAGE_AMAP = "com.autonavi.minimap";
    private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_TENCENT = "com.tencent.map";

    /**
     * Latitude and longitude go into every URI as given, with no conversion; a null address
     * becomes an empty destination name.
     */
    public static void showMapChooserDialog(Activity activity, double latitude, double longitude, String address, String appName) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> uris = new ArrayList<>();
        ArrayList<String> packages = new ArrayList<>();
        String name = address == null ? "" : address;
        if (isInstalled(activity, PACKAGE_AMAP)) {
            names.add("高德地图");
            packages.add(PACKAGE_AMAP);
            // Locale.US keeps '.' as the decimal separator whatever the device locale, and %f
            // prints six decimals: 22.5 becomes 22.500000. Text values are URI-encoded first.
            uris.add(String.format(Locale.US, "androidamap://route?sourceApplication=%s&dlat=%f&dlon=%f&dname=%s&dev=0&t=0",
                    Uri.encode(appName), latitude, longitude, Uri.encode(name)));
        }
        if (isInstalled(activity, PACKAGE_BAIDU)) {
            names.add("百度地图");
            packages.add(PACKAGE_BAIDU);
            // The same coordinates are passed with coord_type=gcj02 and driving mode.
            uris.add(String.format(Locale.US, "baidumap://map/direction?destination=latlng:%f,%f|name:%s&coord_type=gcj02&mode=driving&src=%s",
                    latitude, longitude, Uri.encode(name), Uri.encode(appName)));
        }
        if (isInstalled(activity, PACKAGE_TENCENT)) {
            names.add("腾讯地图");
            packages.add(PACKAGE_TENCENT);
            uris.add(String.format(Locale.US, "qqmap://map/routeplan?type=drive&to=%s&tocoord=%f,%f&referer=%s",
                    Uri.encode(name), latitude, longitude, Uri.encode(appName)));
        }
        if (names.isEmpty()) {
            ToastUtil.showShort("请先安装高德、百度或腾讯地图");
            return;
        }
        BaseHelper.showListDialog(activity, "请选择地图", names, (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uris.get(which)));
            // setPackage opens the URI only in the chosen app, with no system chooser.
            intent.setPackage(packages.get(which));
            try {
                // Any failure to start the app, for example no activity that handles the URI,
                // gives a toast and no crash.
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showShort("无法打开地图");
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; that
     * exception is the only thing that marks the app as absent.
     */
    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
