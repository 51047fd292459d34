package com.renbeza.employe.widget.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.tool.CommonUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述: 显示图片。图片排成网格，只能查看；点击图片回调 onPreview(序号, false, 全部图片)
 */
public class ShowPicLayout extends ViewGroup {

    private final int rowSize;// 每行几张
    private final int maxSize;
    private final int childPadding;
    private int childWidth;

    private OnShowListener listener;
    private ArrayList<String> paths = new ArrayList<>();

    public ShowPicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute index 0 is child padding, 1 is max size and 2 is row size.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.addPic);
        rowSize = ta.getInt(2, 4);
        maxSize = ta.getInt(1, 9);
        childPadding = (int) ta.getDimension(0, 0);
        ta.recycle();
    }

    /**
     * 设置图片的地址（完整 http 地址或本地路径），列表按引用保存并随 onPreview 传回
     */
    public void setPaths(ArrayList<String> paths) {
        removeAllViews();
        this.paths = paths == null ? new ArrayList<>() : paths;
        int size = Math.min(this.paths.size(), maxSize);
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setId(i);
            iv.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPreview(v.getId(), false, this.paths);
                }
            });
            addView(iv);
            String path = this.paths.get(i);
            boolean remote = path.startsWith("http://") || path.startsWith("https://");
            // Remote images load only on wifi or when FusionField.isShowImgUnwifi is set;
            // otherwise only the placeholder is shown.
            if (!remote || FusionField.isShowImgUnwifi || CommonUtil.isWifi(getContext())) {
                Glide.with(getContext())
                        .load(remote ? Uri.parse(path) : Uri.fromFile(new File(path)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .override(800, 800)
                        .placeholder(2131231047)
                        .error(2131231036)
                        .into(iv);
            } else {
                iv.setImageResource(2131231047);
            }
        }
    }

    public void setOnShowListener(OnShowListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Measured without a width limit (e.g. measure(0, 0)): use the screen width.
            width = getResources().getDisplayMetrics().widthPixels;
        }
        childWidth = (width - (rowSize + 1) * childPadding) / rowSize;
        int count = getChildCount();
        int rows = count / rowSize + (count % rowSize == 0 ? 0 : 1);
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(childWidth, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        int height = rows * (childWidth + childPadding) + (rows > 0 ? childPadding : 0);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % rowSize) * (childWidth + childPadding) + childPadding;
            int top = (i / rowSize) * (childWidth + childPadding) + childPadding;
            child.layout(left, top, left + childWidth, top + childWidth);
        }
    }
}
