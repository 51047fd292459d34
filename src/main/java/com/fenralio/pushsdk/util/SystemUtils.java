/*
 * Reads the device brand from Build and normalises its case.
 */
package com.fenralio.pushsdk.util;

import android.os.Build;

/**
 * 描述：系统信息工具
 */
public class SystemUtils {

    /**
     * 手机品牌，首字母大写其余小写，如 HUAWEI → Huawei、meizu → Meizu；取不到时为空串
     */
    public static String getBrand() {
        String brand = Build.BRAND;
        if (brand == null || brand.isEmpty()) return "";
        // A one-letter brand such as X gives X, because the second substring is empty.
        return brand.substring(0, 1).toUpperCase() + brand.substring(1).toLowerCase();
    }
}
