/*
 * A ViewGroup grid that shows images to pick and preview. Each setPaths overload clears the
 * children and rebuilds them. For every map entry it adds a title TextView and an ImageView that
 * share one id. Then it adds one ImageView per plain path, and finally an add tile if the total is
 * below maxSize. Clicks go to the OnPreviewListenerNew. onMeasure derives the cell width from
 * rowSize and childPadding. onLayout reuses that width and treats view ids as grid indexes, so a
 * maintainer must keep ids sequential when adding children.
 */
package com.renbeza.employe.widget.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renbeza.employe.R;
import com.renbeza.employe.tool.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 描述: 添加图片
 */

public class AddPicLayoutNew extends ViewGroup {

    /**
     * Overwritten in the constructor by styleable index 2, which defaults to 3 there.
     */
    private int rowSize = 4;// 每行4张
    /**
     * Set in onMeasure and read by onLayout, so layout depends on a measure pass having run first.
     */
    private int childWidth;

    private int childPadding = 0;

    /**
     * Caps the tiles shown; onLayout hides any child whose id (or index, without titles) is
     * maxSize or more.
     */
    private int maxSize = 9;

    private ViewGroup.LayoutParams param;
    private ViewGroup.LayoutParams textViewParam;

    private OnPreviewListenerNew listener;

    private final Context context;

    public AddPicLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Attributes are read by index: 0 is the padding dimension, 1 is maxSize (default 8) and 2
        // is rowSize (default 3).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.addPic);
        rowSize = typedArray.getInt(2, 3);
        maxSize = typedArray.getInt(1, 8);
        childPadding = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();
    }

    /**
     * 获取最大显示数量
     */
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * 设置最大显示数量
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * A title and its image share one id, and the title is added first, so for titled slots this
     * returns the TextView.
     */
    public View getChildById(int id) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View view = getChildAt(i);
            if (id == view.getId()) {
                return view;
            }
        }
        return null;
    }

    public void setPaths(LinkedHashMap<String, String> showPaths) {
        setPaths(new ArrayList<String>(), showPaths);
    }

    /**
     * 设置图片的路径
     */
    public void setPaths(ArrayList<String> paths, LinkedHashMap<String, String> showPaths) {
        // The id increases only after each image. For example, two titled entries give TextView 0,
        // ImageView 0, TextView 1, ImageView 1, and the plain paths continue from 2.
        int id = 0;
        clear();

        // LinkedHashMap iterates in insertion order, so slot order follows the order the caller
        // filled the map.
        for (final String key : showPaths.keySet()) {

            TextView tvTitle = new TextView(getContext());
            addView(tvTitle);
            tvTitle.setId(id);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextSize(14);
            tvTitle.setText(key);
            tvTitle.setMaxLines(1);

            ImageView iv = new ImageView(getContext());
            addView(iv);
            iv.setId(id++);
            // An empty path shows the add icon, and a click asks the listener to pick an image for
            // this key; otherwise a click previews it.
            if (TextUtils.isEmpty(showPaths.get(key))) {
                iv.setImageResource(R.mipmap.ic_add_image);
                iv.setOnClickListener(v -> {
                    if (null != listener) {
                        listener.onPickOne(key);
                    }
                });

            } else {
                iv.setOnClickListener(v -> {
                    if (null != listener) {
                        listener.onPreviewOne(key);
                    }
                });
                Uri uri = (showPaths.get(key).startsWith("http://") || showPaths.get(key).startsWith("https://")) ?
                        Uri.parse(showPaths.get(key))
                        : Uri.fromFile(new File(showPaths.get(key)));

                Glide.with(getContext())
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .override(800, 800)
                        .thumbnail(0.1f)
                        .placeholder(2131231047).error(2131231036)
                        .into(iv);
            }

        }

        for (int i = 0; i < paths.size(); i++) {
            ImageView iv = new ImageView(getContext());
            addView(iv);
            // onPreview receives the clicked view's id, which counts titled entries first; with
            // two titled entries the first plain path reports id 2.
            iv.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onPreview(v.getId(), true);
                }
            });
            iv.setId(id++);
            Uri uri = (paths.get(i).startsWith("http://") || paths.get(i).startsWith("https://")) ?
                    Uri.parse(paths.get(i))
                    : Uri.fromFile(new File(paths.get(i)));
            Glide.with(getContext())
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .override(800, 800)
                    .thumbnail(0.1f)
                    .placeholder(2131231047).error(2131231036)
                    .into(iv);
        }

        // The add tile's id equals the item count, which places it at the next free grid index.
        if (showPaths.size() + paths.size() < maxSize) {
            addPlusPic(showPaths.size() + paths.size());
        }
    }


    /**
     * 设置图片的路径
     */
    public void setPaths(String addPhoto, LinkedHashMap<String, Model> showPaths) {
        setPaths(addPhoto, new ArrayList<String>(), showPaths);
    }

    /**
     * 设置图片的路径
     *
     * @param paths 本地图片
     */
    public void setPaths(String addPhoto, ArrayList<String> paths, LinkedHashMap<String, Model> showPaths) {
        int id = 0;
        clear();

        for (final String key : showPaths.keySet()) {

            Model model = showPaths.get(key);

            TextView tvTitle = new TextView(getContext());
            addView(tvTitle);
            tvTitle.setId(id);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextSize(14);
            tvTitle.setText(key);
            tvTitle.setMaxLines(1);
            // The title turns red only when the model is non-null and isMustFill is "1"; a null
            // model gets gray.
            tvTitle.setTextColor(ContextCompat.getColor(context, (model != null && "1".equals(model.getIsMustFill())) ? R.color.assist_red : R.color.TextColorGray));

            ImageView iv = new ImageView(getContext());
            addView(iv);
            iv.setId(id++);

            // With a null model the image stays blank and has no click listener.
            if (model != null) {
                if (TextUtils.isEmpty(model.getPath())) {
                    iv.setImageResource(R.mipmap.ic_add_image);
                    iv.setOnClickListener(v -> {
                        if (null != listener) {
                            listener.onPickOne(key);
                        }
                    });

                } else {
                    iv.setOnClickListener(v -> {
                        if (null != listener) {
                            listener.onPreviewOne(key);
                        }
                    });
                    Uri uri = (model.getPath().startsWith("http://") || model.getPath().startsWith("https://")) ?
                            Uri.parse(model.getPath())
                            : Uri.fromFile(new File(model.getPath()));

                    Glide.with(getContext())
                            .load(uri)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerCrop()
                            .override(800, 800)
                            .thumbnail(0.1f)
                            .placeholder(2131231047).error(2131231036)
                            .into(iv);
                }
            }

        }

        for (int i = 0; i < paths.size(); i++) {
            ImageView iv = new ImageView(getContext());
            addView(iv);
            iv.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onPreview(v.getId(), true);
                }
            });
            iv.setId(id++);
            Uri uri = (paths.get(i).startsWith("http://") || paths.get(i).startsWith("https://")) ?
                    Uri.parse(paths.get(i))
                    : Uri.fromFile(new File(paths.get(i)));
            Glide.with(getContext())
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE) //不缓存结果
                    .centerCrop()
                    .override(800, 800)
                    .thumbnail(0.1f)
                    .placeholder(2131231047).error(2131231036)
                    .into(iv);
        }

        if (showPaths.size() + paths.size() < maxSize) {
            addPlusPic(showPaths.size() + paths.size());
        }
    }

    /**
     * The given id becomes this tile's grid position in onLayout's titled mode.
     */
    private void addPlusPic(int id) {
        ImageView iv = new ImageView(getContext());
        iv.setId(id);
        iv.setImageResource(R.mipmap.ic_add_image);
        addView(iv);
        iv.setOnClickListener(
                v -> {
                    if (null != listener) {
                        listener.onPick();
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An empty grid gets a single add tile. Without titles, onLayout places it by child index
        // 0, not by its id 1.
        if (getChildCount() == 0) {
            addPlusPic(1);
        }
    }

    @Override
    public void addView(View child) {
        // ImageViews get the square cell params and TextViews get params 24dp high; other children
        // keep whatever params they had.
        super.addView(child);

        if (child instanceof ImageView) {
            child.setLayoutParams(getChildParam());
        } else if (child instanceof TextView) {
            child.setLayoutParams(getTextViewParam());
        }

    }

    public void clear() {
        this.removeAllViews();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get LinearLayout params built from their attributes.
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Log.d(this.getClass().getName(), "onMeasure");


        int childCount = getChildCount();

        // 计算TextView的个数
        int textViewCount = 0;

        // 计算ImageView的个数
        int imageViewCount = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!(child instanceof TextView)) {

                if (child instanceof ImageView) {
                    imageViewCount++;
                }
            } else {
                if (child instanceof TextView) {
                    textViewCount++;
                }
            }

        }

        // Keeps the height in step with onLayout, which hides images beyond maxSize.
        imageViewCount = imageViewCount > maxSize ? maxSize : imageViewCount;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 1080 with rowSize 3 and padding 10 gives (1080 - 40) / 3 = 346.
        childWidth = (width - (rowSize + 1) * childPadding) / rowSize;

        int imageViewHeight = 0;

        if (imageViewCount > 0) {
            int row = imageViewCount / rowSize;
            // Rows round up: 7 images with rowSize 3 give 2 full rows plus a remainder, so 3 rows
            // and a height of 3 * (10 + 346) = 1068.
            imageViewHeight = (childPadding + childWidth) * (imageViewCount % rowSize == 0 ? row : row + 1);
        }


        int textViewHeight = 0;
        if (textViewCount > 0) {
            int row = textViewCount / rowSize;
            row = textViewCount % rowSize == 0 ? row : row + 1;
            // Each title row adds 24dp, using the same round-up row count as the images.
            textViewHeight = DensityUtil.dip2px(getContext(), 24) * row;
        }


        int finallyHeight = imageViewHeight+textViewHeight;
        // resolveSize keeps the computed height under an AT_MOST limit and takes the spec size
        // when it is EXACTLY.
        int heightSize = resolveSize(finallyHeight, heightMeasureSpec);

        setMeasuredDimension(resolveSize(getMeasuredWidth(), widthMeasureSpec), heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        Log.d(this.getClass().getName(), "onLayout");

        int childCount = getChildCount();

        // 计算TextView的个数
        int textViewCount = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                textViewCount++;
            }

        }

        // This is the number of rows that carry titles, rounded up; rows at or after it use the
        // plain image pitch.
        int textViewRow = textViewCount / rowSize;
        textViewRow = textViewCount % rowSize == 0 ? textViewRow : textViewRow + 1;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // With titles present, children are placed by their id; without titles, they are
            // placed by child index.
            if (textViewCount > 0) {
                if (child instanceof ImageView) {
                    int id = child.getId();
                    if (id >= maxSize) {
                        child.setVisibility(GONE);
                    } else {

                        child.setVisibility(VISIBLE);

                        // The column is id % rowSize, and left is column * width plus one padding
                        // per gap. Id 4 with rowSize 3, width 346 and padding 10 gives column 1
                        // and left 366.
                        int cl = id % rowSize * childWidth + (id % rowSize + 1) * childPadding;
                        int cr = cl + childWidth;
                        int ct;
                        int cb;

                        int row = id / rowSize;

                        // Titled rows step by cell, padding and 24dp. Row 1 then starts at 10 +
                        // (346 + 10 + 24dp); at row == textViewRow both branches give the same
                        // top.
                        if (row <= textViewRow) {
                            // 带标题的行
                            ct = childPadding + row * (childWidth + childPadding + DensityUtil.dip2px(getContext(), 24));
                            cb = ct + childWidth;

                        } else {

                            // 标题行之后的行
                            ct = childPadding + textViewRow * (childWidth + childPadding + DensityUtil.dip2px(getContext(), 24));

                            // Rows past the titled ones add only cell plus padding per row on top
                            // of the titled block.
                            ct = ct + (row - textViewRow) * (childPadding + childWidth);
                            cb = ct + childWidth;
                        }


                        child.layout(cl, ct, cr, cb);

                    }
                } else if (child instanceof TextView) {

                    int id = child.getId();

                    if (id >= maxSize) {
                        child.setVisibility(GONE);
                    } else {

                        child.setVisibility(VISIBLE);

                        int cl = id % rowSize * childWidth + (id % rowSize + 1) * childPadding;
                        int cr = cl + childWidth;
                        // Each title sits under its image: half a padding below the image's bottom
                        // edge, in the same column and row pitch.
                        int ct = childPadding + (childPadding / 2) + childWidth + (id / rowSize) * (childWidth + childPadding + DensityUtil.dip2px(getContext(), 24));
                        int cb = ct + DensityUtil.dip2px(getContext(), 24);

                        child.layout(cl, ct, cr, cb);

                    }


                }

            } else {

                // With no titles, a child index of maxSize or more is hidden, while earlier
                // children fill a plain grid.
                if (i >= maxSize) {
                    child.setVisibility(GONE);
                } else {

                    child.setVisibility(VISIBLE);

                    int cl = i % rowSize * childWidth + (i % rowSize + 1) * childPadding;
                    int cr = cl + childWidth;
                    // For example, index 5 with rowSize 3 is row 1, so top = 10 + 1 * (346 + 10) =
                    // 366.
                    int ct = childPadding + (i / rowSize) * (childWidth + childPadding);
                    int cb = ct + childWidth;

                    child.layout(cl, ct, cr, cb);

                }

            }


        }

    }

    /**
     * Sized from the screen width rather than the view width, and created once. Later changes to
     * rowSize or padding do not resize it, and every ImageView shares this one object.
     */
    public ViewGroup.LayoutParams getChildParam() {
        if (param == null) {
            int windowWidth = getResources().getDisplayMetrics().widthPixels;

            int width = (windowWidth - (rowSize + 1) * childPadding) / rowSize;
            int height = width;
            param = new ViewGroup.LayoutParams(width, height);
        }
        return param;
    }

    /**
     * Same cached width as the image cell, with a fixed height of 24dp to match the title rows
     * used in measuring.
     */
    public ViewGroup.LayoutParams getTextViewParam() {
        if (textViewParam == null) {
            int windowWidth = getResources().getDisplayMetrics().widthPixels;

            int width = (windowWidth - (rowSize + 1) * childPadding) / rowSize;
            int height = DensityUtil.dip2px(getContext(), 24);
            textViewParam = new ViewGroup.LayoutParams(width, height);
        }
        return textViewParam;
    }

    public void setOnPreviewListener(OnPreviewListenerNew listener) {
        this.listener = listener;
    }

    /**
     * One titled slot: an empty path shows the add icon, and isMustFill "1" colors the title red.
     */
    public static class Model {
        private String path;
        private String isMustFill = "2";//是否必填 1 是 2 否

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getIsMustFill() {
            return isMustFill;
        }

        public void setIsMustFill(String isMustFill) {
            this.isMustFill = isMustFill;
        }
    }
}
