/*
 * Built-in gallery with the fixed unique id GALLERY_FAVORITE, content types CONTENT_2D and
 * CONTENT_3D, and asset paths favorites/CoverImage.jpg and favorites/sample.zip, which
 * DatabaseHelper copies from the assets when the database is created.
 */
package com.valrinix.app.entity;

import java.util.EnumSet;

public final class FavoriteGallery extends Gallery {

    @Override
    public String getGalleryUniqueId() {
        return "GALLERY_FAVORITE";
    }

    @Override
    public EnumSet<ContentType> getContentTypes() {
        return EnumSet.of(ContentType.CONTENT_2D, ContentType.CONTENT_3D);
    }

    @Override
    public String getName() {
        return "Favorite";
    }

    @Override
    public String getMainUrl() {
        return "favorites" + "/" + "CoverImage.jpg";
    }

    @Override
    public String getZipFileUrl() {
        return "favorites" + "/" + "sample.zip";
    }
}
