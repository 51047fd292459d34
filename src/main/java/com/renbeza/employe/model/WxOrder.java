/*
 * Parcelable holder of an order id and a URL, so the pair can travel between Android components
 * inside an Intent or Bundle. The parcel constructor and writeToParcel handle the same two strings
 * in the same order, and CREATOR is the factory Android calls to rebuild instances.
 */
package com.renbeza.employe.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信支付
 */
public class WxOrder implements Parcelable {
    private String orderId;
    private String url;

    /**
     * Reads must follow the write order in writeToParcel exactly; swapping them would put the URL
     * into orderId.
     */
    protected WxOrder(Parcel in) {
        orderId = in.readString();
        url = in.readString();
    }

    public static final Creator<WxOrder> CREATOR = new Creator<WxOrder>() {
        @Override
        public WxOrder createFromParcel(Parcel in) {
            return new WxOrder(in);
        }

        @Override
        public WxOrder[] newArray(int size) {
            return new WxOrder[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "WxOrder{" +
                "orderId='" + orderId + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 says the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(url);
    }
}
