/*
 * Builds a vertical, centred, clickable entry button from two child views created in code: an
 * ImageView on top and a TextView below. The two-argument constructor reads the ItemView styleable
 * attributes once (image, text, two margins, colour and size) and recycles the TypedArray. It then
 * applies those values and adds the icon first and the text second. getImage hands out the icon so
 * callers can lay a badge over it.
 */
package com.renbeza.employe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbeza.employe.R;

/**
 * 图标加文字的入口按钮：上方图标，下方文字
 */
public class ItemView extends LinearLayout {

    private final ImageView image;
    private final TextView content;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        image = new ImageView(context);
        content = new TextView(context);
        content.setGravity(Gravity.CENTER);

        // attrs is null when the view is built through the one-argument constructor. Every value
        // then takes its default below: no image, null text, zero margins, #333333 and 13sp.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        Drawable drawable = ta.getDrawable(R.styleable.ItemView_image);
        String text = ta.getString(R.styleable.ItemView_itemContent);
        int marginTop = ta.getDimensionPixelSize(R.styleable.ItemView_marginTop, 0);
        int marginBottom = ta.getDimensionPixelSize(R.styleable.ItemView_marginBottom, 0);
        int textColor = ta.getColor(R.styleable.ItemView_textColor, Color.parseColor("#333333"));
        // The 13sp default is turned into pixels here so both branches yield pixels. For example,
        // at a scaled density of 2 it becomes 26px.
        float textSize = ta.getDimension(R.styleable.ItemView_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        ta.recycle();

        // Without an image attribute the ImageView is still added, but it stays empty and wraps to
        // zero size apart from its margins.
        if (drawable != null) {
            image.setImageDrawable(drawable);
        }
        content.setText(text);
        content.setTextColor(textColor);
        // The unit is PX because getDimension already returned pixels; passing the value as SP
        // would scale it a second time.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // marginTop goes above the icon and marginBottom between the icon and the text.
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.topMargin = marginTop;
        imageParams.bottomMargin = marginBottom;
        addView(image, imageParams);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 图标，用于挂角标
     */
    public ImageView getImage() {
        return image;
    }
}
