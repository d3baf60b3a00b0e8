/*
 * Holds one chooser row as an immutable pair of HTML label and colour string that can cross a
 * Parcel, for instance inside a PackInfo's page list.
 */
package com.welvavex.mod.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pack of an add-on, as the chooser shows it: its name (HTML) and its row colour.
 */
public class AddonItem implements Parcelable {
    private final String text, color;

    public AddonItem(String text, String color) {
        this.text = text;
        this.color = color;
    }

    /**
     * Reads text then color, the order writeToParcel writes them; changing one side alone would
     * swap the label and the colour.
     */
    protected AddonItem(Parcel in) {
        this(in.readString(), in.readString());
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public static final Creator<AddonItem> CREATOR = new Creator<AddonItem>() {
        @Override
        public AddonItem createFromParcel(Parcel in) {
            return new AddonItem(in);
        }

        @Override
        public AddonItem[] newArray(int size) {
            return new AddonItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(color);
    }
}
