package com.welvavex.mod.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cross-promotion app from the promo list: its package, name, image, enabled value and
 * description. It travels from the splash to the add-on list as a Parcelable.
 */
public class PromoAd implements Parcelable {
    private final String packageName, title, imageUrl, enabled, description;

    public PromoAd(String packageName, String title, String imageUrl, String enabled, String description) {
        this.packageName = packageName;
        this.title = title;
        this.imageUrl = imageUrl;
        this.enabled = enabled;
        this.description = description;
    }

    protected PromoAd(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The sticky-header word of a promo row; the list appends "s" to it.
     */
    public String getHeader() {
        return "App";
    }

    public static final Creator<PromoAd> CREATOR = new Creator<PromoAd>() {
        @Override
        public PromoAd createFromParcel(Parcel in) {
            return new PromoAd(in);
        }

        @Override
        public PromoAd[] newArray(int size) {
            return new PromoAd[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(enabled);
        dest.writeString(description);
    }
}
