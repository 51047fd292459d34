/*
 * Picks the scrollable view to capture from an activity. The window's decor view is walked
 * depth-first in child order, and each RecyclerView or ScrollView found is wrapped in its adapter.
 * The first wrapper whose view is currently shown is returned.
 */
package com.melranex.commonlib.capture.scrolling;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工厂类，在页面的视图树中查找可滚动的视图，构建对应的适配器
 */
public class ScrollingFactory {

    /**
     * Returns null when the decor view is not a ViewGroup or no collected view is shown; new
     * adapters are built on every call.
     */
    public static IScrolling getScrolling(Activity activity) {
        IScrolling targetView = null;
        final View rootView = activity.getWindow().getDecorView();
        if (rootView instanceof ViewGroup) {
            List<IScrolling> scrollingList = getTargetView((ViewGroup) rootView);
            for(int i =0; i<scrollingList.size(); i++){
                if(scrollingList.get(i).isShown()){
                    targetView = scrollingList.get(i);
                    return targetView;
                }
            }
        }
        return targetView;
    }

    private static List<IScrolling> getTargetView(final ViewGroup parent) {
        List<IScrolling> targetViewList = new ArrayList<>();
        final int size = parent.getChildCount();
        for (int i = 0; i < size; i++) {
            final View view = parent.getChildAt(i);
            // A match ends the descent into that branch, so scrollable views nested inside a
            // RecyclerView or ScrollView are never collected.
            if(view instanceof RecyclerView){
                targetViewList.add(new RecyclerScrolling((RecyclerView)view));
                continue;
            }
            if(view instanceof ScrollView){
                targetViewList.add(new ScrollViewScrolling((ScrollView)view));
                continue;
            }

            if (view instanceof ViewGroup) {
                targetViewList.addAll(getTargetView((ViewGroup) view));
            }
        }
        return targetViewList;
    }
}
