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

import java.io.File;
import java.util.ArrayList;

/**
 * 描述: 添加图片。已选图片排成网格，未满 maxSize 时最后一格是添加按钮。
 * 点击图片回调 onPreview(序号, true)，点击添加按钮回调 onPick()
 */
public class AddPicLayout extends ViewGroup {

    private final int rowSize;// 每行几张
    private final int maxSize;
    private final int childPadding;
    private int childWidth;

    private OnPreviewListener listener;

    public AddPicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute index 0 is child padding, 1 is max size and 2 is row size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.addPic);
        rowSize = typedArray.getInt(2, 4);
        maxSize = typedArray.getInt(1, 8);
        childPadding = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();
    }

    /**
     * 设置图片的路径：本地路径或 http 地址
     */
    public void setPaths(ArrayList<String> paths) {
        removeAllViews();
        int size = paths == null ? 0 : Math.min(paths.size(), maxSize);
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The id is the index in paths; onPreview passes it back as the photo to open.
            iv.setId(i);
            iv.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onPreview(v.getId(), true);
                }
            });
            addView(iv);
            String path = paths.get(i);
            Uri uri = path.startsWith("http://") || path.startsWith("https://") ?
                    Uri.parse(path)
                    : Uri.fromFile(new File(path));
            Glide.with(getContext())
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .override(800, 800)
                    .thumbnail(0.1f)
                    .placeholder(2131231047).error(2131231036)
                    .into(iv);
        }
        if (size < maxSize) {
            addPlusPic(size);
        }
    }

    private void addPlusPic(int id) {
        ImageView iv = new ImageView(getContext());
        iv.setId(id);
        iv.setImageResource(R.mipmap.ic_add_image);
        iv.setOnClickListener(v -> {
            if (null != listener) {
                listener.onPick();
            }
        });
        addView(iv);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Until setPaths is called, only the add button shows.
        if (getChildCount() == 0) {
            addPlusPic(0);
        }
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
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
