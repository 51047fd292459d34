/*
 * Lays children out as a grid of square cells, rowSize per row, with childPadding between cells
 * and around the edges. The constructor reads the three addPic attributes. onMeasure derives the
 * cell width from the available width, measures every child to exactly that size and sizes its own
 * height from the row count. onLayout places child i at column i % rowSize, row i / rowSize.
 * Subclasses add the children and pass the default maxSize.
 */
package com.renbeza.employe.widget.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renbeza.employe.R;

/**
 * 描述: 图片网格。每行 rowSize 张正方形图片，间距 childPadding（addPic 属性）
 */
abstract class PicGridLayout extends ViewGroup {

    final int rowSize;// 每行几张
    final int maxSize;
    final int childPadding;
    /**
     * Written in onMeasure and read in onLayout, so placement depends on the measure pass having
     * run first.
     */
    int childWidth;

    PicGridLayout(Context context, AttributeSet attrs, int defaultMaxSize) {
        super(context, attrs);

        // Attribute index 0 is child padding, 1 is max size and 2 is row size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.addPic);
        // Defaults: 4 per row and no padding.
        rowSize = typedArray.getInt(2, 4);
        maxSize = typedArray.getInt(1, defaultMaxSize);
        childPadding = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Measured without a width limit (e.g. measure(0, 0)): use the screen width.
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Example: width 1080, 4 per row and padding 12 give (1080 - 60) / 4 = 255 px cells.
        childWidth = (width - (rowSize + 1) * childPadding) / rowSize;
        int count = getChildCount();
        // Rounds up, e.g. 9 children at 4 per row make 3 rows.
        int rows = count / rowSize + (count % rowSize == 0 ? 0 : 1);
        // Clamped at 0 for when the padding alone exceeds the width.
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(childWidth, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        // Example: 3 rows of 255 px with padding 12 give 3 × 267 + 12 = 813; no children gives 0.
        int height = rows * (childWidth + childPadding) + (rows > 0 ? childPadding : 0);
        // resolveSize keeps the result within the parent's AT_MOST or EXACTLY limits.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: i = 5 with 4 per row is column 1, row 1, so left and top are both 267 + 12
            // = 279.
            int left = (i % rowSize) * (childWidth + childPadding) + childPadding;
            int top = (i / rowSize) * (childWidth + childPadding) + childPadding;
            child.layout(left, top, left + childWidth, top + childWidth);
        }
    }
}
