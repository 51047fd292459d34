/*
 * A GridView that measures itself at the full height of all its rows instead of a height bounded
 * by its parent.
 */
package com.renbeza.employe.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public MyGridView(Context context){
        super(context);
    }
    public MyGridView(Context context,AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 用尽可能大的高度构造AT_MOST，使GridView展开显示全部内容
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2,  View.MeasureSpec.AT_MOST);

        // The size in the spec built above is shifted right by two so it fits the bits a
        // MeasureSpec keeps for size, leaving the top two bits for the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
