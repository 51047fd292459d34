/*
 * Shows all gifted VIP rights as square images sized from the screen width, each with its name and
 * item value in 次, and without a badge. Scope "4" uses a bundled icon, while other scopes load
 * their icon from the image server and fall back to a default for that scope.
 */
package com.renbeza.employe.ui.adapter;

import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.Constant;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.ui.youfuShare.VipCardActivity;

import java.util.List;

public class VipCardGiveAllAdapter extends BaseQuickAdapter<VipCardDetail, BaseViewHolder> {

    public VipCardGiveAllAdapter(List<VipCardDetail> data) {
        super(R.layout.vip_card_give_all_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipCardDetail item) {
        if (item != null) {
            RoundedImageView imageView = (RoundedImageView) helper.getView(R.id.iv_image);
            ViewGroup.LayoutParams linearParams = imageView.getLayoutParams(); //取图片控件当前的布局参数
            // For example, on a 1080 px wide screen where 48 dp is 144 px, each side is 360 - 144
            // = 216 px.
            linearParams.width = Constant.mScreenWidth / 3 - DensityUtil.dip2px(helper.itemView.getContext(), 48); //宽设为屏幕宽度的三分之一减48dp
            linearParams.height = Constant.mScreenWidth / 3 - DensityUtil.dip2px(helper.itemView.getContext(), 48); //高与宽相同
            imageView.setLayoutParams(linearParams); //应用设置好的布局参数
            if ("4".equals(item.getScope())) {
                imageView.setImageResource(R.mipmap.vip_other_icon);
            } else {
                // If loading fails, the default icon for the item's scope is shown.
                Glide.with(helper.itemView.getContext()).load(ServerInfo.imageServer + item.getIcon()).fitCenter().error(VipCardActivity.getDefaultIcon(item.getScope())).into(imageView);
            }

            helper.setText(R.id.tv_name, CommonUtil.getStringN(item.getVipRightsName()));
            // Shows the item value with 次, whereas VipCardGiveAdapter shows remaining stock with
            // 张.
            helper.setText(R.id.tv_number, String.format("%s次", CommonUtil.getStringN(item.getItemVal())));
        }
    }
}
