/*
 * Holds one store magazine issue's listing data, including separate 2D and 3D archive URLs, and
 * passes it between components as a Parcelable. writeToParcel writes eleven values straight from
 * the fields: the id, then ten strings. CREATOR reads them back through the setters in the same
 * order, so the two lists must change together because the parcel carries no field names. Content
 * types travel as the comma-list text produced by ContentType.serialize and parsed by
 * ContentType.deserialize.
 */
package com.valrinix.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

/**
 * A magazine issue of the store, with a 2D and a 3D archive URL.
 */
public class Magazine implements Parcelable {

    private int id;
    private String name;
    private String description;
    private String price;
    /**
     * Defaults to an empty set rather than null, so an issue with no types set still parcels: it
     * is written as an empty string and read back as an empty set.
     */
    private EnumSet<ContentType> contentTypes = EnumSet.noneOf(ContentType.class);
    private String coverUrl;
    private String previewUrl;
    private String thumbUrl;
    private String magazineUniqueId;
    /**
     * Separate download locations for the 2D and the 3D archive. Either may be null, and Parcel's
     * writeString and readString carry a null through unchanged.
     */
    private String archive2DUrl;
    private String archive3DUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public EnumSet<ContentType> getContentTypes() {
        return contentTypes;
    }

    public void setContentTypes(EnumSet<ContentType> contentTypes) {
        this.contentTypes = contentTypes;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getMagazineUniqueId() {
        return magazineUniqueId;
    }

    public void setMagazineUniqueId(String magazineUniqueId) {
        this.magazineUniqueId = magazineUniqueId;
    }

    public String getArchive2DUrl() {
        return archive2DUrl;
    }

    public void setArchive2DUrl(String archive2DUrl) {
        this.archive2DUrl = archive2DUrl;
    }

    public String getArchive3DUrl() {
        return archive3DUrl;
    }

    public void setArchive3DUrl(String archive3DUrl) {
        this.archive3DUrl = archive3DUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike Gallery, the fields themselves are written here, so exactly what the setters
        // stored is what gets sent.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(price);
        // Example: a set holding only CONTENT_3D becomes "3D", and a set holding both becomes
        // "2D,3D".
        dest.writeString(ContentType.serialize(contentTypes));
        dest.writeString(coverUrl);
        dest.writeString(previewUrl);
        dest.writeString(thumbUrl);
        dest.writeString(magazineUniqueId);
        dest.writeString(archive2DUrl);
        dest.writeString(archive3DUrl);
    }

    public static final Parcelable.Creator<Magazine> CREATOR = new Parcelable.Creator<Magazine>() {
        @Override
        public Magazine createFromParcel(Parcel in) {
            // Each read consumes the next value in the parcel, so this sequence mirrors
            // writeToParcel one to one; archive3DUrl is read last because it was written last.
            Magazine magazine = new Magazine();
            magazine.setId(in.readInt());
            magazine.setName(in.readString());
            magazine.setDescription(in.readString());
            magazine.setPrice(in.readString());
            magazine.setContentTypes(ContentType.deserialize(in.readString()));
            magazine.setCoverUrl(in.readString());
            magazine.setPreviewUrl(in.readString());
            magazine.setThumbUrl(in.readString());
            magazine.setMagazineUniqueId(in.readString());
            magazine.setArchive2DUrl(in.readString());
            magazine.setArchive3DUrl(in.readString());
            return magazine;
        }

        @Override
        public Magazine[] newArray(int size) {
            return new Magazine[size];
        }
    };
}
