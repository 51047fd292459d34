/*
 * Records one goods entry with model, name, number, id and a used quantity, and implements Android
 * Parcelable so it can travel in an Intent or Bundle. writeToParcel and the Parcel constructor
 * must keep the same field order, because a Parcel is read back strictly in the order it was
 * written; swapping two lines on only one side would shift every later value.
 */
package com.renbeza.employe.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RestitutionRecord implements Parcelable {

    private GoodsSiteself good;
    private String goodModel;
    private String goodName;
    private String goodNumber;
    private String id;
    private Double usedNum;

    public RestitutionRecord() {
    }

    protected RestitutionRecord(Parcel in) {
        // writeSerializable accepts only Serializable values, so the nested GoodsSiteself goes
        // through Java serialization inside the parcel rather than the parcel's own field format.
        good = (GoodsSiteself) in.readSerializable();
        goodModel = in.readString();
        goodName = in.readString();
        goodNumber = in.readString();
        id = in.readString();
        // readValue paired with writeValue keeps null as null, so an unset usedNum survives the
        // round trip instead of becoming 0.
        usedNum = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(good);
        dest.writeString(goodModel);
        dest.writeString(goodName);
        dest.writeString(goodNumber);
        dest.writeString(id);
        dest.writeValue(usedNum);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<RestitutionRecord> CREATOR = new Creator<RestitutionRecord>() {
        @Override
        public RestitutionRecord createFromParcel(Parcel in) {
            return new RestitutionRecord(in);
        }

        @Override
        public RestitutionRecord[] newArray(int size) {
            return new RestitutionRecord[size];
        }
    };

    public GoodsSiteself getGood() {
        return good;
    }

    public String getGoodModel() {
        return goodModel;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodNumber() {
        return goodNumber;
    }

    public String getId() {
        return id;
    }

    public Double getUsedNum() {
        return usedNum;
    }
}
