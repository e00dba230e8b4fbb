/*
 * Parcelable pair of an id and a category name, so that FoundFragment can pass a list of them to
 * MeuaGoods_Activity as an Intent extra.
 */
package com.meltadex.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A goods category (one tab of MeuaGoods_Activity). */
public class TBbean implements Parcelable {
    private String id;
    private String cate_name;

    public String getId() {
        return id;
    }

    public String getCate_name() {
        return cate_name;
    }

    /**
     * Reads the two strings in the same order that writeToParcel writes them; swapping either side
     * would swap id and name.
     */
    protected TBbean(Parcel in) {
        id = in.readString();
        cate_name = in.readString();
    }

    /**
     * Parcelable needs CREATOR to rebuild single beans and arrays of them.
     */
    public static final Creator<TBbean> CREATOR = new Creator<TBbean>() {
        @Override
        public TBbean createFromParcel(Parcel in) {
            return new TBbean(in);
        }

        @Override
        public TBbean[] newArray(int size) {
            return new TBbean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cate_name);
    }
}
