/*
 * Shows gifted VIP rights as square images sized from the screen width. Each image has a count
 * badge, with the name and the remaining stock in 张 below it. Scope "4" uses a bundled icon, while
 * other scopes load their icon from the image server and fall back to a default for that scope.
 * findBadge lets a recycled row reuse its existing badge.
 */
package com.renbeza.employe.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jauker.widget.BadgeView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.Constant;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.youfuShare.VipCardActivity;

import java.util.List;

public class VipCardGiveAdapter extends BaseQuickAdapter<VipCardDetail, BaseViewHolder> {

    public VipCardGiveAdapter(List<VipCardDetail> data) {
        super(R.layout.vip_card_give_item, data);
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
            // The badge attached to the image is created once and reused on later binds. It shows
            // the item value with a 张 suffix.
            BadgeView badgeView = findBadge(imageView);
            if (badgeView == null) {
                badgeView = new BadgeView(helper.itemView.getContext());
                badgeView.setTargetView(imageView);
            }
            badgeView.setTextSize(10);
            badgeView.setBackgroundResource(R.drawable.border_red_corner_lt_rb);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setText(String.format("%s张", CommonUtil.getString0(item.getItemVal())));
            // Scope "4" never loads from the network.
            if ("4".equals(item.getScope())) {
                imageView.setImageResource(R.mipmap.vip_other_icon);
            } else {
                // The URL is the image server prefix joined with the item's icon path; if loading
                // fails, the default icon for the item's scope is shown.
                Glide.with(helper.itemView.getContext()).load(ServerInfo.imageServer + item.getIcon()).fitCenter().error(VipCardActivity.getDefaultIcon(item.getScope())).into(imageView);
            }

            helper.setText(R.id.tv_name, CommonUtil.getStringN(item.getVipRightsName()));
            // The badge shows the item value, while this text shows the remaining stock formatted
            // by MathUtil.remainDecimal.
            helper.setText(R.id.tv_number, String.format("%s张", MathUtil.remainDecimal(item.getEndStocks())));
        }
    }

    /**
     * Returns the first BadgeView among the children of the image's parent. It returns null when
     * the parent is not a ViewGroup or holds no badge, and in that case convert creates a new
     * badge.
     */
    private BadgeView findBadge(RoundedImageView imageView) {
        if (!(imageView.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) imageView.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) parent.getChildAt(i);
            }
        }
        return null;
    }
}
