/*
 * Lists extended-warranty plans as rows of service years and sale price. The row's selected state
 * marks the chosen plan. convert turns a year count from 1 to 6 into a Chinese numeral before
 * formatting the row text.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.MASCardItems;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.List;
import java.util.Locale;

/**
 * 续延保服务项目
 */
public class YearItemsAdapter extends BaseQuickAdapter<MASCardItems, BaseViewHolder> {

    public YearItemsAdapter(List<MASCardItems> data) {
        super(R.layout.appliance_year_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MASCardItems item) {
        if (item != null) {
            String year = "";
            try {
                // A count outside 1 to 6 leaves year empty, so only the unit shows. A value that
                // does not parse as an integer, null included, falls to the catch and is shown as
                // raw text. For example, "3" gives "三年  " followed by the formatted price and "元".
                switch (Integer.valueOf(item.getServiceYears())) {
                    case 1:
                        year = "一";
                        break;
                    case 2:
                        year = "二";
                        break;
                    case 3:
                        year = "三";
                        break;
                    case 4:
                        year = "四";
                        break;
                    case 5:
                        year = "五";
                        break;
                    case 6:
                        year = "六";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                year = CommonUtil.getStringN(item.getServiceYears());
            }
            // Sets the selected state from the item's select flag on every bind, so recycled rows
            // are reset as well.
            helper.itemView.setSelected(item.isSelect());
            helper.setText(R.id.tv_year, String.format(Locale.CHINA, "%s年  %s元", year, MathUtil.remainDecimal(item.getSalePrice())));

        }
    }
}
