package com.renbeza.employe.tool.capture;

/**
 * 描述：scroller滑动距离监听
 * 依赖：无
 */
public interface OnScrollListener {
    /**
     * ScrollView 滑动距离监听
     *
     * @param l scrolling in the X direction.
     * @param t scrolling in the Y direction.
     */
    void onScroll(int l, int t);
}
