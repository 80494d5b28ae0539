/*
 * Carries one download's name, unique id, URLs and progress value, and can be passed between
 * Android components as a Parcelable. writeToParcel and the CREATOR handle the six fields in one
 * shared order. equals and hashCode compare all six, progress included.
 */
package com.valrinix.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadItem implements Parcelable {

    private String name;
    private String uniqueId;
    /**
     * Stored as given; the setter applies no range check.
     */
    private int progress;
    private String url;
    private String imgUrl;
    private String url2D;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl2D() {
        return url2D;
    }

    public void setUrl2D(String url2D) {
        this.url2D = url2D;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        // Zero tells Parcel that the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is name, uniqueId, url, url2D, imgUrl, progress. createFromParcel reads in
        // exactly this order, so both must change together or fields get swapped on the receiving
        // side.
        dest.writeString(this.name);
        dest.writeString(this.uniqueId);
        dest.writeString(this.url);
        dest.writeString(url2D);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.progress);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DownloadItem> CREATOR = new Parcelable.Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(Parcel in) {
            DownloadItem item = new DownloadItem();
            item.setName(in.readString());
            item.setUniqueId(in.readString());
            item.setUrl(in.readString());
            item.setUrl2D(in.readString());
            item.setImgUrl(in.readString());
            item.setProgress(in.readInt());
            return item;
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadItem that = (DownloadItem) o;

        // Progress takes part in equality, so the same download at progress 10 and at progress 20
        // compares unequal.
        return progress == that.progress
                && (name != null ? name.equals(that.name) : that.name == null)
                && (uniqueId != null ? uniqueId.equals(that.uniqueId) : that.uniqueId == null)
                && (url != null ? url.equals(that.url) : that.url == null)
                && (url2D != null ? url2D.equals(that.url2D) : that.url2D == null)
                && (imgUrl != null ? imgUrl.equals(that.imgUrl) : that.imgUrl == null);
    }

    @Override
    public int hashCode() {
        // Nulls hash as 0: with every string null and progress 5, each step leaves 0 until the
        // last gives 31*0+5 = 5. Because progress is included, an item kept in a HashSet or used
        // as a map key must not have its progress changed while stored.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (uniqueId != null ? uniqueId.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (url2D != null ? url2D.hashCode() : 0);
        result = 31 * result + (imgUrl != null ? imgUrl.hashCode() : 0);
        result = 31 * result + progress;
        return result;
    }
}
