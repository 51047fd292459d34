/*
 * ListView adapter for one level of the township picker: it shows each NameBean's name and marks
 * the single selected row. The picker stores the chosen index with updateSelectedPosition, then
 * reads it back through getSelectedPosition to restore the scroll position and to build the final
 * result.
 */
package com.renbeza.employe.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbeza.employe.R;

import java.util.List;

/**
 * 省份 列表适配器
 */
public class TownshipAdapter extends BaseAdapter {
    final List<NameBean> mProList;
    final Context context;
    /**
     * -1 means nothing chosen; any other value must be a valid index into mProList, because
     * getView looks that row up.
     */
    private int provinceIndex = -1;

    TownshipAdapter(Context context, List<NameBean> mProList) {
        this.context = context;
        this.mProList = mProList;
    }

    public void updateSelectedPosition(int position) {
        provinceIndex = position;
    }

    public int getSelectedPosition() {
        return provinceIndex;
    }

    @Override
    public int getCount() {
        return mProList.size();
    }

    @Override
    public NameBean getItem(int position) {
        return mProList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = convertView;
        // A new row view is inflated and its two children looked up only when no recycled view is
        // offered; a recycled view reuses the Holder stored in its tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_township_item, parent, false);
            holder = new Holder();
            holder.name = view.findViewById(R.id.name);
            holder.selectImg = view.findViewById(R.id.selectImg);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final NameBean nameBean = getItem(position);
        holder.name.setText(nameBean.getName());
        // Rows are matched by name, not index, so every row whose name equals the selected row's
        // name counts as selected: with selected index 2 named X, a row 5 also named X is marked
        // too.
        boolean hasSelectedPos = provinceIndex != -1 && mProList.get(provinceIndex).getName().equals(nameBean.getName());
        // The selected row's text is disabled so its layout can style it differently, and only
        // matching rows show selectImg.
        holder.name.setEnabled(!hasSelectedPos);
        holder.selectImg.setVisibility(hasSelectedPos ? View.VISIBLE : View.GONE);
        return view;
    }

    class Holder {
        TextView name;
        ImageView selectImg;
    }
}
