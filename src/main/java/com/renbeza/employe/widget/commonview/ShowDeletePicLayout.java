/*
 * Shows a grid of remote images, each with a red close icon in its top-right corner, and rebuilds
 * every child whenever the list of image paths changes. setPaths wraps each path in a
 * RelativeLayout holding the picture and its delete icon, tagging both with the path's index. A
 * close click removes that path from the shared list and calls setPaths again, and a click on a
 * cell reports its index to the preview listener. onMeasure works out the cell width that onLayout
 * then uses to place cells row by row, hiding any beyond the configured maximum.
 */
package com.renbeza.employe.widget.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.UnitTransformUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowDeletePicLayout extends ViewGroup {
    private final Context context;

    private int childWidth;// 子对象宽度
    private final int childPadding;// 子对象间距
    private final int rowSize; // 列数
    /**
     * Upper bound on visible cells; onMeasure counts at most this many and onLayout hides the
     * rest.
     */
    private final int maxSize;

    private RelativeLayout.LayoutParams childParam;// 子对象参数
    private OnShowListener listener;// 点击图片时回调
    private OnDeleteListener onDeleteListener;
    private boolean canDeleteAll;//是否能全部删除
    /**
     * Held as given by setPaths, so deletions edit the caller's list too.
     */
    ArrayList<String> urls;

    /**
     * XML-declared children get RelativeLayout parameters, matching the cells built in code.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RelativeLayout.LayoutParams(getContext(), attrs);
    }

    public ShowDeletePicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Attributes are read by position in the styleable: 2 gives the column count (default 4),
        // 1 the maximum (default 8) and 0 the spacing (default 0).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.addPic);
        rowSize = ta.getInt(2, 4);
        maxSize = ta.getInt(1, 8);
        childPadding = (int) ta.getDimension(0, 0);
        ta.recycle();
    }

    /**
     * Scans only direct children, so it finds a cell by its index id; returns null when no child
     * has that id.
     */
    public View getChildById(int id) {
        int count = getChildCount();
        View temp;
        for (int i = 0; i < count; i++) {
            temp = getChildAt(i);
            if (id == temp.getId()) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Drops all old cells and rebuilds from scratch; an empty list shows one default image
     * instead.
     */
    public void setPaths(final ArrayList<String> urls) {
        clear();
        // Clearing the cached size makes getChildParam measure it again from the screen width.
        childParam = null;
        this.urls = urls;
        if (urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                RelativeLayout rl = new RelativeLayout(context);
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(new RelativeLayout.LayoutParams(getChildParam().width, getChildParam().height));
                // Remote images load only over Wi-Fi unless the flag allows other networks;
                // backslashes in the path become forward slashes before the server prefix is
                // added.
                if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(context)) {
                    Glide.with(getContext())
                            .load(ServerInfo.imageServer + urls.get(i).replaceAll("\\\\", "/"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .override(800, 800)
                            .placeholder(2131231047)
                            .error(2131231036)
                            .into(iv);
                } else {
                    // Without a network load, the cell shows the same drawable Glide uses as its
                    // placeholder.
                    iv.setImageResource(2131231047);
                }
                // The cell and its picture share the index id, which addView's preview click and
                // getChildById rely on.
                iv.setId(i);
                rl.setId(i);


                rl.addView(iv);

                final ImageView delete = new ImageView(context);
                delete.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_close_red));
                rl.addView(delete);


                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                delete.setLayoutParams(params1);

                final int position = i;
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With canDeleteAll false, any path can be removed; once it is set, the
                        // last remaining path is kept and a toast is shown instead.
                        if (ShowDeletePicLayout.this.urls.size() > 1 || !canDeleteAll) {
                            ShowDeletePicLayout.this.urls.remove(position);
                            // Rebuilding renumbers every cell, so the captured position of each
                            // new close icon matches the shortened list.
                            setPaths(ShowDeletePicLayout.this.urls);
                            requestLayout();
                            if (onDeleteListener != null) {
                                onDeleteListener.onDelete(position);
                            }
                        } else {
                            ToastUtil.showShort("必须保留一张");
                        }
                    }
                });

                addView(rl);
            }
        } else {
            ImageView defImage = new ImageView(getContext());
            defImage.setLayoutParams(getChildParam());
            addView(defImage);
            defImage.setId(0);
            defImage.setImageResource(R.mipmap.default_image);
        }
    }

    /**
     * Every direct child, the default image included, reports its id (the path index) to the
     * preview listener.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPreview(v.getId(), false, urls);
            }
        });
    }

    private ViewGroup.LayoutParams getOneChildParam() {
        if (childParam == null) {
            childParam = new RelativeLayout.LayoutParams(100, 100);
        }
        return childParam;
    }

    public void clear() {
        removeAllViews();
    }


    /**
     * 测量大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's default measurement stands when there are no children, since the grid size
        // is set only for a nonzero count.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算Child的个数
        int count = getChildCount();

        if (count > maxSize)
            count = maxSize;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (count > 0) {
            int rowSize = getRowSize(count);
            int rows = count / rowSize;
            // Example: width 1080, 4 columns and spacing 10 give (1080 - 50) / 4 = 257 pixels per
            // cell.
            childWidth = (width - (rowSize + 1) * childPadding) / rowSize;// 计算每个子对象孩子的宽度
            if (count % rowSize != 0)
                rows++;
            // Rows round up, so 5 cells in 4 columns make 2 rows; each row is counted as the cell
            // plus twice the spacing.
            int height = (childWidth + childPadding * 2) * (rows);
            setMeasuredDimension(resolveSize(getMeasuredWidth(), widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        }

        int childWMS, childHMS;
        int totalCount = getChildCount();
        View childView;
        ViewGroup.LayoutParams childParam;

        // Children are measured with the screen-based size from getChildParam, while onLayout
        // places them at childWidth.
        for (int i = 0; i < totalCount; i++) {
            childView = getChildAt(i);
            childParam = getChildParam();
            childWMS = ViewGroup.getChildMeasureSpec(widthMeasureSpec, childPadding, childParam.width);
            childHMS = ViewGroup.getChildMeasureSpec(heightMeasureSpec, childPadding, childParam.height);
            childView.measure(childWMS, childHMS);
        }
    }

    /**
     * 布局孩子
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        View childView;
        int rows, left, top;
        int rowSize = getRowSize(childCount);
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            // Visibility is reset on every pass, so cells beyond the maximum stay hidden and the
            // rest are shown again.
            if (i >= maxSize) {
                childView.setVisibility(GONE);
            } else {
                childView.setVisibility(VISIBLE);// 显示
                // Example: index 5 in 4 columns sits in column 1 of row 1, so both left and top
                // are childWidth + 2 × spacing.
                left = (i % rowSize) * (childWidth + childPadding) + childPadding;// 左
                rows = i / rowSize;
                top = rows * (childWidth + childPadding) + childPadding;// 顶
                childView.layout(left, top, left + childWidth, top + childWidth);
            }
        }
    }

    public RelativeLayout.LayoutParams getChildParam() {
        if (childParam == null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            // Example: a 1080-pixel screen, 4 columns, spacing 10 and 32 dp = 96 px give (1080 -
            // 90 - 96) / 4 = 223.
            width = (width - (rowSize + 5) * childPadding - UnitTransformUtils.dp2px(context, 32)) / rowSize;
            childParam = new RelativeLayout.LayoutParams(width, width);
        }
        return childParam;
    }


    public void setOnShowListener(OnShowListener listener) {
        this.listener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void canDeleteAll(boolean canDeleteAll) {
        this.canDeleteAll = canDeleteAll;
    }

    public List<String> getUrls() {

        return urls;
    }

    /**
     * Ignores the count and always returns the configured column count.
     */
    public int getRowSize(int childCount) {
        return rowSize;
    }

    /**
     * Called after a path has been removed and the grid rebuilt, with the removed path's former
     * index.
     */
    public interface OnDeleteListener {
        void onDelete(int index);
    }
}
