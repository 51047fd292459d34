/*
 * Shows a leave record as a shortened start-to-end range, a duration with an "h" suffix, and the
 * reason.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.LeaveRecord;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.widget.Arith;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 请假记录的适配器
 */
public class LeaveRecordAdapter extends BaseQuickAdapter<LeaveRecord, BaseViewHolder> {

    /**
     * Start and end times are parsed with nowFormat and reformatted with needFormat, which drops
     * the year and seconds. A null time or a ParseException leaves that side empty, so the range
     * can read as " - " followed by only the other time.
     */
    private final SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private final SimpleDateFormat needFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    public LeaveRecordAdapter(int layoutResId, List<LeaveRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveRecord item) {

        String startTime = "";
        String endTime = "";

        if (item.getStartTime() != null) {
            try {
                startTime = needFormat.format(nowFormat.parse(item.getStartTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (item.getEndTime() != null) {
            try {
                endTime = needFormat.format(nowFormat.parse(item.getEndTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        double duration = 0;

        if (item.getDuration() != null) {
            // intValue() drops any fraction of the stored duration before Arith.div by 60.0, and a
            // null duration is shown as remainDecimal of 0.
            duration = Arith.div(item.getDuration().intValue(), 60.0);
        }

        helper.setText(R.id.time_range, String.format(Locale.CHINA, "%s - %s", startTime, endTime));
        helper.setText(R.id.time_total, String.format(Locale.CHINA, "%sh", MathUtil.remainDecimal(duration)));
        helper.setText(R.id.reason, CommonUtil.getStringN(item.getReason()));
    }
}
