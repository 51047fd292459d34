/*
 * Binds the goods of an order as rows showing the name, the real amount as a yuan price, the
 * purchase quantity and the first product icon. Images load only on Wi-Fi or when images are
 * allowed off Wi-Fi. When neither holds, the image view is not touched.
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

import java.util.List;
import java.util.Locale;

public class ShopOrderCommodityListAdapter extends BaseQuickAdapter<GoodsSiteselfOrderGoodsDetail, BaseViewHolder> {

    public ShopOrderCommodityListAdapter(int layoutResId, List<GoodsSiteselfOrderGoodsDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsSiteselfOrderGoodsDetail item) {
        helper.setText(R.id.name, item.getGoodName());
        // The real amount goes through MathUtil.numberToPrice and gets the "¥ " prefix.
        // Locale.CHINA keeps the formatting fixed whatever the device locale.
        helper.setText(R.id.tvRealAmount, String.format(Locale.CHINA, "¥ %s", MathUtil.numberToPrice(item.getRealAmount())));
        helper.setText(R.id.count, MathUtil.numberToPrice(item.getPurchaseNum()));
        //从缓存中取图片，Wi-Fi下或允许非Wi-Fi时显示
        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(mContext)) {
            // goodIcon can hold several paths separated by commas. Only the first is shown, with
            // backslashes turned into forward slashes before the server prefix is added. For
            // example, "a\b.jpg,c.jpg" loads imageServer + "a/b.jpg".
            if (StringUtil.isNotBlank(item.getGoodIcon())) {
                String[] itemIcons = item.getGoodIcon().split(",");
                // String.split drops trailing empty strings, so a value made only of commas gives
                // length 0 and falls back to the default image.
                if (itemIcons.length > 0) {
                    // Both the source and the cropped result go to the disk cache. A tenth-size
                    // thumbnail shows first, and a failed load shows the default image.
                    Glide.with(mContext)
                            .load(Uri.parse(ServerInfo.imageServer + itemIcons[0].replaceAll("\\\\", "/")))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .error(R.mipmap.default_image)
                            .into((ImageView) helper.getView(R.id.image));

                }else
                    helper.setImageResource(R.id.image, R.mipmap.default_image);
            } else {
                // A blank icon value shows the default image.
                helper.setImageResource(R.id.image, R.mipmap.default_image);
            }
        }
    }
}
