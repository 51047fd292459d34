/*
 * Shows charging categories as rows of an icon with a name below it. CommonUtil.getChargingIcon
 * picks the icon from the category string itself.
 */
package com.renbeza.employe.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.Constant;
import com.renbeza.employe.tool.DensityUtil;

import java.util.List;

public class ChargingStandardAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ChargingStandardAdapter(List<String> data) {
        super(R.layout.charging_standard_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        if (item != null) {
            ImageView imageView = helper.getView(R.id.iv_image);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The square icon side is a quarter of Constant.mScreenWidth minus 24dp. On a 1080 px
            // screen, if 24dp converts to 72 px, each side is 270 − 72 = 198 px.
            layoutParams.width = (Constant.mScreenWidth / 4 - DensityUtil.dip2px(helper.itemView.getContext(), 24));
            layoutParams.height = (Constant.mScreenWidth / 4 - DensityUtil.dip2px(helper.itemView.getContext(), 24));
            imageView.setLayoutParams(layoutParams);
            helper.setImageResource(R.id.iv_image, CommonUtil.getChargingIcon(item));
            helper.setText(R.id.tv_name, item);
        }
    }
}
