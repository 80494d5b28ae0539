package com.valrinix.app.entity;

import java.util.ArrayList;

/**
 * The store's galleries with the banner shown above them.
 */
public class GalleryCollection extends ArrayList<Gallery> {

    /**
     * Kept beside the list's elements: ArrayList's equals and hashCode compare the galleries only,
     * not the banner.
     */
    private String bannerUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
