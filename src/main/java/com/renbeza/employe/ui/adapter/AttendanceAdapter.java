/*
 * Fills attendance rows from DailySignRuleD. Each row has a sign-in half and a sign-out half,
 * showing rule times in parentheses, actual sign times as HH:mm, a status label and an address.
 * The check box and both remark views are registered as child click views, so taps on them go to
 * the BaseQuickAdapter child click listener that the caller sets.
 */
package com.renbeza.employe.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.DailySignRuleD;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.widget.DateUtil;

import java.util.List;
import java.util.Locale;

public class AttendanceAdapter extends BaseQuickAdapter<DailySignRuleD, AttendanceAdapter.MyHolder> {
    public AttendanceAdapter(int layoutResId, @Nullable List<DailySignRuleD> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MyHolder helper, DailySignRuleD item) {
        helper.setEnable(R.id.check_box,item.isEnable());
        helper.setChecked(R.id.check_box,item.isCheck());
        helper.setClickable(R.id.check_box,!item.isCheck());
        helper.setVisible(R.id.remark_in, item.isRemark());
        helper.setVisible(R.id.remark_out,item.isRemark2());
        helper.addOnClickListener(R.id.remark_in);
        helper.addOnClickListener(R.id.remark_out);
        helper.addOnClickListener(R.id.check_box);
        helper.setText(R.id.start_time, String.format(Locale.CHINA, "(%s)", CommonUtil.getStringN(item.getStartTime())));
        helper.setText(R.id.end_time, String.format(Locale.CHINA, "(%s)",  CommonUtil.getStringN(item.getEndTime())));
        // A null or non-positive sign time shows blank; any other value is formatted to hour and
        // minute only.
        if (item.getSignTime()==null||item.getSignTime() <= 0){
            helper.setText(R.id.sign_in_time,"");
        }else {
            helper.setText(R.id.sign_in_time, DateUtil.getFormatTime(item.getSignTime(),"HH:mm"));
        }
        if (item.getSignTime2()==null||item.getSignTime2()<=0){
            helper.setText(R.id.sign_out_time, "");
        }else {
            helper.setText(R.id.sign_out_time, DateUtil.getFormatTime(item.getSignTime2(), "HH:mm"));
        }
        // A null result is mapped to "" first because switching on a null String throws
        // NullPointerException. Code "1" shows 迟到, "2" shows 早退, and any other code clears the
        // label.
        switch (item.getSignResult()==null?"":item.getSignResult()) {
            case "1":
                helper.setText(R.id.sign_in_status, "迟到");
                break;
            case "2":
                helper.setText(R.id.sign_in_status, "早退");
                break;
            default:
                helper.setText(R.id.sign_in_status, "");
                break;
        }
        // The sign-out status uses the same code mapping and the same null guard as sign-in, but
        // reads signResult2.
        switch (item.getSignResult2()==null?"":item.getSignResult2()) {
            case "1":
                helper.setText(R.id.sign_out_status, "迟到");
                break;
            case "2":
                helper.setText(R.id.sign_out_status, "早退");
                break;
            default:
                helper.setText(R.id.sign_out_status, "");
                break;
        }
        helper.setText(R.id.sign_in_address, CommonUtil.getStringN(item.getSignAddress()));
        helper.setText(R.id.sign_out_address, CommonUtil.getStringN(item.getSignAddress2()));
    }

    /**
     * Adds enabled and clickable setters used by convert. Both cast the view to TextView, so the
     * id must belong to a TextView or a subclass of it.
     */
    class MyHolder extends BaseViewHolder {
        public MyHolder(View view) {
            super(view);
        }

        private void setEnable(int viewId, boolean isEnable) {
            TextView textView=getView(viewId);
            textView.setEnabled(isEnable);
        }
        private void setClickable(int viewId, boolean clickable) {
            TextView textView=getView(viewId);
            textView.setClickable(clickable);
        }
    }


}
