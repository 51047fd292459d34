/*
 * Formats float and double numbers as display strings. numberToPrice drops the fraction when the
 * value is a whole number and otherwise gives two decimals with a dot; remainDecimal uses the
 * default-locale NumberFormat without grouping and keeps at most n fraction digits.
 */
package com.renbeza.employe.tool;

import java.text.NumberFormat;
import java.util.Locale;

public class MathUtil {
    /**
     * 描述：float转String类型的价格显示，如果末尾均为0，则结果只显示整数部分，否则保留两位小数
     */
    public static String numberToPrice(float number) {
        // Casting truncates toward zero, so equality holds only for whole values: 12.0f gives
        // "12", while 12.345f gives "12.35".
        int i3 = (int) number;
        if (number == i3) {
            return String.format(Locale.CHINA, "%d", i3);
        } else {
            return String.format(Locale.CHINA, "%.2f", number);
        }
    }

    /**
     * 描述：double转String类型的价格显示，如果末尾均为0，则结果只显示整数部分，否则保留两位小数
     */
    public static String numberToPrice(double number) {
        int i3 = (int) number;
        if (number == i3) {
            return String.format(Locale.CHINA, "%d", i3);
        } else {
            return String.format(Locale.CHINA, "%.2f", number);
        }
    }

    /**
     * 描述：float转换String，并保留n位小数
     */
    public static String remainDecimal(int n, float value) {
        try {
            // The default locale decides the decimal separator, and trailing zeros are dropped, so
            // n=2 turns 3.10 into "3.1"; any exception yields an empty string.
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(n);
            return nf.format(value);
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * 描述：float转换String，并保留两位小数，内部调用remainDecimal(int, float),方便调用
     */
    public static String remainDecimal(float value) {
        return remainDecimal(2, value);
    }

    /**
     * 描述：double转换String，并保留n位小数
     */
    public static String remainDecimal(int n, double value) {
        try {
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(n);
            return nf.format(value);
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * 描述：double转换String，并保留两位小数，内部调用remainDecimal(int, double),方便调用
     */
    public static String remainDecimal(double value) {
        return remainDecimal(2, value);
    }
}
