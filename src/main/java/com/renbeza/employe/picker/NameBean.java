/*
 * Parcelable tree node for the township picker: each node has a display name and an optional list
 * of child nodes, one level down. A parcel carries the whole subtree, because writeToParcel writes
 * the children with writeTypedList and the parcel constructor rebuilds them recursively through
 * CREATOR.
 */
package com.renbeza.employe.picker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NameBean implements Parcelable {

    private String name;
    private ArrayList<NameBean> list;

    protected NameBean(Parcel in) {
        name = in.readString();
        // createTypedArrayList returns null when a null list was written, so a leaf comes back
        // with a null list, which the picker treats as having no next level.
        list = in.createTypedArrayList(NameBean.CREATOR);
    }

    /**
     * The list stays null here, so a node built this way is a leaf until setList is called.
     */
    public NameBean(String name) {
        this.name = name;
    }

    public static final Creator<NameBean> CREATOR = new Creator<NameBean>() {
        @Override
        public NameBean createFromParcel(Parcel in) {
            return new NameBean(in);
        }

        @Override
        public NameBean[] newArray(int size) {
            return new NameBean[size];
        }
    };

    public ArrayList<NameBean> getList() {
        return list;
    }

    public void setList(ArrayList<NameBean> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(list);
    }
}
