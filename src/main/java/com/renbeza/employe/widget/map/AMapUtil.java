/*
 * Static helpers for the map screens: one turns a search-result point into a map point, two turn a
 * distance in metres or a duration in seconds into short Chinese text.
 */
package com.renbeza.employe.widget.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * 高德地图工具：坐标转换和距离、时间的友好显示
 */
public class AMapUtil {

    /**
     * 搜索结果坐标转地图坐标
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        // A null point throws NullPointerException here, so callers check first.
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 距离（米）：不足 1 公里显示米，如 "850米"；否则显示一位小数的公里，如 1234 为 "1.2公里"
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter < 1000) {
            return lenMeter + "米";
        }
        // Locale.CHINA keeps a point as the decimal separator whatever the device locale; 1960
        // gives "2.0公里", not "2公里".
        return String.format(Locale.CHINA, "%.1f公里", lenMeter / 1000.0);
    }

    /**
     * 时间（秒）：如 45 为 "45秒"，1500 为 "25分钟"，3900 为 "1小时5分钟"
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            int hour = second / 3600;
            // Leftover seconds are dropped, so 3659 gives minute 0 and the text "1小时".
            int minute = second % 3600 / 60;
            return minute > 0 ? hour + "小时" + minute + "分钟" : hour + "小时";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }
}
