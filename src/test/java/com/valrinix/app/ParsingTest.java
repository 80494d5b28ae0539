/*
 * Checks the rules by which store lists and archives are read. XML strings go through the JDK SAX
 * parser into the app's magazine and gallery handlers, and the parsed entities are checked field
 * by field, including errors that escape parse. The content type set is round-tripped through its
 * string form. A temporary zip of empty entries shows which page names scanItems keeps, how it
 * sorts them and how it pairs them.
 */
package com.valrinix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.valrinix.app.entity.ContentType;
import com.valrinix.app.entity.Gallery;
import com.valrinix.app.entity.GalleryCollection;
import com.valrinix.app.entity.GalleryHandler;
import com.valrinix.app.entity.Magazine;
import com.valrinix.app.entity.MagazineHandler;
import com.valrinix.app.util.WMBFileHelper;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Test;
import org.xml.sax.helpers.DefaultHandler;

/** The rules the store lists and archives are read by. */
public class ParsingTest extends AppTest {

  /**
   * Strings are encoded as UTF-8 bytes, so the parser reads them as UTF-8.
   */
  private static void parse(String xml, DefaultHandler handler) throws Exception {
    SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
  }

  @Test
  public void magazineHandlerReadsEachMagazineInOrder() throws Exception {
    MagazineHandler handler = new MagazineHandler();
    // The description is escaped twice: after XML decoding it holds the markup <b>Bold</b> &amp;
    // more, and the expected "Bold & more" shows that the tag is removed and the entity decoded.
    parse("<Magazines><Magazine><intMagazineId>7</intMagazineId><strMagazineName>A</strMagazineName>"
        + "<strDescription>&lt;b&gt;Bold&lt;/b&gt; &amp;amp; more</strDescription><strContentType>3D,2D</strContentType>"
        + "<strMagazineBigImages>u2</strMagazineBigImages><strMagazineBigImages3D>u3</strMagazineBigImages3D></Magazine>"
        + "<Magazine><intMagazineId>8</intMagazineId><strContentType>3D</strContentType></Magazine></Magazines>", handler);
    List<Magazine> list = handler.getMagazineList();
    assertEquals(2, list.size());
    assertEquals(7, list.get(0).getId());
    assertEquals("Bold & more", list.get(0).getDescription());
    // "3D,2D", listed in reverse order, still gives the full set.
    assertEquals(EnumSet.allOf(ContentType.class), list.get(0).getContentTypes());
    assertEquals("u2", list.get(0).getArchive2DUrl());
    assertEquals("u3", list.get(0).getArchive3DUrl());
    // The second magazine, which has only an id and a type, is still added, and in order.
    assertEquals(EnumSet.of(ContentType.CONTENT_3D), list.get(1).getContentTypes());

    // A non-numeric id is not skipped; the NumberFormatException propagates out of parse.
    assertThrows(NumberFormatException.class,
        () -> parse("<Magazine><intMagazineId>x</intMagazineId></Magazine>", new MagazineHandler()));
  }

  @Test
  public void galleryHandlerKeepsTheBannerAndTrimsTypes() throws Exception {
    GalleryHandler handler = new GalleryHandler();
    // Two banners are given: the Ipad one before the gallery and the Iphone one after it, and b2
    // is the one expected.
    parse("<Galleries><BannerImageIpad>b1</BannerImageIpad><Gallery><GalleryId>1</GalleryId>"
        + "<ContentType>2D, 3D</ContentType><MainImageiPhone>m</MainImageiPhone><galleryThumbiPad>t</galleryThumbiPad>"
        + "<AlbumImageiPad>a.zip</AlbumImageiPad><UniqueID>G1</UniqueID></Gallery>"
        + "<BannerImageIphone>b2</BannerImageIphone></Galleries>", handler);
    GalleryCollection galleries = handler.getGalleryList();
    Gallery gallery = galleries.get(0);
    assertEquals("b2", galleries.getBannerUrl());
    // "2D, 3D" contains a space, so the types must be trimmed before they are matched.
    assertEquals(EnumSet.allOf(ContentType.class), gallery.getContentTypes());
    assertEquals("m", gallery.getMainUrl());
    assertEquals("a.zip", gallery.getZipFileUrl());
    assertEquals("G1", gallery.getGalleryUniqueId());

    // An unknown type ends the parse with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class,
        () -> parse("<Gallery><ContentType>4D</ContentType></Gallery>", new GalleryHandler()));
  }

  @Test
  public void contentTypesRoundTripThroughTheirStoredForm() {
    // Covers the empty set, a single type and both types.
    for (EnumSet<ContentType> set : Arrays.asList(EnumSet.noneOf(ContentType.class),
        EnumSet.of(ContentType.CONTENT_2D), EnumSet.allOf(ContentType.class))) {
      assertEquals(set, ContentType.deserialize(ContentType.serialize(set)));
    }
    // Serialized order is 2D before 3D.
    assertEquals("2D,3D", ContentType.serialize(EnumSet.allOf(ContentType.class)));
    // Surrounding spaces are ignored when a single type is looked up.
    assertEquals(ContentType.CONTENT_3D, ContentType.getEnum(" 3D "));
    // Null becomes an empty set rather than an error.
    assertTrue(ContentType.deserialize(null).isEmpty());
  }

  @Test
  public void archivePagesSortNaturallyAndPairAfterTheFirstTwo() throws Exception {
    File file = File.createTempFile("pages", ".zip");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      // __MACOSX/p1.jpg, notes.txt and p3.JPG are absent from the expected list, so the folder,
      // other extensions and the upper-case extension are all dropped.
      for (String name : new String[] {"p10.jpg", "p2.jpg", "__MACOSX/p1.jpg", "p1.jpeg", "notes.txt", "p3.JPG", "p03b.jpg", "p11.jpg"}) {
        zip.putNextEntry(new ZipEntry(name));
        zip.closeEntry();
      }
    }
    // The numeric order is 1, 2, 3, 10, 11, so p03b.jpg comes after p2.jpg and before p10.jpg.
    assertEquals(Arrays.asList("p1.jpeg", "p2.jpg", "p03b.jpg", "p10.jpg", "p11.jpg"),
        WMBFileHelper.scanItems(app, new ZipFile(file), false));
    // In paired mode the first two pages stay single and the rest are joined two at a time by a
    // comma, leaving p11.jpg alone: five names become four entries.
    assertEquals(Arrays.asList("p1.jpeg", "p2.jpg", "p03b.jpg,p10.jpg", "p11.jpg"),
        WMBFileHelper.scanItems(app, new ZipFile(file), true));
  }
}
