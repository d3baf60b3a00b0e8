/*
 * Holds the metadata of one downloadable pack (title, author, version, tags, image, license and a
 * list of add-on pages) and lets it pass between Android components as a Parcelable.
 */
package com.welvavex.mod.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PackInfo implements Parcelable {
    String title, author;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public int getVersion() {
        return version;
    }

    public ArrayList<AddonItem> getPages() {
        return pages;
    }

    int version;
    String license;
    /**
     * The public constructor leaves index at 0 and downloadUrl null; setIndex or the parcel
     * constructor fills them.
     */
    int index;
    String folder;
    String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getIndex() {
        return index;
    }

    public String getFolder() {
        return folder;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    ArrayList<String> tags = new ArrayList<>();
    String imageUrl;
    ArrayList<AddonItem> pages = new ArrayList<>();

    /**
     * tags and pages are kept by reference, so later changes to the caller's lists show through
     * the getters.
     */
    public PackInfo(String title, String author, int version, String folder, ArrayList<String> tags, String imageUrl, ArrayList<AddonItem> pages, String license) {
        this.title = title;
        this.author = author;
        this.version = version;
        this.folder = folder;
        this.tags = tags;
        this.imageUrl = imageUrl;
        this.pages = pages;
        this.license = license;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected PackInfo(Parcel in) {
        title = in.readString();
        author = in.readString();
        version = in.readInt();
        index = in.readInt();
        downloadUrl = in.readString();
        folder = in.readString();
        tags = in.createStringArrayList();
        imageUrl = in.readString();
        // readTypedList fills an existing list, so pages is created first.
        pages = new ArrayList<>();
        in.readTypedList(pages, AddonItem.CREATOR);

        license = in.readString();
    }

    public static final Creator<PackInfo> CREATOR = new Creator<PackInfo>() {
        @Override
        public PackInfo createFromParcel(Parcel in) {
            return new PackInfo(in);
        }

        @Override
        public PackInfo[] newArray(int size) {
            return new PackInfo[size];
        }
    };

    public String getLicense() {
        return license;
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(author);
        dest.writeInt(version);
        dest.writeInt(index);
        dest.writeString(downloadUrl);
        dest.writeString(folder);
        dest.writeStringList(tags);
        dest.writeString(imageUrl);
        dest.writeTypedList(pages);
        dest.writeString(license);
    }
}
