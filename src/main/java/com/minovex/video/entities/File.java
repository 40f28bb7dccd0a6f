/*
 * Parcelable pair of a URL and a display name, both starting as empty strings, so it can pass
 * between Android components inside a Parcel. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.minovex.video.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class File implements Parcelable {
    private String url = "";
    private String name = "";

    public File() {}
    public File(Parcel source) {
        this.readFromParcel(source);
    }

    public File(String url, String name) {
        this.setUrl(url);
        // A null name keeps the empty default, while a null url is stored as given.
        if (name != null)
            this.setName(name);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Name is written before url, and readFromParcel reads in that same order; changing only
        // one side would swap the two fields.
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
