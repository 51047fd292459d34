/*
 * Builds one tag view per adapter position inside a FlowLayout and mirrors a set of selected
 * positions onto the tags' selected state. setAdapter registers an observer, so a data change
 * rebuilds the tags through reloadData. Clicks go to onTagClick, which updates the set according
 * to the mode and then notifies the listener. setCurPosition and clearAllOption change the set
 * without notifying. Child index i is taken as adapter position i, since reloadData adds the tags
 * in order.
 */
package com.renbeza.employe.widget.FlowTagLib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.renbeza.employe.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 流式标签：标签由适配器提供，从左到右排列并自动换行。
 * 选中模式：0 不可选，1 单选，2 多选；选中的标签 setSelected(true)
 */
public class FlowTagLayout extends FlowLayout {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter mAdapter;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };
    /**
     * Any value other than SINGLE or MULTI makes clicks do nothing.
     */
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private boolean mSelectCanCancel = true;
    /**
     * A TreeSet keeps positions sorted and unique, so listeners receive them in ascending order.
     */
    private final TreeSet<Integer> mCheckedPositions = new TreeSet<>();
    private OnTagSelectListener mOnTagSelectListener;

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter first stops its later changes from rebuilding this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        reloadData();
    }

    /**
     * 选中模式：0 不可选，1 单选，2 多选
     */
    public void setTagCheckedMode(int tagMode) {
        this.mTagCheckMode = tagMode;
    }

    /**
     * 单选时再次点击已选中的标签能否取消选中
     */
    public void setSelectCanCancel(boolean selectCanCancel) {
        this.mSelectCanCancel = selectCanCancel;
    }

    /**
     * 选中某个位置（单选时同时取消其它位置），不回调监听
     */
    public void setCurPosition(int position) {
        // In single mode the position replaces the current one, and in other modes it is added. A
        // negative position adds nothing, so in single mode the call just clears.
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            mCheckedPositions.clear();
        }
        if (position >= 0) {
            mCheckedPositions.add(position);
        }
        refreshSelection();
    }

    /**
     * 清除全部选中，不回调监听
     */
    public void clearAllOption() {
        mCheckedPositions.clear();
        refreshSelection();
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.mOnTagSelectListener = onTagSelectListener;
    }

    /**
     * Rebuilds the tags from the adapter. Selected positions that still exist stay selected.
     */
    private void reloadData() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        // Drops selections past the new end: with {1, 6} and 5 items, only {1} survives.
        mCheckedPositions.removeIf(p -> p >= count);
        for (int i = 0; i < count; i++) {
            final int position = i;
            // No convertView is passed, so every reload inflates fresh tag views.
            View child = mAdapter.getView(i, null, this);
            addView(child, tagLayoutParams(child.getLayoutParams()));
            child.setSelected(mCheckedPositions.contains(i));
            child.setOnClickListener(v -> onTagClick(position));
        }
    }

    /**
     * Tags inflated without a parent have no params; they get 5dp around them so they do not touch.
     */
    private MarginLayoutParams tagLayoutParams(LayoutParams p) {
        if (p == null) {
            MarginLayoutParams lp = (MarginLayoutParams) generateDefaultLayoutParams();
            // 5 dp in pixels, for example 15 px at density 3.
            int margin = (int) (5 * getResources().getDisplayMetrics().density);
            lp.setMargins(margin, margin, margin, margin);
            return lp;
        }
        // FlowLayout turns any params into MarginLayoutParams, so the cast holds.
        return (MarginLayoutParams) generateLayoutParams(p);
    }

    private void onTagClick(int position) {
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            // Tapping the selected tag clears it, unless cancelling is off, in which case nothing
            // changes and no callback fires. Tapping another tag moves the selection to it.
            if (mCheckedPositions.contains(position)) {
                if (!mSelectCanCancel) {
                    return;
                }
                mCheckedPositions.remove(position);
            } else {
                mCheckedPositions.clear();
                mCheckedPositions.add(position);
            }
        } else if (mTagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            // Toggles: from {1, 3}, tapping 3 leaves {1}, while tapping 5 gives {1, 3, 5}.
            if (!mCheckedPositions.remove(position)) {
                mCheckedPositions.add(position);
            }
        } else {
            return;
        }
        refreshSelection();
        if (mOnTagSelectListener != null) {
            // A new list is passed, so changes to it do not reach the internal set.
            mOnTagSelectListener.onItemSelect(this, new ArrayList<>(mCheckedPositions));
        }
    }

    private void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mCheckedPositions.contains(i));
        }
    }
}
