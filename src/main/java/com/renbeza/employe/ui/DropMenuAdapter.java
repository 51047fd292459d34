/*
 * Supplies a dropdown filter menu with its tab titles and, for the first three tabs, single-choice
 * lists of order status, order source and sort order. Each list reacts to a tap in the same way.
 * It shows the tapped text as a toast, finds that text's position in the matching array by
 * equality, and passes the tab position, that index as a string, and the text to the listener
 * given at construction. The tab count comes from the titles array, while the three arrays are
 * bound to positions 0, 1 and 2.
 */
package com.renbeza.employe.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.renbeza.employe.ui.adapter.OrderFilterSelectAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.util.Arrays;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter {
    private final Context mContext;
    private final String[] titles;
    /**
     * Entries for tab 0. An entry's position here becomes the index reported to the listener, so
     * reordering the array changes the codes callers receive.
     */
    String[] statusS = {"全部工单", "已完工工单", "已取消工单", "无效工单"};
    /**
     * Entries for tab 1, reported by position in the same way.
     */
    String[] typeS = {"全部来源", "自接工单", "400工单"};
    /**
     * Entries for tab 2, reported by position in the same way.
     */
    String[] sortS = {"默认排序", "按完工顺序", "按完工倒序"};
    /**
     * May be null, in which case onFilterDone drops every selection.
     */
    private final OnFilterDoneListener onFilterDoneListener;

    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Position 3 gets no bottom margin; every other position gets 140 dp passed through
        // UIUtil.dp.
        if (position == 3) {
            return 0;
        }
        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Starts from the container's existing child at this position. Positions 0 to 2 replace it
        // with a freshly built list, and any other position returns that child unchanged, which
        // may be null.
        View contentView = parentContainer.getChildAt(position);

        switch (position) {
            case 0:
                contentView = createOneListView(Arrays.asList(statusS));
                break;
          case 1:
                contentView = createTwoListView(Arrays.asList(typeS));
                break;
            case 2:
                contentView = createThreeListView(Arrays.asList(sortS));
                break;
        }

        return contentView;
    }

    private View createOneListView(List<String> strings) {
        return new SingleListView<String>(mContext)
                .adapter(new OrderFilterSelectAdapter(strings, mContext))
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        BaseHelper.showToast(mContext, item);
                        // Index stays 0 if the text matches no entry, so an unknown item reports
                        // the same as the first entry. Example: tapping the third status entry
                        // finds i = 2 and sends "2".
                        int index = 0;
                        for (int i = 0; i < statusS.length; i++) {
                            if(item.equals(statusS[i])){
                                index = i;
                                break;
                            }
                        }
                        onFilterDone(0, index, item);
                    }
                });
    }
    private View createTwoListView(List<String> strings) {
        return new SingleListView<String>(mContext)
                .adapter(new OrderFilterSelectAdapter(strings, mContext))
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        BaseHelper.showToast(mContext, item);
                        // Same lookup against the source entries; tapping the last one yields
                        // index 2.
                        int index = 0;
                        for (int i = 0; i < typeS.length; i++) {
                            if(item.equals(typeS[i])){
                                index = i;
                                break;
                            }
                        }
                        onFilterDone(1, index, item);
                    }
                });
    }
    private View createThreeListView(List<String> strings) {
        return new SingleListView<String>(mContext)
                .adapter(new OrderFilterSelectAdapter(strings, mContext))
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        BaseHelper.showToast(mContext, item);
                        // Same lookup against the sort entries, reported under tab position 2.
                        int index = 0;
                        for (int i = 0; i < sortS.length; i++) {
                            if(item.equals(sortS[i])){
                                index = i;
                                break;
                            }
                        }
                        onFilterDone(2, index, item);
                    }
                });
    }

    private void onFilterDone(int position, int index, String item) {
        // 回调过滤条件到Activity
        if (onFilterDoneListener != null) {
            // The index is sent as text alongside the tab position and the tapped label.
            onFilterDoneListener.onFilterDone(position, String.valueOf(index), item);
        }
    }

}
