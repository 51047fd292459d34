/*
 * Shows a drawable through an image matrix that is the product of two matrices: baseMatrix fits
 * and centres the picture in the view, and suppMatrix holds the user's zoom and pan on top of that
 * fit. Pinch, double-tap and drag gestures change suppMatrix and then call applyMatrix, which
 * shifts the picture so no gap is left at an edge and pushes base-then-supp to setImageMatrix.
 * resetZoom recomputes the fit whenever the drawable or view size changes. On each touch-down the
 * view blocks its parent from intercepting while zoomed, and releases it once a drag reaches the
 * picture's edge.
 */
package me.iwf.photopicker.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its picture in the view and lets the user zoom it with two fingers or a
 * double tap (1x to 4x) and move it while zoomed. While the picture can still move sideways the
 * view reports it can scroll, so a ViewPager around it pages only at the picture's edges.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * Scales are measured on suppMatrix alone, so they are multiples of the fitted size: 1 means
     * fitted and 4 means four times fitted.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Transform that fits the drawable into the padded content area while keeping its aspect
     * ratio; resetZoom rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix; identity means the picture sits exactly at its
     * fitted place.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix reused for the base-then-supp product, both for measuring and for drawing.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * getDisplayRect hands back this same object each time, so a caller must read it before the
     * next call.
     */
    private final RectF displayRect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super directly because the override below ignores every request.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the factor so the resulting scale stays within 1 to 4. For example, at
                // scale 3 a factor of 2 would give 6, so the factor becomes 4/3 and the scale ends
                // at exactly 4.
                float target = getScale() * factor;
                if (target > MAX_SCALE) {
                    factor = MAX_SCALE / getScale();
                } else if (target < MIN_SCALE) {
                    factor = MIN_SCALE / getScale();
                }
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes onTouchEvent report the down event as handled, so the
                // view keeps receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Ignores drags while a pinch is running so two-finger movement does not also pan
                // the picture.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are previous minus current position, so they are negated to move
                // the picture with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // When the picture cannot move further in the drag's direction, the parent is
                // allowed to intercept again. For example, a pager around the view can then take
                // over at the picture's edge.
                if (getParent() != null && distanceX != 0
                        && !canScrollHorizontally(distanceX > 0 ? 1 : -1)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggle: any zoom above fitted drops back to the fit, otherwise the picture zooms
                // to 2x around the tapped point.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only a tap that did not become a double tap is passed on as a click.
                return performClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The matrix is always used; other scale types would undo the zoom.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before this class's fields exist.
        if (suppMatrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a size change recomputes it and also drops the
        // user's zoom.
        resetZoom();
    }

    /**
     * 恢复为适应控件大小、居中显示
     */
    public void resetZoom() {
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable, with a view that has no content area, or with a drawable of
        // non-positive intrinsic size, baseMatrix stays identity.
        if (d != null && viewWidth > 0 && viewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly so the whole picture fits and then centres it. For example,
            // 1000x500 into 500x500 gives scale 0.5, a 500x250 picture, and a vertical offset of
            // 125.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only the X scale is read; both axes are always scaled by the same factor, so it equals
        // the zoom level.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture there is nothing to zoom, so the view behaves as a plain ImageView.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is called first so that it always runs, even when the scale
        // detector already handled the event.
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (getParent() != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // At the start of each gesture the parent is kept from stealing a zoomed drag;
            // onScroll lets it back in at an edge.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // At the fitted scale the view never claims to scroll, so a surrounding pager swipes
        // freely.
        if (getDrawable() == null || getScale() <= MIN_SCALE) {
            return false;
        }
        RectF rect = getDisplayRect();
        if (direction < 0) {
            // The half-pixel margin stops float rounding from reporting room that is not really
            // there.
            return rect.left < -0.5f;
        }
        return rect.right > getWidth() + 0.5f;
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        drawMatrix.set(baseMatrix);
        // postConcat applies baseMatrix first and suppMatrix second, matching the order used in
        // drawing.
        drawMatrix.postConcat(suppMatrix);
        if (d == null) {
            // An empty rect makes applyMatrix skip its edge correction.
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
        }
        return displayRect;
    }

    /**
     * Keeps the picture from leaving gaps at the edges: centred when smaller than the view,
     * otherwise its edges stay at or beyond the view's edges.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (!rect.isEmpty()) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= viewWidth) {
                // A picture narrower than the view is centred. For example, a view 720 wide and a
                // picture 360 wide at left 100 give dx = 180 - 100 = 80. A wider picture is only
                // pulled back when an edge has come inside the view.
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The translation is added after the scale, so it is in screen pixels.
            suppMatrix.postTranslate(dx, dy);
        }
        // The product is rebuilt here because suppMatrix may have just changed.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
