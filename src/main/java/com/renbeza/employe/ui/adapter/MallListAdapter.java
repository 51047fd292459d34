/*
 * Shows a list of plain strings, one row per string, writing each into the row's content TextView
 * through BaseQuickAdapter's convert.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;

import java.util.List;

public class MallListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MallListAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        baseViewHolder.setText(R.id.content,item);

    }
}
