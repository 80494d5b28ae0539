/*
 * SAX callback handler that builds a list of Magazine objects from a magazine XML feed. Text is
 * gathered per element into a fresh buffer and applied to the current Magazine when the element
 * ends. The Magazine joins the list when its Magazine element closes. The description is converted
 * from HTML to plain text, and two archive URLs are taken from the big-image elements.
 */
package com.valrinix.app.entity;

import android.text.Html;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MagazineHandler extends DefaultHandler {

    private List<Magazine> list = new ArrayList<>();
    private Magazine magazine;
    private StringBuilder tmp;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        tmp = new StringBuilder();
        if ("Magazine".equals(qName)) {
            magazine = new Magazine();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("Magazine".equals(qName)) {
            list.add(magazine);
        } else if ("intMagazineId".equals(qName)) {
            magazine.setId(Integer.parseInt(tmp.toString()));
        } else if ("strMagazineName".equals(qName)) {
            magazine.setName(tmp.toString());
        } else if ("strDescription".equals(qName)) {
            // Html.fromHtml parses the markup, so tags are removed and the stored description is
            // plain text.
            magazine.setDescription(Html.fromHtml(tmp.toString()).toString());
        } else if ("strPrice".equals(qName)) {
            magazine.setPrice(tmp.toString());
        } else if ("strContentType".equals(qName)) {
            List<ContentType> contentTypes = new ArrayList<>();
            // Split on commas as in the gallery feed; a value without commas gives one entry, so
            // copyOf always receives a non-empty list.
            for (String type : tmp.toString().split(",")) {
                contentTypes.add(ContentType.getEnum(type));
            }
            magazine.setContentTypes(EnumSet.copyOf(contentTypes));
        } else if ("strCoverImage".equals(qName)) {
            magazine.setCoverUrl(tmp.toString());
        } else if ("strPreviewImage".equals(qName)) {
            magazine.setPreviewUrl(tmp.toString());
        } else if ("strThumbImage".equals(qName)) {
            magazine.setThumbUrl(tmp.toString());
        } else if ("strMagazineUniqueId".equals(qName)) {
            magazine.setMagazineUniqueId(tmp.toString());
        } else if ("strMagazineBigImages".equals(qName)) {
            magazine.setArchive2DUrl(tmp.toString());
        } else if ("strMagazineBigImages3D".equals(qName)) {
            magazine.setArchive3DUrl(tmp.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        tmp.append(ch, start, length);
    }

    public List<Magazine> getMagazineList() {
        // Returns the handler's own list, so entries parsed later by the same handler appear in a
        // list already handed out.
        return list;
    }
}
