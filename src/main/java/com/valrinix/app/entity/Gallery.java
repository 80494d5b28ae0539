/*
 * Holds one store gallery's listing data and carries it between components as a Parcelable.
 * writeToParcel writes nine values in a fixed order: the id, then eight strings. CREATOR reads
 * them back in that same order through the setters, so adding or moving a field means changing
 * both lists together. The content-type set crosses the parcel as comma-list text, built by
 * ContentType.serialize and parsed by ContentType.deserialize.
 */
package com.valrinix.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

/**
 * A photo gallery of the store; its archive is the album URL.
 */
public class Gallery implements Parcelable {

    private int id;
    private String name;
    private String description;
    private String price;
    /**
     * Starts as an empty set rather than null, so a gallery built field by field still parcels:
     * serialize turns the empty set into an empty string, and deserialize turns that back into an
     * empty set.
     */
    private EnumSet<ContentType> contentTypes = EnumSet.noneOf(ContentType.class);
    private String mainUrl;
    private String thumbUrl;
    private String albumUrl;
    private String galleryUniqueId;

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

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public String getGalleryUniqueId() {
        return galleryUniqueId;
    }

    public void setGalleryUniqueId(String galleryUniqueId) {
        this.galleryUniqueId = galleryUniqueId;
    }

    /**
     * A gallery's archive address is its album URL. writeToParcel sends this value and
     * createFromParcel stores it back with setAlbumUrl, so the two stay equal after a round trip.
     */
    public String getZipFileUrl() {
        return getAlbumUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Getters are written, so a built-in gallery travels with its fixed values.
        dest.writeInt(getId());
        dest.writeString(getName());
        dest.writeString(getDescription());
        dest.writeString(getPrice());
        // Example: a set holding both types is written as "2D,3D" because an EnumSet iterates in
        // declaration order; an empty set is written as an empty string.
        dest.writeString(ContentType.serialize(getContentTypes()));
        dest.writeString(getMainUrl());
        dest.writeString(getThumbUrl());
        dest.writeString(getZipFileUrl());
        dest.writeString(getGalleryUniqueId());
    }

    public static final Parcelable.Creator<Gallery> CREATOR = new Parcelable.Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            // Parcel carries no field names, so these reads must follow writeToParcel's order
            // exactly; a swapped pair would silently land in the wrong fields.
            Gallery gallery = new Gallery();
            gallery.setId(in.readInt());
            gallery.setName(in.readString());
            gallery.setDescription(in.readString());
            gallery.setPrice(in.readString());
            gallery.setContentTypes(ContentType.deserialize(in.readString()));
            gallery.setMainUrl(in.readString());
            gallery.setThumbUrl(in.readString());
            gallery.setAlbumUrl(in.readString());
            gallery.setGalleryUniqueId(in.readString());
            return gallery;
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };
}
