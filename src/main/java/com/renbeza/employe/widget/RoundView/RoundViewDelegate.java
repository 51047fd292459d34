/*
 * Rounded-corner clipping helper. The owning view passes its size to roundRectSet, which rebuilds
 * a rounded-rectangle Path. The view then calls canvasSetLayer before drawing to clip to that
 * path, and restores the canvas afterwards.
 */
package com.renbeza.employe.widget.RoundView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * 圆角裁剪：按控件大小生成圆角矩形，绘制前把画布裁成该形状
 */
public class RoundViewDelegate {

    private static final float DEFAULT_RADIUS_DP = 10;

    private final RectF mRoundRect = new RectF();
    private final Path mPath = new Path();
    private final float mRadius;

    public RoundViewDelegate(View view, Context context) {
        // A fixed 10dp radius converted to pixels; at a density of 3 it is 30px.
        mRadius = DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 控件大小变化后更新圆角矩形
     */
    public void roundRectSet(int width, int height) {
        mRoundRect.set(0, 0, width, height);
        mPath.reset();
        mPath.addRoundRect(mRoundRect, mRadius, mRadius, Path.Direction.CW);
    }

    /**
     * Saves the canvas and clips it to the rounded rectangle; the caller restores it after drawing.
     */
    public void canvasSetLayer(Canvas canvas) {
        canvas.save();
        // Until roundRectSet has run the rectangle is empty and nothing is clipped. save still
        // runs, so the caller's restore always has a matching save.
        if (!mRoundRect.isEmpty()) {
            canvas.clipPath(mPath);
        }
    }
}
