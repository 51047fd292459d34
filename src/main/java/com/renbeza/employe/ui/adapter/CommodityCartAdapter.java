/*
 * Binds each cart line to a row where the employee picks retail or discount price, sets a quantity
 * with typing or the add and reduce buttons, and can edit the line total directly. Each row's
 * model holds the shared state: count, price, isRetail and realMount. The quantity watcher
 * recomputes the total through setTotalPrice, and the total watcher copies the total text into
 * realMount. Both watchers, and the price switch, end in summary(), which posts the sum of every
 * realMount. Watchers are kept in view tags so each rebind removes the old ones before adding new
 * ones.
 */
package com.renbeza.employe.ui.adapter;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.eventbus.BaseEvent;
import com.renbeza.employe.eventbus.EventBusCenter;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.List;

public class CommodityCartAdapter extends BaseQuickAdapter<GoodsEmployeOwn, BaseViewHolder> {

    public CommodityCartAdapter(int layoutResId, List<GoodsEmployeOwn> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEmployeOwn own) {
        // The model is read by layout position rather than taken from the own parameter, and the
        // listeners below look it up the same way when they fire.
        GoodsEmployeOwn item = getData().get(helper.getLayoutPosition());
        // Captured before this method rewrites item.realMount, so the total held before binding
        // can be put back into the total field once its watcher is attached.
        double realAmount = item.realMount;
        // Images load only on Wi-Fi unless the flag allows them otherwise. If neither holds, the
        // default image is shown.
        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(mContext)) {
        // The icon field holds comma-separated paths and only the first is loaded from
        // ServerInfo.imageServer; for example "a.jpg,b.jpg" loads a.jpg.
        if (item.getGood().getIcon().split(",").length > 0) {
            Glide.with(mContext)
                    .load(Uri.parse(ServerInfo.imageServer + item.getGood().getIcon().split(",")[0])).
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .error(R.mipmap.default_image)
                    .into((ImageView) helper.getView(R.id.image));

        } else {
          
            helper.setImageResource(R.id.image, R.mipmap.default_image);
        }
        } else {
            // Clears any pending Glide request so a recycled view cannot later receive the image
            // of the row it showed before.
            Glide.with(mContext).clear((ImageView) helper.getView(R.id.image));
            helper.setImageResource(R.id.image, R.mipmap.default_image);
        }

        ((RadioGroup) helper.getView(R.id.rbPrice)).setOnCheckedChangeListener(null);
        // The group's listener was cleared just above so these setChecked calls cannot fire a
        // listener from an earlier binding. item.price follows isRetail.
        if (item.isRetail) {
            helper.setChecked(R.id.cb_retail_price, true);
            item.price = item.getGood().getCustomerPrice();
        } else {
            helper.setChecked(R.id.cb_discount_price, true);
            item.price = item.getGood().getRebatePrice();
        }

        final EditText etAmount = helper.getView(R.id.tvRealAmount);
        final EditText tvTotal = helper.getView(R.id.etTotal);
        // The watchers are kept in tags keyed by the view id. Without removing them, each rebind
        // of a recycled row would stack another watcher, and the setText calls below would trigger
        // them.
        if (etAmount.getTag(R.id.tvRealAmount) instanceof TextWatcher) {
            etAmount.removeTextChangedListener((TextWatcher) etAmount.getTag(R.id.tvRealAmount));
        }
        if (tvTotal.getTag(R.id.etTotal) instanceof TextWatcher) {
            tvTotal.removeTextChangedListener((TextWatcher) tvTotal.getTag(R.id.etTotal));
        }

        // A zero count means no quantity has been chosen yet. It defaults to 1 when the relevant
        // stock allows it. Type 1 checks zgStocks, type 2 checks stocks, and other types accept
        // either. Goods whose getGoodSelfFlag is not 0 always get 1. If no stock is available,
        // count stays 0.
        if (item.count != 0.0) {
            etAmount.setText(MathUtil.numberToPrice(item.count));
        } else {
            if (item.getGood().getGoodSelfFlag() == 0) {
                if (item.type == 1) {
                    if (item.getZgStocks() >= 1) {
                        etAmount.setText("1");
                        item.count = 1.0;
                    }
                } else if (item.type == 2) {
                    if (item.getStocks() >= 1) {
                        etAmount.setText("1");
                        item.count = 1.0;
                    }
                } else {
                    if (item.getZgStocks() >= 1) {
                        etAmount.setText("1");
                        item.count = 1.0;
                    }

                    if (item.getStocks() >= 1) {
                        etAmount.setText("1");
                        item.count = 1.0;
                    }
                }
            } else {
                etAmount.setText("1");
                item.count = 1.0;
            }

            // For example, count 1 at price 12.5 gives realMount 12.5.
            item.realMount = item.count * item.price;

        }
        helper.setText(R.id.goods_name, item.getGood().getName());

        // With only one row left the delete button is hidden, so the cart cannot be emptied from
        // here.
        if (getData().size() == 1) {
            helper.setGone(R.id.tvDelete, false);
        } else {
            helper.setVisible(R.id.tvDelete, true);
        }

        helper.getView(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every row, so delete visibility and the last-row
                // divider are recalculated and summary() reposts the new sum.
                remove(getData().indexOf(item));
                notifyDataSetChanged();
            }
        });

        //设置是否有折扣价
        helper.setVisible(R.id.cb_discount_price, "1".equals(item.getGood().getRebateFlag()) ? true : false);

        String discountStr = String.format("折扣价: ¥%s/%s", MathUtil.numberToPrice(item.getGood().getRebatePrice().doubleValue()), item.getGood().getUnit());

        // When the unit adds no text, the format ends in a slash, and that slash is trimmed off.
        if (discountStr.endsWith("/")) {
            discountStr = discountStr.substring(0, discountStr.length() - 1);
        }

        //设置折扣价
        helper.setText(R.id.cb_discount_price, discountStr);

        String retailStr = String.format("零售价: ¥%s/%s", MathUtil.numberToPrice(item.getGood().getCustomerPrice().doubleValue()), item.getGood().getUnit());

        if (retailStr.endsWith("/")) {
            retailStr = retailStr.substring(0, retailStr.length() - 1);
        }

        //设置零售价
        helper.setText(R.id.cb_retail_price, retailStr);

        RadioGroup rbPrice = helper.getView(R.id.rbPrice);
        // Switching price recomputes the line from the typed quantity. An unparseable quantity
        // counts as 0. For example, retail price 10 with quantity 3 gives a total of 30.
        rbPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The row is looked up again at event time because its position may have changed
                // since binding.
                GoodsEmployeOwn goodsOwn = getData().get(helper.getLayoutPosition());
                EditText etAmount = helper.getView(R.id.tvRealAmount);
                goodsOwn.isRetail = ((RadioButton) helper.getView(R.id.cb_retail_price)).isChecked();

                double mount = 0;

                try {
                    mount = Double.parseDouble(etAmount.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (goodsOwn.isRetail) {
                    helper.setText(R.id.etTotal, MathUtil.numberToPrice(goodsOwn.getGood().getCustomerPrice().doubleValue() * mount));
                    goodsOwn.price = goodsOwn.getGood().getCustomerPrice();
                } else {
                    helper.setText(R.id.etTotal, MathUtil.numberToPrice(goodsOwn.getGood().getRebatePrice().doubleValue() * mount));
                    goodsOwn.price = goodsOwn.getGood().getRebatePrice();
                }

                // Setting the total text above already fired the total watcher. This line then
                // overwrites realMount with the unformatted product.
                goodsOwn.realMount = goodsOwn.price * mount;
                summary();
            }
        });


        // Goods with getGoodSelfFlag 0 show which stock they draw from. Type 1 uses zgStocks and
        // type 2 uses stocks. Other types prefer stocks when positive, else zgStocks, and leave
        // the label unchanged if neither is positive. isModify hides the remaining count.
        if (item.getGood().getGoodSelfFlag() == 0) {

            if (item.type == 1) {

                helper.setText(R.id.tvOutStorageMode, item.isModify ? "出库方式:自购库存" : String.format("出库方式:自购库存(剩余%s个)", MathUtil.numberToPrice(item.getZgStocks().doubleValue())));

            } else if (item.type == 2) {

                helper.setText(R.id.tvOutStorageMode, item.isModify ? "出库方式:领取库存" : String.format("出库方式:领取库存(剩余%s个)", MathUtil.numberToPrice(item.getStocks().doubleValue())));

            } else {

                if (item.getStocks() > 0) {

                    helper.setText(R.id.tvOutStorageMode, item.isModify ? "出库方式:领取库存" : String.format("出库方式:领取库存(剩余%s个)", MathUtil.numberToPrice(item.getStocks().doubleValue())));

                } else if (item.getZgStocks() > 0) {

                    helper.setText(R.id.tvOutStorageMode, item.isModify ? "出库方式:自购库存" : String.format("出库方式:自购库存(剩余%s个)", MathUtil.numberToPrice(item.getZgStocks().doubleValue())));

                }

            }


        } else {
            helper.setText(R.id.tvOutStorageMode, "出库方式:公司库存");
        }


        // The increment is checked against stock before it is applied. Type 0 is rejected if it
        // exceeds either positive stock, types 1 and 2 are checked against their own stock, and
        // other types are ignored. For example, text 2 with zgStocks 2 under type 1 becomes 3,
        // which is refused. The setText here also fires the quantity watcher.
        helper.getView(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etAmount = helper.getView(R.id.tvRealAmount);

                String amount = etAmount.getText().toString().trim();

                GoodsEmployeOwn goodsEmployeOwn = getData().get(helper.getLayoutPosition());

                double count = 0;

                try {
                    count = Double.parseDouble(amount);
                } catch (Exception e) {
                    ToastUtil.showShort("购买数量不是有效的数字");
                    return;
                }

                count = count + 1;

                if (goodsEmployeOwn.getGood().getGoodSelfFlag() == 0) {

                    if (goodsEmployeOwn.type == 0) {
                        if (goodsEmployeOwn.getZgStocks() > 0 && count > goodsEmployeOwn.getZgStocks() || goodsEmployeOwn.getStocks() > 0 && count > goodsEmployeOwn.getStocks()) {

                            ToastUtil.showShort("购买数量不能超过库存数量");

                        } else {

                            helper.setText(R.id.tvRealAmount, MathUtil.numberToPrice(count));
                            goodsEmployeOwn.realMount = count * item.price;

                        }
                    } else if (goodsEmployeOwn.type == 1) {

                        if (count > goodsEmployeOwn.getZgStocks()) {
                            ToastUtil.showShort("购买数量不能超过库存数量");

                        } else {

                            helper.setText(R.id.tvRealAmount, MathUtil.numberToPrice(count));
                            goodsEmployeOwn.realMount = count * item.price;

                        }

                    } else if (goodsEmployeOwn.type == 2) {

                        if (count > goodsEmployeOwn.getStocks()) {

                            ToastUtil.showShort("购买数量不能超过库存数量");

                        } else {

                            helper.setText(R.id.tvRealAmount, MathUtil.numberToPrice(count));
                            goodsEmployeOwn.realMount = count * item.price;

                        }
                    }
                } else {

                    helper.setText(R.id.tvRealAmount, MathUtil.numberToPrice(count));
                    goodsEmployeOwn.realMount = count * item.price;
                }


            }
        });

        // Decreasing needs no stock check. Only a result of 0 or less is refused; for example, 1
        // becomes 0 and is rejected.
        helper.getView(R.id.reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etAmount = helper.getView(R.id.tvRealAmount);

                String amount = etAmount.getText().toString().trim();

                double count = 0;
                try {
                    count = Double.parseDouble(amount);
                } catch (Exception e) {
                    ToastUtil.showShort("购买数量不是有效的数字");
                    return;
                }

                count = count - 1;

                if (count <= 0) {
                    ToastUtil.showShort("购买数量不能小于等于0");
                    return;
                }

                {

                    etAmount.setText(MathUtil.numberToPrice(count));

                    GoodsEmployeOwn goodsEmployeOwn = getData().get(helper.getLayoutPosition());

                    goodsEmployeOwn.realMount = count * item.price;

                }

            }
        });

        // Every edit to the quantity, whether typed or set by the buttons, goes through
        // setTotalPrice to clamp it and refresh the total.
        TextWatcher amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                GoodsEmployeOwn goodsEmployeOwn = getData().get(helper.getLayoutPosition());
                setTotalPrice(helper, goodsEmployeOwn);

            }
        };
        etAmount.addTextChangedListener(amountWatcher);
        // Stored so the next binding of this view can remove this watcher.
        etAmount.setTag(R.id.tvRealAmount, amountWatcher);

        etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // When the field loses focus, an empty value or "0" is reset to 1, and that reset
                // goes through the quantity watcher again.
                if (!hasFocus) {
                    EditText etAmount = (EditText) v;
                    String strAmount = etAmount.getText().toString().trim();

                    if (TextUtils.isEmpty(strAmount) || "0".equals(strAmount)) {
                        etAmount.setText("1");
                    }
                }
            }
        });

        tvTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An emptied total becomes 0 on focus loss. The setText also fires the total
                // watcher, which parses the 0.
                if (!hasFocus) {
                    EditText etTotal = (EditText) v;

                    String total = etTotal.getText().toString().trim();
                    if (TextUtils.isEmpty(total)) {
                        GoodsEmployeOwn goodsEmployeOwn = getData().get(helper.getLayoutPosition());
                        goodsEmployeOwn.realMount = 0;
                        etTotal.setText("0");
                        summary();
                    }

                }
            }
        });

        // A typed total overrides realMount directly, with no link to count times price.
        // Unparseable text counts as 0.
        TextWatcher totalWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strTotal = s.toString().trim();

                try {
                    GoodsEmployeOwn goodsEmployeOwn = getData().get(helper.getLayoutPosition());

                    goodsEmployeOwn.realMount = Double.parseDouble(strTotal);

                } catch (Exception e) {
                    e.printStackTrace();
                    GoodsEmployeOwn goodsEmployeOwn = getData().get(helper.getLayoutPosition());
                    goodsEmployeOwn.realMount = 0;

                }

                summary();
            }
        };
        tvTotal.addTextChangedListener(totalWatcher);
        tvTotal.setTag(R.id.etTotal, totalWatcher);

        helper.getView(R.id.etTotal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the cursor before the last character; for example, a total of length 5 gets
                // selection 4.
                int length = ((EditText) helper.getView(R.id.etTotal)).getText().toString().trim().length();
                if (length > 0)
                    ((EditText) helper.getView(R.id.etTotal)).setSelection(length - 1);
            }
        });

        //初始化数量
        if (item.realMount == 0) {
            // A zero realMount means no total yet, so one is built from the quantity text and the
            // chosen price. The setText fires the already attached total watcher, and the next
            // lines then set realMount to count × price.
            boolean isRetail = ((RadioButton) helper.getView(R.id.cb_retail_price)).isChecked();

            EditText etAmount2 = helper.getView(R.id.tvRealAmount);
            double amount = 0;

            try {
                amount = Double.parseDouble(etAmount2.getText().toString().trim());
                item.count = amount;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isRetail) {
                item.price = item.getGood().getCustomerPrice();
                helper.setText(R.id.etTotal, MathUtil.numberToPrice(amount * item.getGood().getCustomerPrice().doubleValue()));
            } else {
                item.price = item.getGood().getRebatePrice();
                helper.setText(R.id.etTotal, MathUtil.numberToPrice(amount * item.getGood().getRebatePrice().doubleValue()));
            }

            item.realMount = item.count * item.price;
        } else {
            // Otherwise the stored total is shown as it is.
            helper.setText(R.id.etTotal, MathUtil.numberToPrice(item.realMount));
        }

        // The divider shows on every row except the last.
        helper.setGone(R.id.divider, helper.getLayoutPosition() != getData().size() - 1);

        // Restores the total held before binding. The setText fires the total watcher, which
        // copies this value back into realMount.
        if (realAmount > 0) {
            tvTotal.setText(MathUtil.numberToPrice(realAmount));
        }

        // Every binding reposts the grand total.
        summary();

    }

    /**
     * Sums realMount over every row and posts it as a BaseEvent of type 4. An empty cart posts 0.
     */
    private void summary() {

        double summary = 0;
        for (GoodsEmployeOwn goodsEmployeOwn : getData()) {
            summary += goodsEmployeOwn.realMount;
        }

        BaseEvent baseEvent = new BaseEvent();
        baseEvent.type = 4;
        baseEvent.content = summary;

        EventBusCenter.send(baseEvent);

    }

    /**
     * Parses the quantity and clamps a positive value to stock: type 0 clamps to zgStocks when
     * that is positive, else to stocks, and types 1 and 2 clamp to their own stock. A value of 0
     * or less becomes 1, but the field is not rewritten. Unparseable text leaves count unchanged
     * and shows a total of 0. When clamping lowers the value, realMount is set here and the field
     * is rewritten with the cursor at the end. That fires this watcher again, but the value now
     * equals the typed one, so it stops. For example, typing 5 with type 2 and stocks 3 yields
     * quantity 3 and a total of price × 3. Otherwise realMount comes from the total watcher fired
     * by the total setText.
     */
    private void setTotalPrice(BaseViewHolder helper, GoodsEmployeOwn goodsEmployeOwn) {

        EditText etAmount = helper.getView(R.id.tvRealAmount);
        boolean isRetail = ((RadioButton) helper.getView(R.id.cb_retail_price)).isChecked();
        String strTotal = etAmount.getText().toString().trim();
        double monunt = 0;
        double typed = 0;

        try {
            monunt = typed = Double.parseDouble(strTotal);
            if (monunt > 0) {
                if (goodsEmployeOwn.getGood().getGoodSelfFlag() == 0) {
                    if (goodsEmployeOwn.type == 0) {

                        if (goodsEmployeOwn.getZgStocks() > 0 && monunt > goodsEmployeOwn.getZgStocks() || goodsEmployeOwn.getStocks() > 0 && monunt > goodsEmployeOwn.getStocks()) {

                            if (goodsEmployeOwn.getZgStocks() > 0) {

                                monunt = goodsEmployeOwn.getZgStocks();
                            } else if (goodsEmployeOwn.getStocks() > 0) {
                                monunt = goodsEmployeOwn.getStocks();
                            }

                        }

                    } else if (goodsEmployeOwn.type == 1) {

                        if (monunt > goodsEmployeOwn.getZgStocks()) {

                            monunt = goodsEmployeOwn.getZgStocks();

                        }

                    } else if (goodsEmployeOwn.type == 2) {

                        if (monunt > goodsEmployeOwn.getStocks()) {

                            monunt = goodsEmployeOwn.getStocks();

                        }

                    }
                }
            } else if (monunt <= 0) {
                monunt = 1;
            }

            goodsEmployeOwn.count = monunt;

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isRetail) {
            goodsEmployeOwn.price = goodsEmployeOwn.getGood().getCustomerPrice();
            helper.setText(R.id.etTotal, MathUtil.numberToPrice(goodsEmployeOwn.getGood().getCustomerPrice().doubleValue() * monunt));
        } else {
            goodsEmployeOwn.price = goodsEmployeOwn.getGood().getRebatePrice();
            helper.setText(R.id.etTotal, MathUtil.numberToPrice(goodsEmployeOwn.getGood().getRebatePrice().doubleValue() * monunt));
        }

        if (!TextUtils.isEmpty(strTotal) && monunt < typed) {
            goodsEmployeOwn.realMount = goodsEmployeOwn.price * monunt;
            etAmount.setText(MathUtil.numberToPrice(monunt));
            etAmount.setSelection(MathUtil.numberToPrice(monunt).length());
        }

        summary();

    }

}
