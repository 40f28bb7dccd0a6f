package com.minovex.video.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class File implements Parcelable {
    private String key = "";
    private String value = "";

    public File() {}
    public File(Parcel source) {
        this.readFromParcel(source);
    }

    public File(String key, String value) {
        this.setKey(key);
        if (value != null)
            this.setValue(value);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getValue());
        dest.writeString(getKey());
    }

    public void readFromParcel(Parcel source) {
        setValue(source.readString());
        setKey(source.readString());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public File createFromParcel(Parcel source) {
            return new File(source);
        }

        @Override
        public File[] newArray(int size) {
            return new File[size];
        }
    };

}
