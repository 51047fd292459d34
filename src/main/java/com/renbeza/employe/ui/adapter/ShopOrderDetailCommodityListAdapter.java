/*
 * Binds the goods of an order as detail rows: a spec line built from brand, category and name, the
 * purchase quantity, a unit price, and the first product icon. Icons follow the same Wi-Fi rule
 * and first-path rule as the commodity list. A blank icon value leaves the image view as it is.
 */
package com.renbeza.employe.ui.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsSiteselfOrderGoodsDetail;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.widget.Arith;

import java.util.List;

public class ShopOrderDetailCommodityListAdapter extends BaseQuickAdapter<GoodsSiteselfOrderGoodsDetail, BaseViewHolder> {

    public ShopOrderDetailCommodityListAdapter(int layoutResId, List<GoodsSiteselfOrderGoodsDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsSiteselfOrderGoodsDetail item) {
        //从缓存中取图片，设置为仅WIFI加载图片时有效
        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(mContext)) {
            if (StringUtil.isNotBlank((item).getGoodIcon())) {
                // Only the first comma-separated path is used, with backslashes turned into
                // forward slashes before the server prefix is added. A value made only of commas
                // splits to length 0 and shows the default image.
                String[] itemIcons = (item).getGoodIcon().split(",");
                if (itemIcons.length > 0) {
                    Glide.with(mContext)
                            .load(Uri.parse(ServerInfo.imageServer + itemIcons[0].replaceAll("\\\\", "/")))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .error(R.mipmap.default_image)
                            .into((ImageView) helper.getView(R.id.image));

                } else
                    helper.setImageResource(R.id.image, R.mipmap.default_image);
            }
        }
        // Blank parts are skipped, and brand and category each add a trailing space. For example,
        // brand "A", a blank category and name "Oil" give "A Oil".
        String spec = (StringUtil.isNotBlank((item).getGoodBrand()) ? (item).getGoodBrand() + " " : "") +
                (StringUtil.isNotBlank((item).getGoodCategory()) ? (item).getGoodCategory() + " " : "") +
                (StringUtil.isNotBlank((item).getGoodName()) ? (item).getGoodName() : "");
        helper.setText(R.id.goods_name, spec);
        // A null quantity shows "无". Otherwise the quantity is rounded to two places by
        // MathUtil.remainDecimal and prefixed with "x", so 3 gives "x" plus 3 to two places.
        helper.setText(R.id.purchase_num,(item).getPurchaseNum() == null ? "无" :
                String.format("x%s", MathUtil.remainDecimal(2, (item).getPurchaseNum())));
        // The price is set only when goodAmount and the quantity are non-null and the quantity is
        // positive, which keeps the division off zero. The value is realAmount divided by the
        // quantity, so 30 over 3 shows "¥ " plus 10 to two places.
        if ((item).getGoodAmount() != null && (item).getPurchaseNum() != null && (item).getPurchaseNum() > 0) {
            helper.setText(R.id.count, String.format("¥ %s", MathUtil.remainDecimal(2,
                    Arith.div((item).getRealAmount(), (item).getPurchaseNum()))));
        }
    }
}
