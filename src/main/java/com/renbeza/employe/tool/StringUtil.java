/*
 * String checks and cleanups: phone-number patterns, detection and removal of Chinese characters
 * in the U+4E00 to U+9FA5 range, blank tests and trimming, plus a helper that sets EditText text
 * with the cursor at the end.
 */
package com.renbeza.employe.tool;

import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * @param phone 需要判断的手机号
     * @return 判断结果
     */
    public static boolean isMobileNum(String phone) {
        // Matches 11 digits, one of the listed three-digit prefixes followed by eight digits,
        // after trimming; phone must not be null since trim is called on it.
        Pattern p = Pattern.compile("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])\\d{8}$");
        Matcher m = p.matcher(phone.trim());
        return m.matches();
    }

    /**
     * @param phone 需要判断的手机号
     * @return 判断结果
     */
    public static boolean isMobileNO(String phone) {
        // A leading 1, then one digit, then nine more, so any digit string of exactly 11
        // characters starting with 1 matches.
        Pattern p = Pattern.compile("^[1][0-9]\\d{9}");
        Matcher m = p.matcher(phone.trim());
        return m.matches();
    }


    /**
     * 描述：是否全为中文
     */
    public static boolean isChineseString(String str) {
        if (str == null) {
            return false;
        }
        // Every character must fall in the range and the + needs at least one, so an empty string
        // gives false.
        return str.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * 描述：判断字符串中是否包含中文
     */
    public static boolean isContainsChinese(String str) {
        if (str == null) {
            return false;
        }
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }


    /**
     * 描述：判断字符串非空，包括去掉空格符后长度不为0
     */
    public static boolean isNotBlank(String str) {
        // trim strips every char up to the space character, so a string of only tabs and newlines
        // counts as blank.
        return (str != null && !"".equals(str.trim()));
    }


    /**
     * 描述：去除空格，只适用于去除字符两端的空格
     */
    public static String deleteBlank(String str) {
        String result = "";
        if (str != null && str.trim().length() > 0) {
            char[] array = str.toCharArray();
            int start = 0;
            int end = array.length - 1;
            // Only ' ' characters are skipped, and a non-blank trim guarantees both loops stop at
            // a character; newlines anywhere are then removed, so " a\nb " becomes "ab".
            while (array[start] == ' ') {
                start++;
            }
            while (array[end] == ' ') {
                end--;
            }
            result = str.substring(start, end + 1);
        }
        return result.replaceAll("\n", "");
    }

    /**
     * 描述：去除字符串中的中文
     */
    public static String deleteChinese(String str) {
        if (!isNotBlank(str)) {
            return str;
        }
        int index = 0;
        String result = "";
        while (index < str.length()) {
            String tempString = str.substring(index, index + 1);
            // Each char is tested on its own and kept only when outside the range.
            if (!tempString.matches("[\u4e00-\u9fa5]+")) {
                result += tempString;
            }
            index++;
        }
        return result;
    }

    /**
     * 描述：设置edittext中的文本，并且光标自动移到最后
     * 说明：方便后期统一修改
     */
    public static boolean setEditText(EditText editText, String str) {
        if (editText == null) {
            return false;
        }
        editText.setText(str);
        if (isNotBlank(str)) {
            editText.setSelection(str.length());
        }
        return true;
    }
}
