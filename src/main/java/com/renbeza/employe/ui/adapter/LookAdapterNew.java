/*
 * Binds each LookProduct to a row from the given layout, setting the product icon from its image
 * resource id and the title text; BaseQuickAdapter calls convert once for each item it shows.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.LookProduct;

import java.util.List;

public class LookAdapterNew extends BaseQuickAdapter<LookProduct, BaseViewHolder> {

    public LookAdapterNew(int layoutResId, List<LookProduct> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LookProduct item) {
        baseViewHolder.setImageResource(R.id.iv_product_icon,item.getImageId());
        baseViewHolder.setText(R.id.tv_title,item.getTitle());
    }
}
