/*
 * Shows the employee's own goods as recycler rows. Each row has a title, an image, a price, two
 * stock figures and a click action. Binding reads the good nested in each GoodsEmployeOwn and
 * falls back to placeholders when it is missing. The image is only fetched over Wifi unless
 * FusionField allows otherwise. The visible stock rows depend on the stock values and on a flag
 * stored in the "base.site_set" preferences. A click either opens GoodsDetailActivity or returns
 * the item to the calling Activity, depending on goBack.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.shop.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.Locale;

public class MyGoodsAdapter extends RecyclerArrayAdapter<GoodsEmployeOwn> {
    private final Context mContext;
    private final ArrayList<GoodsEmployeOwn> mList;
    /**
     * The owner sets this to make a click return the item instead of opening its details. It is
     * read when a row is clicked, not when it is bound, so a change also applies to rows already
     * on screen.
     */
    public boolean goBack = false;

    public MyGoodsAdapter(Context context, ArrayList<GoodsEmployeOwn> list, Handler handler) {
        super(context, list);
        mContext = context;
        mList = list;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Finds its views once, through the $ lookups on the my_good_item layout, and reuses them on
     * every setData call.
     */
    private class ViewHolder extends BaseViewHolder<GoodsEmployeOwn> {
        TextView name = (TextView) $(R.id.name);
        TextView number = (TextView) $(R.id.tvRealAmount);
        LinearLayout item = (LinearLayout) $(R.id.item);
        ImageView image = (ImageView) $(R.id.image);
        TextView tvReceiveInventory = (TextView) $(R.id.tvReceiveInventory);
        TextView tvBuySelfInventory = (TextView) $(R.id.tvBuySelfInventory);
        TextView tvBuySelfInventoryTitle = (TextView) $(R.id.tvBuySelfInventoryTitle);
        TextView tvReceiveInventoryTitle = (TextView) $(R.id.tvReceiveInventoryTitle);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.my_good_item);
        }

        @Override
        public void setData(final GoodsEmployeOwn data) {
            super.setData(data);
            if (data.getGood() != null) {
                // Joins brand, category, name and model, skipping each blank part; only brand and
                // category carry a trailing space. Brand "A", blank category, name "B" and model
                // "C" give "A BC".
                String brand = StringUtil.isNotBlank(data.getGood().getBrand()) ? data.getGood().getBrand() + " " : "";
                String category = StringUtil.isNotBlank(data.getGood().getCategory()) ? data.getGood().getCategory() + " " : "";
                String name1 = StringUtil.isNotBlank(data.getGood().getName()) ? data.getGood().getName() : "";
                String model = StringUtil.isNotBlank(data.getGood().getModel()) ? data.getGood().getModel() + "" : "";
                name.setText(brand + category + name1 + model);

                // Shows the bundled placeholder and skips the network load when images are not
                // allowed off Wifi and the device is not on Wifi.
                if (!FusionField.isShowImgUnwifi && !CommonUtil.isWifi(mContext)) {
                    image.setImageResource(R.mipmap.default_image);
                } else {
                    // Icon holds a comma-separated list, and only its first entry is loaded.
                    // Backslashes become forward slashes, and the result is appended to
                    // ServerInfo.imageServer, so "a\b.jpg,c.jpg" loads imageServer + "a/b.jpg". An
                    // empty icon string still splits into one empty entry and so takes this
                    // branch.
                    String[] imageJSONArray = data.getGood().getIcon() != null ? data.getGood().getIcon().split(",") : new String[0];
                    if (imageJSONArray.length > 0) {
                        String imgUrl = ServerInfo.imageServer + imageJSONArray[0].replaceAll("\\\\", "/");
                        Glide.with(mContext)
                                .load(Uri.parse(imgUrl))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .error(R.mipmap.default_image)
                                .into(image);
                    } else {
                        image.setImageResource(R.mipmap.default_image);
                    }
                }
            } else {
                name.setText("无");
                image.setImageResource(R.mipmap.default_image);
            }

            GoodsSiteself good = data.getGood();
            if (good != null) {
                // Shows the rebate price only when the rebate flag is the string "1" and the
                // rebate price is nonzero. Otherwise it shows the customer price.
                if ("1".equals(good.getRebateFlag()) && good.getRebatePrice() != 0) {
                    number.setText(String.format(Locale.CHINA, "¥ %s", MathUtil.remainDecimal(2, good.getRebatePrice().doubleValue())));
                } else {
                    number.setText(String.format(Locale.CHINA, "¥ %s", MathUtil.remainDecimal(2, good.getCustomerPrice().doubleValue())));
                }
            } else {
                number.setText("");
            }

            // The listener is set again on each bind so that it captures this row's item. The else
            // branch casts mContext to Activity, so it needs the adapter to be built with an
            // Activity. It sends back the same "GoodsEmployeOwn" key that the detail screen
            // receives.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!goBack) {
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("GoodsEmployeOwn", data);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("GoodsEmployeOwn", data);
                        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                        ((Activity) mContext).finish();
                    }
                }
            });

            tvReceiveInventory.setText(MathUtil.remainDecimal(2, data.getStocks()));
            tvBuySelfInventory.setText(MathUtil.remainDecimal(2, data.getZgStocks()));
            SharedPreferences baseSp = mContext.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
            // 1 hides the self-bought stock, 2 hides the received stock
            int goodStocksFlag = baseSp.getInt("goodStocksFlag", 0);
            // Each stock row is hidden when its own value is zero or when the flag hides that
            // kind. Both branches set visibility explicitly because recycled holders keep the
            // previous row's state. With stocks 3, zgStocks 0 and flag 0, only the received stock
            // shows.
            if (data.getStocks() == 0 || goodStocksFlag == 2) {
                tvReceiveInventory.setVisibility(View.GONE);
                tvReceiveInventoryTitle.setVisibility(View.GONE);
            } else {
                tvReceiveInventory.setVisibility(View.VISIBLE);
                tvReceiveInventoryTitle.setVisibility(View.VISIBLE);
            }
            if (data.getZgStocks() == 0 || goodStocksFlag == 1) {
                tvBuySelfInventory.setVisibility(View.GONE);
                tvBuySelfInventoryTitle.setVisibility(View.GONE);
            } else {
                tvBuySelfInventory.setVisibility(View.VISIBLE);
                tvBuySelfInventoryTitle.setVisibility(View.VISIBLE);
            }
        }
    }
}
