/*
 * Built-in gallery with unique id GALLERY_SAMPLE and only CONTENT_3D. Its asset paths come from
 * the lowercased name, giving sample/CoverImage.jpg and sample/sample.zip, which DatabaseHelper
 * copies when the database is created.
 */
package com.valrinix.app.entity;

import java.util.EnumSet;

public final class SampleGallery extends Gallery {

    @Override
    public String getGalleryUniqueId() {
        return "GALLERY_SAMPLE";
    }

    @Override
    public EnumSet<ContentType> getContentTypes() {
        return EnumSet.of(ContentType.CONTENT_3D);
    }

    @Override
    public String getName() {
        return "Sample";
    }

    @Override
    public String getMainUrl() {
        return getName().toLowerCase() + "/" + "CoverImage.jpg";
    }

    @Override
    public String getZipFileUrl() {
        return getName().toLowerCase() + "/" + getName().toLowerCase() + ".zip";
    }
}
