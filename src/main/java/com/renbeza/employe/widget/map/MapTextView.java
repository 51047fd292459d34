/*
 * Draws a speech-bubble background behind the text: a pill-shaped body with a small downward
 * triangle at the bottom centre, then the normal text on top. The two attribute-aware constructors
 * read the fill colour and pointer height, and init copies the colour into the shared paint.
 */
package com.renbeza.employe.widget.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renbeza.employe.R;
import com.renbeza.employe.tool.UnitTransformUtils;

public class MapTextView extends AppCompatTextView {
    private static final String TAG = "MapTextView";
    Path path = new Path();
    Paint paint = new Paint();

    private float triangle_height;
    private int bg_color;

    public MapTextView(Context context) {
        super(context);
    }

    public MapTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Index 1 is the pointer height in pixels (default 6dp); index 0 is the fill colour. Both
        // reads must happen before recycle.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.MapTextView);
        //dp
        triangle_height = a.getDimension(1, UnitTransformUtils.dp2px(context, 6.0F));
        bg_color = a.getColor(0, getResources().getColor(R.color.assist_blue));
        a.recycle();
        // init must run after bg_color is read, because it copies that colour into the paint.
        init();
    }

    public MapTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.MapTextView, i, 0);
        triangle_height = a.getDimension(1, UnitTransformUtils.dp2px(context, 6.0F));
        bg_color = a.getColor(0, getResources().getColor(R.color.assist_blue));
        a.recycle();
        init();
    }

    private void init() {
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(bg_color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 200, height 60, triangle 6 gives a body 54 tall, end squares 0–54 and
        // 146–200, and a middle rectangle 27–173, using integer mHeight/2 = 30.
        int mWidth = this.getMeasuredWidth();
        int mHeight = this.getMeasuredHeight();

        // Bubble body: left half-circle, right half-circle and the rectangle between them
        RectF rectF1 = new RectF(0, 0, mHeight - triangle_height, mHeight - triangle_height);
        RectF rectF2 = new RectF(mWidth - mHeight + triangle_height, 0, mWidth, mHeight - triangle_height);
        RectF rectF3 = new RectF(mHeight / 2 - triangle_height / 2, 0, mWidth - mHeight / 2 + triangle_height / 2, mHeight - triangle_height);
        // The sweep from 90 to 270 degrees fills the left half-disc of the square, and -90 to 90
        // fills the right one.
        canvas.drawArc(rectF1, 90, 180, true, paint);
        canvas.drawArc(rectF2, -90, 180, true, paint);
        canvas.drawRect(rectF3, paint);
        // Pointer triangle at the bottom centre
        path.reset();
        // The pointer base is 2×triangle_height wide and starts at the body's bottom edge; in the
        // example it runs from 94 to 106 at y 54, with its tip at (100, 60).
        path.moveTo(mWidth / 2 - triangle_height, mHeight - triangle_height);
        path.lineTo(mWidth / 2 + triangle_height, mHeight - triangle_height);
        path.lineTo(mWidth / 2, mHeight);
        path.close();
        canvas.drawPath(path, paint);

        // Called last so the text draws over the bubble.
        super.onDraw(canvas);
    }
}
