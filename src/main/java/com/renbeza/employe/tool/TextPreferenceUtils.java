package com.renbeza.employe.tool;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Each history is one preference string per key, entries joined by "@#" with the newest first.
 */
public class TextPreferenceUtils {
    private final SharedPreferences mPref;

    public TextPreferenceUtils(SharedPreferences pref) {
        this.mPref = pref;
    }

    /**
     * 读取搜索历史
     */
    public List<String> getHistory(String historyName) {
        String history = mPref.getString(historyName, "");
        if (!TextUtils.isEmpty(history)) {
            List<String> list = new ArrayList<>();
            try {
                // An entry that itself contains "@#" comes back as several entries.
                String[] array = history.split("@#");
                for (String str : array) {
                    if (str != null) {
                        list.add(str);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 添加搜索历史
     */
    public boolean save(String text, String historyName) {
        String history = mPref.getString(historyName, "");
        Log.e("tag", "" + history);
        Log.e("Tag", "" + text);
        Log.e("Tag", "" + history.contains(text));
        // Empty text and entries already recorded are rejected. Otherwise the text is prepended,
        // so getHistory lists the most recent first.
        if (TextUtils.isEmpty(text) || isContain(text, history, "@#")) {
            return false;
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(historyName, text + "@#" + history);
        // commit() writes synchronously, blocking the caller until the preference is stored.
        editor.commit();
        return true;
    }

    /**
     * 清除记录
     */
    public boolean cleanHistory(String historyName) {
        // mPref is final, so this is null only when the constructor was given null.
        if (mPref == null) {
            return false;
        }
        mPref.edit().remove(historyName).commit();
        return true;
    }

    /**
     * 判断指定的记录是否已经存在
     */
    public boolean isContain(String source, String target, String splitChar) {
        if (!StringUtil.isNotBlank(target)) {
            return false;
        }
        // True when target is exactly source or holds source next to a "@#" separator; a blank
        // target always gives false.
        return (target.equals(source)
                || target.contains(source + splitChar)
                || target.contains(splitChar + source)
                || target.contains(splitChar + source + splitChar));
    }
}
