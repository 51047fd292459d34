/*
 * Holds one call-log entry: a number, a timestamp, a type code and a duration in seconds, plus a
 * duration text in Chinese units. The constructor and setDuration derive that text the same way,
 * so it follows the duration unless setDurationStr writes it directly.
 */
package com.renbeza.employe.model;

import java.util.Locale;

/**
 * 通话记录对象
 */

public class CallLogInfo {

    private String number; // 电话号码
    private long date; // 拨打时间戳
    private int type; // 拨打类型
    private int duration; // 通话时长 秒
    private String durationStr;

    public CallLogInfo(String number, long date, int type, int duration) {
        this.number = number;
        this.date = date;
        this.type = type;
        this.duration = duration;
        // Zero gives an empty string, under 60 gives seconds only, otherwise minutes and seconds:
        // 125 gives 2分5秒, and 60 gives 1分0秒.
        if (duration == 0) {
            durationStr = "";
        } else if (duration < 60) {
            durationStr = String.format(Locale.CHINA, "%d秒", duration);
        } else {
            int minute = duration / 60;
            int second = duration % 60;
            durationStr = String.format(Locale.CHINA, "%d分%d秒", minute, second);
        }

    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // Uses the same rules as the constructor, so changing the duration here keeps durationStr
        // in step.
        if (duration == 0) {
            durationStr = "";
        } else if (duration < 60) {
            durationStr = String.format(Locale.CHINA, "%d秒", duration);
        } else {
            int minute = duration / 60;
            int second = duration % 60;
            durationStr = String.format(Locale.CHINA, "%d分%d秒", minute, second);
        }
    }

    public String getDurationStr() {
        return durationStr;
    }

    /**
     * Replaces the derived text without touching duration, so the two can disagree until
     * setDuration runs again.
     */
    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    @Override
    public String toString() {
        return "CallLogInfo{" +
                "number='" + number + '\'' +
                ", date=" + date +
                ", type=" + type +
                ", duration=" + duration +
                ", durationStr='" + durationStr + '\'' +
                '}';
    }
}
