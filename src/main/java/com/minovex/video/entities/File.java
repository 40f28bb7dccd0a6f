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
        this.setUrl(key);
        if (value != null)
            this.setName(value);
    }

    public String getUrl() {
        return key;
    }

    public void setUrl(String key) {
        this.key = key;
    }

    public String getName() {
        return value;
    }

    public void setName(String value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(getUrl());
    }

    public void readFromParcel(Parcel source) {
        setName(source.readString());
        setUrl(source.readString());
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
