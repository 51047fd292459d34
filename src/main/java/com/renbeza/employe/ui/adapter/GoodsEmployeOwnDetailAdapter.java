/*
 * Binds stock-movement records to item_restitution_record rows. Each row gets an icon when images
 * are allowed off WiFi or the device is on WiFi, a title built from brand, category, name and
 * model, the creation time, and a count whose label and colour come from the record type. Each
 * non-empty brand, category and name in the title is followed by a space, and every "()" is then
 * removed from the whole title.
 */
package com.renbeza.employe.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsEmployeOwndetail;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.List;
import java.util.Locale;

/**
 * 详细的记录的适配器
 */
public class GoodsEmployeOwnDetailAdapter extends BaseQuickAdapter<GoodsEmployeOwndetail, BaseViewHolder> {

    public GoodsEmployeOwnDetailAdapter(List<GoodsEmployeOwndetail> data) {
        super(R.layout.item_restitution_record, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsEmployeOwndetail goodsEmployeOwndetail) {

        // A null record returns before any view is set, so the row keeps what it showed before.
        if (goodsEmployeOwndetail == null) {
            return;
        }

        // 允许非 WiFi 加载图片或当前为 WiFi 时加载图片
        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(holder.itemView.getContext())) {
            // 有可能会拼接多个图片的链接
            String hModelPic = (goodsEmployeOwndetail != null && goodsEmployeOwndetail.getGoodIcon() != null) && goodsEmployeOwndetail.getGoodIcon().contains(",") ? goodsEmployeOwndetail.getGoodIcon().split(",")[0] : goodsEmployeOwndetail.getGoodIcon();
            // Uses the first comma-separated icon, or the whole value when it has no comma.
            // thumbnail(.1f) shows a tenth-size version first, both the source and the transformed
            // result are disk-cached, and errors show default_image. When the condition above
            // fails, ivAvatar is not touched in this bind.
            Glide.with(holder.itemView.getContext())
                    .load(Uri.parse(ServerInfo.imageServer + hModelPic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .thumbnail(.1f)
                    .error(R.mipmap.default_image)
                    .into((ImageView) holder.getView(R.id.ivAvatar));
        }

        // 若字段为空的话，默认显示空串
        holder.setText(R.id.tvTitle, String.format(Locale.CHINA, "%s%s%s %s",
                TextUtils.isEmpty(goodsEmployeOwndetail.getGoodBrand()) ? "" : (goodsEmployeOwndetail.getGoodBrand() + " "),
                TextUtils.isEmpty(goodsEmployeOwndetail.getGoodCategory()) ? "" : (goodsEmployeOwndetail.getGoodCategory() + " "),
                TextUtils.isEmpty(goodsEmployeOwndetail.getGoodName()) ? "" : (goodsEmployeOwndetail.getGoodName() + " "),
                TextUtils.isEmpty(goodsEmployeOwndetail.getGoodModel()) ? "" : goodsEmployeOwndetail.getGoodModel())
                .replace("()", ""));
        holder.setText(R.id.tvDate, TextUtils.isEmpty(goodsEmployeOwndetail.getCreateTime()) ? "" : goodsEmployeOwndetail.getCreateTime());
        // 控制不同的模式下的
        String modelStr = "";

        int color;
        // A null type becomes "" because switching on a null String throws NullPointerException.
        // "1" to "4" pick green, yellow, red and blue with their quantity labels, and anything
        // else gives blue with no label, so only the number shows.
        switch (goodsEmployeOwndetail.getType() == null ? "" : goodsEmployeOwndetail.getType()) {
            case "1":
                color = R.color.assist_green;
                modelStr = "领取数量:";
                break;
            case "2":
                color = R.color.assist_yellow;
                modelStr = "零售数量:";
                break;
            case "3":
                color = R.color.assist_red;
                modelStr = "返还数量:";
                break;
            case "4":
                color = R.color.assist_blue;
                modelStr = "自购数量:";
                break;
            default:
                color = R.color.assist_blue;
                break;
        }

        // The amount goes through MathUtil.remainDecimal with 2 as its first argument and follows
        // the label.
        String text = modelStr + MathUtil.remainDecimal(2, goodsEmployeOwndetail.getAmount());
        TextView tvCount = holder.getView(R.id.tvCount);
        tvCount.setText(text);
        tvCount.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), color));
    }
}
