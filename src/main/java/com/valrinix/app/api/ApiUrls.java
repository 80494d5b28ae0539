package com.valrinix.app.api;

/**
 * This class holds the urls that are used to access the server api.
 */
public class ApiUrls {
    public static final boolean TABLET_VERSION = true;

    public static final String API_PATH = "https://magazine.example/iphone/";

    /**
     * Both endpoints are built from API_PATH at class load, so changing the base path changes
     * every request URL.
     */
    public static String MAGAZINE = API_PATH + "Magazinexmlandriodtablet.aspx";
    public static String GALLERY = API_PATH + "GalleryImagesAndriodTablet.aspx";

    private ApiUrls() {
    }
}
