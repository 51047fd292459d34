/*
 * A LinearLayout that hands its drawing to a RoundViewDelegate: after each layout pass it gives
 * the delegate its current size through roundRectSet, and each draw runs between the delegate's
 * canvasSetLayer call and a canvas restore.
 */
package com.renbeza.employe.widget.RoundView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {

    private RoundViewDelegate mRoundViewDelegate;

    public RoundLinearLayout(Context context) {
        super(context);
        if (mRoundViewDelegate == null) {
            mRoundViewDelegate = new RoundViewDelegate(this, getContext());
        }
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mRoundViewDelegate == null) {
            mRoundViewDelegate = new RoundViewDelegate(this, getContext());
        }
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mRoundViewDelegate == null) {
            mRoundViewDelegate = new RoundViewDelegate(this, getContext());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = getWidth();
        int height = getHeight();
        // This runs after super.onLayout, so getWidth and getHeight already hold the new bounds
        // that the delegate receives.
        mRoundViewDelegate.roundRectSet(width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        mRoundViewDelegate.canvasSetLayer(canvas);
        super.draw(canvas);
        // restore pops the most recent saved canvas state, so canvasSetLayer must push exactly one
        // save or layer for the canvas stack to stay balanced.
        canvas.restore();
    }
}
