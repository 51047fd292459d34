/*
 * Binds a sectioned list of payment collection records, where each section header carries a
 * CollectionEntity header string and each row wraps a Collection in item.t. A display mode held in
 * the simple field picks which texts each header and row fills, so the layouts passed to the
 * constructor must contain the view IDs that mode writes. Row binding first picks a payment icon,
 * using one of two schemes chosen by the "sp_source" preference. It then fills the mode-specific
 * title, amount and status texts, and always ends by setting the creation time.
 */
package com.renbeza.employe.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.entity.CollectionEntity;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.List;
import java.util.Locale;

public class CollectionsListAdapter extends BaseSectionQuickAdapter<CollectionEntity, BaseViewHolder> {

    /**
     * Both convertHead and convert read this value on every bind, so it should be set before the
     * adapter binds its data; changing it later affects only rows bound after the change.
     */
    public void setSimple(int simple) {
        this.simple = simple;
    }

    /**
     * Display mode 0 to 3. An int field defaults to 0, so rows bind in mode 0 until setSimple is
     * called; any other value makes the header switch write nothing and rows show only icon and
     * time.
     */
    private int simple;

    /**
     * The two resource IDs are the row layout and the header layout; the base adapter picks
     * between them per entity as a header or as an item.
     */
    public CollectionsListAdapter(int layoutResId, int sectionHeadResId, List<CollectionEntity> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CollectionEntity item) {
        // Modes 0, 1 and 3 only set the header title; mode 2 also fills the header's total and
        // commission views, so its header layout needs tv_total and tv_commission.
        switch (simple) {
            case 0:
            case 1:
                helper.setText(R.id.title, item.header);
                break;
            case 2:
                helper.setText(R.id.title, item.header);
                helper.setText(R.id.tv_total, item.getTotal());
                helper.setText(R.id.tv_commission, item.getCommission());
                break;
            case 3:
                helper.setText(R.id.title, item.header);
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionEntity item) {
        // The wrapped record; every field read below comes from it, and header entities never
        // reach this method.
        Collection collection = item.t;

        // 设置目标图片资源
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            //取收款类型信息数据源,
            String type = collection.getPaymentType() != null ? collection.getPaymentType() : " ";
            // When "sp_source" is 1 the payment type is a display name matched literally; a null
            // type becomes a single space, which matches no case and falls through to other_icon.
            switch (type) {
                case "微信":
                    helper.setImageResource(R.id.image, R.mipmap.wechat_icon);
                    break;
                case "支付宝":
                    helper.setImageResource(R.id.image, R.mipmap.alipay_icon);
                    break;
                case "美的付":
                    helper.setImageResource(R.id.image, R.mipmap.midea_icon);
                    break;
                case "苏宁付":
                    helper.setImageResource(R.id.image, R.mipmap.suning_iocn);
                    break;
                case "国美付配送":
                    helper.setImageResource(R.id.image, R.mipmap.gmps_icon);
                    break;
                case "国美付售后":
                    helper.setImageResource(R.id.image, R.mipmap.gmsh_icon);
                    break;
                case "京东付配送":
                    helper.setImageResource(R.id.image, R.mipmap.jdps_icon);
                    break;
                case "京东付售后":
                    helper.setImageResource(R.id.image, R.mipmap.jdsh_icon);
                    break;
                case "现金":
                    helper.setImageResource(R.id.image, R.mipmap.xianjin_icon);
                    break;
                case "POS机":
                    helper.setImageResource(R.id.image, R.mipmap.pos_icon);
                    break;
                case "快捷通":
                    helper.setImageResource(R.id.image, R.mipmap.kjt_icon);
                    break;
                case "浦发银行收款":
                    helper.setImageResource(R.id.image, R.mipmap.spdb_icon);
                    break;
                case "微信线上收款":
                    helper.setImageResource(R.id.image, R.mipmap.wx_pay_icon);
                    break;
                default:
                    helper.setImageResource(R.id.image, R.mipmap.other_icon);
                    break;
            }
        } else {
            //取收款类型信息数据源,
            String type = collection.getPaymentType() != null ? collection.getPaymentType() : "0";

            // In this scheme the payment type is a numeric code string. A null type is replaced by
            // "0", so a record without a type shows the same icon as code "0"; an unlisted code
            // such as "3" or "6" gets other_icon.
            switch (type) {
                case "0":
                    helper.setImageResource(R.id.image, R.mipmap.alipay_icon);
                    break;
                case "1":
                    helper.setImageResource(R.id.image, R.mipmap.wechat_icon);
                    break;
                case "4":
                    helper.setImageResource(R.id.image, R.mipmap.midea_icon);
                    break;
                case "5":
                    helper.setImageResource(R.id.image, R.mipmap.suning_iocn);
                    break;
                case "7":
                    helper.setImageResource(R.id.image, R.mipmap.jdps_icon);
                    break;
                case "8":
                    helper.setImageResource(R.id.image, R.mipmap.gmsh_icon);
                    break;
                case "10":
                    helper.setImageResource(R.id.image, R.mipmap.jdsh_icon);
                    break;
                case "11":
                    helper.setImageResource(R.id.image, R.mipmap.pos_icon);
                    break;
                case "12":
                    helper.setImageResource(R.id.image, R.mipmap.kjt_icon);
                    break;
                case "14":
                    helper.setImageResource(R.id.image, R.mipmap.wx_pay_icon);
                    break;
                case "15":
                    helper.setImageResource(R.id.image, R.mipmap.collection_hr);
                    break;
                case "16":
                    helper.setImageResource(R.id.image, R.mipmap.collection_asd);
                    break;
                case "17":
                    helper.setImageResource(R.id.image, R.mipmap.collection_gl);
                    break;
                case "18":
                    helper.setImageResource(R.id.image, R.mipmap.collection_qt);
                    break;
                case "9":
                    helper.setImageResource(R.id.image, R.mipmap.gmps_icon);
                    break;
                case "2":
                    helper.setImageResource(R.id.image, R.mipmap.xianjin_icon);
                    break;
                case "13":
                    helper.setImageResource(R.id.image, R.mipmap.spdb_icon);
                    break;
                default:
                    helper.setImageResource(R.id.image, R.mipmap.other_icon);
                    break;
            }
        }

        // The mode decides which text views are written, and the row layout must hold each of
        // them: mode 0 writes title and money, mode 1 title and money, mode 2 title, tv_total,
        // tv_commission and status, mode 3 coupon, title, money and status.
        switch (simple) {
            case 0:
                // The title is cleared explicitly because recycled row views would otherwise keep
                // a title from an earlier bind.
                helper.setText(R.id.title, "");
                // Mode 0 formats the amount with a trailing yuan character, while modes 1 and 3
                // put a ¥ prefix in front of it.
                helper.setText(R.id.money, String.format(Locale.CHINA, "%s元", MathUtil.remainDecimal(collection.getPaymentAmount().doubleValue())));
                break;
            case 1:
                // The title joins a source label and the description after a colon; an empty or
                // null description shows as the "none" word, so a goods record without description
                // reads as the goods label followed by ":" and "none".
                String description1 = ":" + (TextUtils.isEmpty(collection.getDescription()) ? "无" : collection.getDescription());
                String typeStr1;
                // Sources "0", "b" and "c" share the work-order label, and any unlisted source,
                // including an empty one, gets the "none" label.
                switch (CommonUtil.getString(collection.getSource())) {
                    case "0":
                    case "b":
                    case "c":
                        typeStr1 = "工单收款";
                        break;
                    case "1":
                        typeStr1 = "商品收款";
                        break;
                    case "2":
                        typeStr1 = "我要收款";
                        break;
                    case "3":
                        typeStr1 = "配件收款";
                        break;
                    default:
                        typeStr1 = "无";
                        break;
                }
                helper.setText(R.id.title, typeStr1 + description1);
                helper.setText(R.id.money, String.format(Locale.CHINA, "¥%s", MathUtil.remainDecimal(collection.getPaymentAmount().doubleValue())));

                break;
            case 2:
                String description2 = ":" + (TextUtils.isEmpty(collection.getDescription()) ? "无" : collection.getDescription());
                String typeStr;
                // Same source-to-label mapping as mode 1.
                switch (CommonUtil.getString(collection.getSource())) {
                    case "0":
                    case "b":
                    case "c":
                        typeStr = "工单收款";
                        break;
                    case "1":
                        typeStr = "商品收款";
                        break;
                    case "2":
                        typeStr = "我要收款";
                        break;
                    case "3":
                        typeStr = "配件收款";
                        break;
                    default:
                        typeStr = "无";
                        break;
                }
                helper.setText(R.id.title, typeStr + description2);
                // Unlike modes 0, 1 and 3, mode 2 checks the amount and commission for null and
                // shows "¥0" instead of formatting them.
                helper.setText(R.id.tv_total, String.format(Locale.CHINA, "¥%s", collection.getPaymentAmount() != null ? MathUtil.remainDecimal(collection.getPaymentAmount().doubleValue()) : "0"));
                helper.setText(R.id.tv_commission, String.format(Locale.CHINA, "¥%s", collection.getCommissionMoney() != null ? MathUtil.remainDecimal(collection.getCommissionMoney().doubleValue()) : "0"));
                // Confirm "0" reads as unconfirmed, "1" or "2" as confirmed, and any other value
                // leaves the string empty, so the status view shows only its prefix.
                String confirmStatus2 = "";
                if ("0".equals(collection.getConfirm()))
                    confirmStatus2 = "未确认";
                else if ("1".equals(collection.getConfirm()) || "2".equals(collection.getConfirm()))
                    confirmStatus2 = "已确认";
                helper.setText(R.id.status, String.format("到账状态:%s", confirmStatus2));
                break;
            case 3:
                String confirmStatus = "";
                // Mode 3 titles depend on the source instead of the mode-1 labels. In this
                // library's setGone the boolean means visible, so the coupon view is shown only
                // for source "4" and hidden for every other source.
                switch (CommonUtil.getString(collection.getSource())) {
                    case "c":
                        helper.setGone(R.id.coupon, false);
                        helper.setText(R.id.title, "微信线上收款");
                        break;
                    case "d":
                        helper.setGone(R.id.coupon, false);
                        helper.setText(R.id.title, "通联支付收款");
                        break;
                    case "b":
                        helper.setGone(R.id.coupon, false);
                        helper.setText(R.id.title, "浦发银行收款");
                        break;
                    case "4":
                        helper.setGone(R.id.coupon, true);
                        helper.setText(R.id.title, "优服线上收款");
                        break;
                    // For other sources the title depends only on whether the payment was cash,
                    // and that test follows the same icon scheme as above: the literal cash name
                    // when "sp_source" is 1, otherwise code "2".
                    default:
                        helper.setGone(R.id.coupon, false);
                        if (SharePref.getInstance().getInt("sp_source") == 1) {
                            String typeStr2;
                            if ("现金".equals(collection.getPaymentType())) {
                                typeStr2 = "现金收款";
                            } else {
                                typeStr2 = "二维码收款";
                            }
                            helper.setText(R.id.title, typeStr2);
                        } else {
                            helper.setText(R.id.title, "2".equals(collection.getPaymentType()) ? "现金收款" : "二维码收款");
                        }
                        break;
                }
                // The coupon text is written for every source, including those whose coupon view
                // was just hidden, so it is already current whenever that view is shown.
                helper.setText(R.id.coupon, String.format("已优惠%s元", MathUtil.remainDecimal(collection.getChargeAmount())));
                helper.setText(R.id.money, String.format(Locale.CHINA, "¥%s", MathUtil.remainDecimal(collection.getPaymentAmount().doubleValue())));
                // Same confirmation rule as mode 2: unknown or null confirm values leave the
                // status suffix empty.
                if ("0".equals(collection.getConfirm())) {
                    confirmStatus = "未确认";
                } else if ("1".equals(collection.getConfirm()) || "2".equals(collection.getConfirm())) {
                    confirmStatus = "已确认";
                }
                helper.setText(R.id.status, String.format("到账状态:%s", confirmStatus));
                break;
        }

        // Runs after the mode switch for every mode, including unknown ones, so each row layout
        // needs a time view.
        helper.setText(R.id.time, collection.getCreateTime());
    }
}
