package com.renbeza.employe.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** What a screen shows, read from its view tree; shared by the test areas' Session helpers. */
public final class Views {

    private Views() {
    }

    /** The visible, non-empty texts under a view, depth first, each followed by the separator. */
    public static String texts(View view, String separator) {
        StringBuilder sb = new StringBuilder();
        texts(view, separator, sb);
        return sb.toString();
    }

    private static void texts(View view, String separator, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) sb.append(text).append(separator);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), separator, sb);
        }
    }

    /** The first list view under a view, or null. */
    public static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
