/*
 * Shows FAQ entries as numbered one-line rows in a BaseQuickAdapter list.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.SysFaq;

import java.util.List;
import java.util.Locale;

public class ButlerCardHelpCenterAdapter extends BaseQuickAdapter<SysFaq, BaseViewHolder> {
    public ButlerCardHelpCenterAdapter(List<SysFaq> data) {
        super(R.layout.butler_card_helper_center_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SysFaq item) {
        // The number is the adapter position plus one, so the third row reads "3.<desc>".
        helper.setText(R.id.tv_content, String.format(Locale.CHINA, "%d.%s", (helper.getAdapterPosition() + 1), item.getDesc()));
        helper.addOnClickListener(R.id.tv_content);
    }
}
