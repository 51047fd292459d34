// Stand-in for daimajia AndroidSwipeLayout (not served / can't run on a JVM): only the members this app calls.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) slides left under the finger to show the child before it
 * (the bottom view) at the right edge. Past half the bottom view's width on release it stays
 * open, else it closes.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        /** The bottom view stays in place under the surface. */
        LayDown,
        /** The bottom view is pulled in from the right together with the surface. */
        PullOut
    }

    public enum Status {
        Middle, Open, Close
    }

    /** Follows the open state of a SwipeLayout. */
    public interface SwipeListener {
        /**
         * This stub's listener has only three callbacks; the library's SwipeListener also declares
         * onStartClose, onUpdate and onHandRelease.
         */
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    /** How far the surface is moved left, 0 (closed) to the bottom view's width (open). */
    private int dragDistance;
    private boolean opened;
    private float downX;
    private float downY;
    private int downDistance;
    private boolean dragging;
    private boolean startNotified;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public Status getOpenStatus() {
        int max = maxDistance();
        if (dragDistance == 0) {
            return Status.Close;
        }
        return dragDistance == max ? Status.Open : Status.Middle;
    }

    public void open() {
        open(true);
    }

    /**
     * This stub ignores smooth and moves the surface straight to the open position, while the
     * library slides it there with an animation when smooth is true.
     */
    public void open(boolean smooth) {
        if (!opened) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onStartOpen(this);
            }
        }
        opened = true;
        dragDistance = maxDistance();
        place();
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        close(true);
    }

    /**
     * As with open, this stub ignores smooth; the library animates the close when smooth is true.
     */
    public void close(boolean smooth) {
        opened = false;
        dragDistance = 0;
        place();
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onClose(this);
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }

    private int maxDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (opened) {
            dragDistance = maxDistance();
        }
        place();
    }

    /** Moves the surface and the bottom view to the current drag distance. */
    private void place() {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null) {
            return;
        }
        int width = getWidth();
        surface.layout(getPaddingLeft() - dragDistance, surface.getTop(), getPaddingLeft() - dragDistance + surface.getMeasuredWidth(), surface.getTop() + surface.getMeasuredHeight());
        if (bottomView != null) {
            int w = bottomView.getMeasuredWidth();
            int l = showMode == ShowMode.PullOut ? width - dragDistance : width - w;
            bottomView.layout(l, bottomView.getTop(), l + w, bottomView.getTop() + bottomView.getMeasuredHeight());
            bottomView.setVisibility(dragDistance == 0 && showMode == ShowMode.LayDown ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getBottomView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downDistance = dragDistance;
                dragging = false;
                startNotified = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getBottomView() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downDistance = dragDistance;
                startNotified = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (downDistance - (ev.getX() - downX));
                dragDistance = Math.max(0, Math.min(maxDistance(), distance));
                if (dragDistance > 0 && !opened && !startNotified) {
                    startNotified = true;
                    for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                        l.onStartOpen(this);
                    }
                }
                place();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // In this stub only the dragged distance decides the outcome; the library's
                // release handling also weighs the fling velocity.
                if (dragDistance > maxDistance() / 2) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
            default:
                return true;
        }
    }
}
