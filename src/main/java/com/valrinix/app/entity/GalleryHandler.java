/*
 * SAX callback handler that turns a gallery XML feed into a GalleryCollection. Each element start
 * empties the text buffer and characters appends to it. Each element end copies the collected text
 * into the current Gallery, which is added to the collection when its Gallery element closes.
 * Banner image elements set the collection's banner URL instead of a gallery field.
 */
package com.valrinix.app.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GalleryHandler extends DefaultHandler {

    private GalleryCollection collection = new GalleryCollection();
    private Gallery gallery;
    private StringBuilder tmp;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The buffer is reset for every element, so a leaf element's value is only the text read
        // since its own start. characters may deliver one value in several pieces, which is why it
        // appends.
        tmp = new StringBuilder();
        if ("Gallery".equals(qName)) {
            gallery = new Gallery();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("Gallery".equals(qName)) {
            collection.add(gallery);
        } else if ("GalleryId".equals(qName)) {
            // Field elements are applied to the last Gallery started, so they have to sit inside a
            // Gallery element. Non-numeric GalleryId text makes parseInt throw
            // NumberFormatException.
            gallery.setId(Integer.parseInt(tmp.toString()));
        } else if ("Name".equals(qName)) {
            gallery.setName(tmp.toString());
        } else if ("Description".equals(qName)) {
            gallery.setDescription(tmp.toString());
        } else if ("Price".equals(qName)) {
            gallery.setPrice(tmp.toString());
        } else if ("ContentType".equals(qName)) {
            List<ContentType> list = new ArrayList<>();
            // A value such as A,B is split at commas and each piece is looked up with getEnum.
            // split always yields at least one piece, so EnumSet.copyOf never receives an empty
            // list.
            for (String type : tmp.toString().split(",")) {
                list.add(ContentType.getEnum(type));
            }
            gallery.setContentTypes(EnumSet.copyOf(list));
        } else if ("MainImageiPhone".equals(qName) || "MainImageiPad".equals(qName)) {
            gallery.setMainUrl(tmp.toString());
        } else if ("galleryThumbiPhone".equals(qName) || "galleryThumbiPad".equals(qName)) {
            gallery.setThumbUrl(tmp.toString());
        } else if ("AlbumImageiPhone".equals(qName) || "AlbumImageiPad".equals(qName)) {
            gallery.setAlbumUrl(tmp.toString());
        } else if ("UniqueID".equals(qName)) {
            gallery.setGalleryUniqueId(tmp.toString());
        }
        else if ("BannerImageIphone".equals(qName) || "BannerImageIpad".equals(qName)) {
            collection.setBannerUrl(tmp.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        tmp.append(ch, start, length);
    }

    public GalleryCollection getGalleryList() {
        return collection;
    }
}
