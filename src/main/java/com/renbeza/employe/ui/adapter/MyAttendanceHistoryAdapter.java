/*
 * Renders each DailySignRule as one sign line: signType "1" labels it as sign-in and any other
 * value as sign-out. Records flagged isAdd show "无" for time and address with no status; the rest
 * show the HH:mm time, a status word and the address.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.DailySignRule;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.widget.DateUtil;

import java.util.List;

public class MyAttendanceHistoryAdapter extends BaseQuickAdapter<DailySignRule, BaseViewHolder> {

    /**
     * Indexed by the parsed signResult: "0" gives an empty status and "1" and "2" the two words.
     */
    private final String[] sign_status = {"", "迟到", "早退"};

    public MyAttendanceHistoryAdapter(int layoutResId, List<DailySignRule> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DailySignRule item) {
        baseViewHolder.setText(R.id.sign_type, "1".equals(item.getSignType()) ? "签到时间:" : "签退时间:");
        if (!item.isAdd()) {
            baseViewHolder.setText(R.id.time, DateUtil.getFormatTime(item.getSignTime(), "HH:mm"));

            if (item.getSignResult() != null) {
                // Other input throws and lands in the catch, leaving status empty: "3" raises
                // ArrayIndexOutOfBoundsException and "x" NumberFormatException.
                try {
                    int res = Integer.parseInt(item.getSignResult());
                    baseViewHolder.setText(R.id.status, sign_status[res]);
                } catch (Exception e) {
                    e.printStackTrace();
                    baseViewHolder.setText(R.id.status, "");
                }
            } else {
                baseViewHolder.setText(R.id.status, "");
            }
            baseViewHolder.setText(R.id.address, CommonUtil.getStringN(item.getSignAddress()));
        } else {
            baseViewHolder.setText(R.id.time, "无");
            baseViewHolder.setText(R.id.status, "");
            baseViewHolder.setText(R.id.address, "无");
        }
    }
}
