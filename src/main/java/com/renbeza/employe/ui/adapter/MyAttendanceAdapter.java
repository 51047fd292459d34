/*
 * Shows a single attendance row for one DailySign: the sign-in and sign-out times and addresses,
 * each pair coloured blue when its result is "0" and red otherwise. getCount is fixed at 1, and
 * getView reuses a tagged ViewHolder when it can. Missing times, blank addresses or a null record
 * all show "无".
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.DailySign;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.widget.DateUtil;

import java.util.Date;

/**
 * 我要考勤Adapter
 */
public class MyAttendanceAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final Context context;

    /**
     * May be null, in which case getView shows placeholders in blue.
     */
    private DailySign dailySign;

    public MyAttendanceAdapter(Context context, DailySign dailySign) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dailySign = dailySign;
    }

    /**
     * 设置数据
     *
     * @param dailySign 数据
     */
    public void setSingle(DailySign dailySign) {
        // Only replaces the record; the row shows it once getView runs again, for example after
        // notifyDataSetChanged.
        this.dailySign = dailySign;
    }

    @Override
    public int getCount() {
        // Always one row, whatever dailySign holds, even null; getItem likewise ignores position
        // and returns the same record.
        return 1;
    }

    @Override
    public Object getItem(final int position) {
        return dailySign;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the root of my_attendance_item are
            // not applied.
            convertView = mInflater.inflate(R.layout.my_attendance_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view whose tag is not a ViewHolder is replaced by a freshly inflated row,
            // so the cast above only runs on a real ViewHolder.
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.my_attendance_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
        }

        if (dailySign != null) {
            // Times are epoch milliseconds; null, zero or negative shows "无" instead of a
            // formatted date, so a stored 0 reads as no sign-in rather than as the epoch.
            if (dailySign.getSigninTime() != null && dailySign.getSigninTime() > 0) {
                holder.signInTime.setText(DateUtil.formatDate(new Date(dailySign.getSigninTime()), "yyyy-MM-dd HH:mm:ss"));
            } else {
                holder.signInTime.setText("无");
            }
            if (StringUtil.isNotBlank(dailySign.getSigninAddress())) {
                holder.signInAddress.setText(dailySign.getSigninAddress());
            } else {
                holder.signInAddress.setText("无");
            }
            // Any result other than the string "0", including null, colours both sign-in fields
            // red; only "0" gives blue. Colours are set on every bind so a recycled row never
            // keeps an earlier colour.
            if (!"0".equals(dailySign.getSigninResult())) {
                holder.signInTime.setTextColor(this.context.getResources().getColor(R.color.assist_red));
                holder.signInAddress.setTextColor(this.context.getResources().getColor(R.color.assist_red));
            } else {
                holder.signInTime.setTextColor(this.context.getResources().getColor(R.color.assist_blue));
                holder.signInAddress.setTextColor(this.context.getResources().getColor(R.color.assist_blue));
            }

            if (dailySign.getSignoutTime() != null && dailySign.getSignoutTime() > 0) {
                holder.signOutTime.setText(DateUtil.formatDate(new Date(dailySign.getSignoutTime()), "yyyy-MM-dd HH:mm:ss"));
            } else {
                holder.signOutTime.setText("无");
            }
            if (StringUtil.isNotBlank(dailySign.getSignoutAddress())) {
                holder.signOutAddress.setText(dailySign.getSignoutAddress());
            } else {
                holder.signOutAddress.setText("无");
            }
            // The same rule for sign-out, applied independently, so sign-in can be blue while
            // sign-out is red.
            if (!"0".equals(dailySign.getSignoutResult())) {
                holder.signOutTime.setTextColor(this.context.getResources().getColor(R.color.assist_red));
                holder.signOutAddress.setTextColor(this.context.getResources().getColor(R.color.assist_red));
            } else {
                holder.signOutTime.setTextColor(this.context.getResources().getColor(R.color.assist_blue));
                holder.signOutAddress.setTextColor(this.context.getResources().getColor(R.color.assist_blue));
            }

        } else {
            // A null record shows "无" in all four fields, in blue, the same colour as a "0"
            // result.
            holder.signInTime.setText("无");
            holder.signInAddress.setText("无");
            holder.signOutTime.setText("无");
            holder.signOutAddress.setText("无");
            holder.signInTime.setTextColor(this.context.getResources().getColor(R.color.assist_blue));
            holder.signInAddress.setTextColor(this.context.getResources().getColor(R.color.assist_blue));
            holder.signOutTime.setTextColor(this.context.getResources().getColor(R.color.assist_blue));
            holder.signOutAddress.setTextColor(this.context.getResources().getColor(R.color.assist_blue));
        }

        return convertView;
    }

    /**
     * Caches the four TextViews found once per inflated row, so later binds skip findViewById.
     */
    static class ViewHolder {

        TextView signInTime;
        TextView signInAddress;

        TextView signOutTime;
        TextView signOutAddress;

        ViewHolder(View convertView) {
            this.signInTime = convertView.findViewById(R.id.sign_in_time);
            this.signInAddress = convertView.findViewById(R.id.sign_in_address);
            this.signOutTime = convertView.findViewById(R.id.sign_out_time);
            this.signOutAddress = convertView.findViewById(R.id.sign_out_address);
        }
    }
}
