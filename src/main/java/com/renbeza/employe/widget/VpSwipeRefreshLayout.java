/*
 * Lets a horizontally swiping child, such as a ViewPager, keep its gesture inside a
 * pull-to-refresh layout. Each gesture's start point is recorded on down. Once a move passes the
 * touch slop and is wider than it is tall, the gesture is marked horizontal, and interception is
 * declined until up or cancel. All other events fall through to SwipeRefreshLayout's own
 * interception.
 */
package com.renbeza.employe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 内含 ViewPager 的下拉刷新：横向滑动时不拦截，交给 ViewPager 处理
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startX;
    private float startY;
    // True while a horizontal drag is under way; the gesture then stays with the child.
    private boolean mIsVpDragger;
    private final int mTouchSlop;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled touch slop: the distance a finger must travel before a move counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once marked horizontal, the rest of the gesture is never intercepted, even if
                // the finger later turns vertical.
                if (mIsVpDragger) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - startX);
                float distanceY = Math.abs(ev.getY() - startY);
                // Example: with a slop of 24 px, dx 30 and dy 10 hands the gesture to the child,
                // while dx 30 and dy 40 is left to the refresh layout.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared at the end of each gesture, though ACTION_DOWN also clears it.
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
