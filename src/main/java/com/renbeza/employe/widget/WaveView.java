/*
 * Draws rings that expand from a central disc to the view's inscribed circle while fading, with
 * text centred on top. start() runs mCreateCircle, which reposts itself every FRAME ms while
 * mIsRunning holds. Each run adds a Circle at most once per SPEED ms and requests a redraw. onDraw
 * derives each ring's radius and alpha from its age and drops rings older than mDuration.
 * onSizeChanged supplies the outer radius, and detaching from the window stops the loop.
 */
package com.renbeza.employe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹扩散效果：圆从初始半径扩散到控件边缘并逐渐透明，中间显示文字
 */
public class WaveView extends View {

    private static final int SPEED = 500;// 每隔多少毫秒发出一个新的圆
    /**
     * Repost interval in ms, about 60 redraws per second; with SPEED 500 and a 2000 ms duration,
     * about four rings are visible at once.
     */
    private static final int FRAME = 16;

    private float mInitialRadius;
    private float mMaxRadius;
    /**
     * Lifetime of each ring in ms: the time to grow from the initial to the maximum radius, after
     * which onDraw removes it.
     */
    private long mDuration = 2000;
    private boolean mIsRunning;
    private long mLastCreateTime;
    /**
     * Filled by mCreateCircle and pruned by onDraw; the reposted runs go through the view's
     * handler, which runs them on the UI thread, where onDraw also runs.
     */
    private final List<Circle> mCircleList = new ArrayList<>();
    private Interpolator mInterpolator = new LinearInterpolator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;

    /**
     * Runs synchronously for the first time inside start(), then reposts itself every FRAME ms
     * until mIsRunning turns false.
     */
    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                postInvalidate();
                postDelayed(this, FRAME);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mCenterPaint.setColor(Color.WHITE);
        mCenterPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.parseColor("#1E90FF"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    /**
     * Affects the rings only, e.g. STROKE for outlines; the centre disc keeps its FILL style.
     */
    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    /**
     * Colours both the rings and the centre disc; the text keeps its own colour.
     */
    public void setColor(int color) {
        mPaint.setColor(color);
        mCenterPaint.setColor(color);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Rings start at this radius and the disc is drawn with it; the default of 0 means no visible
     * disc.
     */
    public void setInitialRadius(int radius) {
        mInitialRadius = radius;
    }

    /**
     * null falls back to linear, because getCurrentRadius calls the interpolator on every frame.
     */
    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        if (mInterpolator == null) {
            mInterpolator = new LinearInterpolator();
        }
    }

    /**
     * 中间显示的文字
     */
    public void setText(String text) {
        mText = text;
        invalidate();
    }

    /**
     * 开始扩散
     */
    public void start() {
        // The guard keeps a single repost chain; a second call while running does nothing.
        if (!mIsRunning) {
            mIsRunning = true;
            mCreateCircle.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // removeCallbacks drops the pending repost, and the cleared flag stops any run already
        // dequeued. A later start() restarts the loop.
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rings stop at the inscribed circle, e.g. a 300×200 view gives 100.
        mMaxRadius = Math.min(w, h) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Iterator<Circle> iterator = mCircleList.iterator();
        while (iterator.hasNext()) {
            Circle circle = iterator.next();
            float radius = circle.getCurrentRadius();
            // Rings younger than mDuration are drawn; older ones are removed through the iterator,
            // so removal does not break the ongoing loop.
            if (System.currentTimeMillis() - circle.mCreateTime < mDuration) {
                mPaint.setAlpha(circle.getAlpha());
                canvas.drawCircle(cx, cy, radius, mPaint);
            } else {
                iterator.remove();
            }
        }
        // The centre disc stays fully opaque under the text.
        canvas.drawCircle(cx, cy, mInitialRadius, mCenterPaint);
        if (mText != null) {
            // ascent is negative and descent positive, so subtracting half their sum centres the
            // glyphs vertically, e.g. ascent -40 and descent 10 put the baseline at cy + 15.
            float y = cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
            canvas.drawText(mText, cx, y, mTextPaint);
        }
    }

    private void newCircle() {
        long currentTime = System.currentTimeMillis();
        // The loop runs every 16 ms, but a new ring is added only once 500 ms have passed since
        // the previous one.
        if (currentTime - mLastCreateTime < SPEED) {
            return;
        }
        mCircleList.add(new Circle(currentTime));
        mLastCreateTime = currentTime;
    }

    private class Circle {
        private final long mCreateTime;

        Circle(long createTime) {
            mCreateTime = createTime;
        }

        /**
         * Fades from fully opaque at the initial radius to transparent at the edge.
         */
        int getAlpha() {
            // Example: initial 50, max 150 and current 100 give 0.5 and alpha 127. max(1f, …)
            // keeps the divisor positive when the max radius is not larger, e.g. before
            // onSizeChanged, and the clamp holds alpha in 0 to 255.
            float percent = (getCurrentRadius() - mInitialRadius) / Math.max(1f, mMaxRadius - mInitialRadius);
            return Math.max(0, Math.min(255, (int) (255 - percent * 255)));
        }

        float getCurrentRadius() {
            // Share of the lifetime elapsed, capped at 1, e.g. 500 ms into 2000 gives 0.25, a
            // quarter of the way under a linear interpolator.
            float percent = (System.currentTimeMillis() - mCreateTime) * 1.0f / mDuration;
            percent = Math.min(1f, percent);
            return mInitialRadius + mInterpolator.getInterpolation(percent) * (mMaxRadius - mInitialRadius);
        }
    }
}
