/*
 * A ListView that, after setFastScrollEnabled(true), draws the adapter's sections down a 24 dp bar
 * at the right edge and jumps to a section when the bar is touched or dragged. Drawing and touch
 * handling both split the padded height into one equal cell per section, so each letter's drawn
 * cell matches its touch cell. A touch that starts in the bar is taken from the rows and followed
 * through mTouching until it ends. Other touches get normal ListView handling.
 */
package com.renbeza.employe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 带字母索引条的列表：setFastScrollEnabled(true) 后在右侧画出适配器（SectionIndexer）的分组，
 * 点击或滑动索引条跳到对应分组
 */
public class IndexableListView extends ListView {

    private boolean mIndexEnabled;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarWidth;
    private boolean mTouching;

    public IndexableListView(Context context) {
        this(context, null);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /**
     * Draws this view's own index bar instead of the system fast scroller.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // super is not called, so the system fast scroller stays off and this bar replaces it.
        mIndexEnabled = enabled;
        invalidate();
    }

    private Object[] getSections() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SectionIndexer) {
            return ((SectionIndexer) adapter).getSections();
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows, so the letters sit on top of them.
        super.dispatchDraw(canvas);
        Object[] sections = getSections();
        if (!mIndexEnabled || sections == null || sections.length == 0) {
            return;
        }
        float cellHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / sections.length;
        float x = getWidth() - mBarWidth / 2;
        for (int i = 0; i < sections.length; i++) {
            // ascent is negative, so this places the baseline so that the glyph's vertical middle
            // lands on the cell's middle.
            float y = getPaddingTop() + cellHeight * i + (cellHeight - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), x, y, mPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the down event keeps a bar touch from also pressing or scrolling a row.
        if (isInIndexBar(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInIndexBar(ev)) {
                    mTouching = true;
                    scrollToSection(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging keeps scrolling even after the finger leaves the bar, and
                // scrollToSection clamps the section.
                if (mTouching) {
                    scrollToSection(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouching) {
                    mTouching = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isInIndexBar(MotionEvent ev) {
        // Only a down event can start a bar touch, and moves are followed through mTouching
        // instead.
        return mIndexEnabled && ev.getAction() == MotionEvent.ACTION_DOWN && getSections() != null
                && ev.getX() >= getWidth() - mBarWidth;
    }

    /**
     * Sections without rows give -1 from the adapter and leave the list where it is.
     */
    private void scrollToSection(float y) {
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        float cellHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / sections.length;
        // With 600 px of height and 26 sections, each cell is about 23.08 px, so y = 100 picks
        // section 4.
        int section = (int) ((y - getPaddingTop()) / cellHeight);
        // Touches above the first cell or below the last map to the first or last section.
        section = Math.max(0, Math.min(sections.length - 1, section));
        // The cast holds because getSections returns non-null only for a SectionIndexer adapter.
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (position >= 0) {
            setSelection(position);
        }
    }
}
