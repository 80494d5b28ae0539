/*
 * Tests the purchase screen. Each test opens PurchaseActivity through its static startActivity
 * from a blank host, presses buy and runs the main looper. The billing result is set per product
 * id through setPurchased and reset after each test. A granted gallery is saved and its download
 * started, with no second download once its archive exists. A granted magazine with two archives
 * asks which one to fetch, and an unpaid purchase saves nothing and keeps the screen open.
 */
package com.valrinix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.valrinix.app.database.DatabaseHelper;
import com.valrinix.app.entity.ContentType;
import com.valrinix.app.entity.DownloadItem;
import com.valrinix.app.entity.Gallery;
import com.valrinix.app.entity.Magazine;
import com.valrinix.app.fragment.DownloadMagazineDialog;
import com.valrinix.app.service.DownloadService;
import com.valrinix.app.util.WMBFileHelper;
import java.util.EnumSet;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The purchase screen: billing's answer decides whether the item is saved and downloaded. */
public class PurchaseTest extends AppTest {

  /**
   * Resets both products so that a purchase granted in one test is unpaid in the next.
   */
  @After
  public void forgetPurchases() {
    BillingProcessor.setPurchased("gal_mountains", false);
    BillingProcessor.setPurchased("mag_spring", false);
  }

  /**
   * Robolectric records the activity started by startActivity instead of launching it, so the
   * recorded intent is taken and launched by hand.
   */
  private PurchaseActivity buy(Consumer<Activity> start) {
    Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
    start.accept(launcher);
    Intent intent = shadowOf(launcher).getNextStartedActivity();
    PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    activity.findViewById(R.id.buy).performClick();
    // Runs the main-thread work posted by the buy click, so the billing answer has been handled
    // when buy returns.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    return activity;
  }

  private Gallery mountains() {
    Gallery gallery = new Gallery();
    gallery.setName("Mountains");
    gallery.setGalleryUniqueId("GAL_MOUNTAINS");
    gallery.setMainUrl(base + "mountains_main.jpg");
    gallery.setAlbumUrl(base + "mountains.zip");
    gallery.setContentTypes(EnumSet.of(ContentType.CONTENT_3D));
    return gallery;
  }

  /**
   * The id is bound as a parameter, while the table and column names are the test's own constants
   * placed in the query text.
   */
  private int rows(String table, String column, String id) {
    try (Cursor cursor = DatabaseHelper.getInstance(app).getReadableDatabase()
        .rawQuery("SELECT * FROM " + table + " WHERE " + column + " = ?", new String[] {id})) {
      return cursor.getCount();
    }
  }

  @Test
  public void grantedGallerySavesRowAndStartsDownload() throws Exception {
    BillingProcessor.setPurchased("gal_mountains", true);
    PurchaseActivity activity = buy(launcher -> PurchaseActivity.startActivity(launcher, mountains()));
    // Exactly one gallery row, so the purchase is stored once.
    assertEquals(1, rows("gallery", "galleryUniqueId", "GAL_MOUNTAINS"));
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
    DownloadItem item = service.getParcelableExtra(DownloadService.EXTRA_DOWNLOAD_ITEM);
    // The gallery's album url becomes the item's url, and its main image becomes the item's image
    // url.
    assertEquals(base + "mountains.zip", item.getUrl());
    assertEquals(base + "mountains_main.jpg", item.getImgUrl());
    assertTrue(activity.isFinishing());

    // createNewFile returns true only if the file did not already exist; the empty archive makes
    // the second purchase look already downloaded.
    assertTrue(WMBFileHelper.getArchive(app, "GAL_MOUNTAINS").createNewFile());
    buy(launcher -> PurchaseActivity.startActivity(launcher, mountains()));
    // The second purchase only shows the already-completed toast and starts no download.
    assertEquals(app.getString(R.string.download_already_completed), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void grantedMagazineWithBothArchivesAsksWhichToDownload() throws Exception {
    BillingProcessor.setPurchased("mag_spring", true);
    Magazine magazine = new Magazine();
    magazine.setMagazineUniqueId("MAG_SPRING");
    magazine.setArchive2DUrl(base + "spring_2d.zip");
    magazine.setArchive3DUrl(base + "spring_3d.zip");
    // Both archive urls are set, so a choice dialog is expected instead of an immediate download.
    PurchaseActivity activity = buy(launcher -> PurchaseActivity.startActivity(launcher, magazine));
    assertEquals(1, rows("magazine", "magazineUniqueId", "MAG_SPRING"));
    DownloadMagazineDialog dialog =
        (DownloadMagazineDialog) activity.getSupportFragmentManager().findFragmentByTag("DownloadDialog");
    dialog.getDialog().findViewById(R.id.download_2d).performClick();
    DownloadItem item = shadowOf(app).getNextStartedService().getParcelableExtra(DownloadService.EXTRA_DOWNLOAD_ITEM);
    // Choosing 2D fills only url2D and leaves the 3D url null.
    assertEquals(base + "spring_2d.zip", item.getUrl2D());
    assertNull(item.getUrl());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void unpaidPurchaseSavesNothing() throws Exception {
    // No setPurchased call here, so billing reports the product as unpaid.
    PurchaseActivity activity = buy(launcher -> PurchaseActivity.startActivity(launcher, mountains()));
    assertEquals(0, rows("gallery", "galleryUniqueId", "GAL_MOUNTAINS"));
    assertNull(shadowOf(app).getNextStartedService());
    // Without a purchase the screen stays open.
    assertFalse(activity.isFinishing());
  }
}
