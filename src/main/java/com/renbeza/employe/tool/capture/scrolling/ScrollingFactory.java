/*
 * Finds the capture target for an activity. It walks the window's decor view depth first and wraps
 * each RecyclerView or ScrollView it meets. It does not descend into those two types. It then
 * returns the first wrapper, in traversal order, whose view is shown. Each call builds new
 * wrappers, and each new RecyclerScrolling registers a scroll listener on its RecyclerView.
 */
package com.renbeza.employe.tool.capture.scrolling;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ScrollingFactory {

    public static IScrolling getScrolling(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Returns null when the decor view is not a ViewGroup, or when no matching view is
        // currently shown.
        if (decorView instanceof ViewGroup) {
            List<IScrolling> list = getTargetView((ViewGroup) decorView);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isShown()) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    private static List<IScrolling> getTargetView(ViewGroup rootView) {
        List<IScrolling> list = new ArrayList<>();
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View childAt = rootView.getChildAt(i);
            // RecyclerView is tested before the generic ViewGroup case, because it is itself a
            // ViewGroup and would otherwise be searched into instead of wrapped.
            if (childAt instanceof RecyclerView) {
                list.add(new RecyclerScrolling((RecyclerView) childAt));
            } else if (childAt instanceof ScrollView) {
                list.add(new ScrollViewScrolling((ScrollView) childAt));
            } else if (childAt instanceof ViewGroup) {
                // Child results are appended in child order, so earlier siblings, and their
                // descendants, win in getScrolling.
                list.addAll(getTargetView((ViewGroup) childAt));
            }
        }
        return list;
    }

}
