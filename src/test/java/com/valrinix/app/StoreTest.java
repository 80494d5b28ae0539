/*
 * Tests the store tab of the main activity against the store replacement. openStore launches the
 * activity and waits for the magazine list. One test checks the row texts, the loaded images, and
 * where the banners and a gallery row lead. Others serve empty lists, where the banners must start
 * nothing, and stop the server, where an error dialog must name the failure.
 */
package com.valrinix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.valrinix.app.entity.DownloadItem;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The store tab against the store replacement. */
public class StoreTest extends AppTest {
  /**
   * Set by openStore and read by the waits and assertions.
   */
  private MainActivity activity;

  private void openStore() throws Exception {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    activity.findViewById(R.id.store).performClick();
    // The magazine list's id is spelled magzine in the resources.
    waitFor(() -> activity.findViewById(R.id.magzine) != null);
  }

  private String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void listsTheCatalogueWithBanner() throws Exception {
    openStore();
    RecyclerView magazines = (RecyclerView) activity.findViewById(R.id.magzine);
    RecyclerView galleries = (RecyclerView) activity.findViewById(R.id.gallery);
    // The stub store is expected to list two magazines and two galleries.
    waitFor(() -> magazines.getChildCount() == 2 && galleries.getChildCount() == 2);

    View spring = magazines.getChildAt(0);
    assertEquals("Spring Issue", text(spring, R.id.name));
    assertEquals("Green pages for spring", text(spring, R.id.description));
    assertEquals("Price: $2.99", text(spring, R.id.price));
    assertEquals("2D", text(spring, R.id.content2D));
    // A type that follows an earlier one carries a "/ " prefix; the 3D-only Mountains has an empty
    // 2D field and a bare "3D".
    assertEquals("/ 3D", text(spring, R.id.content3D));
    View mountains = galleries.getChildAt(0);
    assertEquals("Mountains", text(mountains, R.id.name));
    assertEquals("", text(mountains, R.id.content2D));
    assertEquals("3D", text(mountains, R.id.content3D));
    assertEquals("/ 3D", text(galleries.getChildAt(1), R.id.content3D));
    // Images load asynchronously, so the magazine image and the banner are waited on instead of
    // checked at once.
    waitFor(() -> shows(spring.findViewById(R.id.image), 0.5f, 0x66BB6A) && shows(activity.findViewById(R.id.banner), 0.5f, 0xAD1457));

    // The top banner opens the last magazine, MAG_SUMMER, and the bottom banner opens the first,
    // MAG_SPRING.
    activity.findViewById(R.id.banner).performClick();
    DownloadItem last = shadowOf(app).getNextStartedActivity().getParcelableExtra("download_item");
    assertEquals("MAG_SUMMER", last.getUniqueId());
    activity.findViewById(R.id.bannerBottom).performClick();
    DownloadItem first = shadowOf(app).getNextStartedActivity().getParcelableExtra("download_item");
    assertEquals("MAG_SPRING", first.getUniqueId());
    assertEquals(base + "spring_2d.zip", first.getUrl2D());

    // A gallery row leads to the purchase screen, with the album archive as the item's url.
    mountains.performClick();
    Intent purchase = shadowOf(app).getNextStartedActivity();
    assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
    assertEquals(base + "mountains.zip", ((DownloadItem) purchase.getParcelableExtra("download_item")).getUrl());
  }

  @Test
  public void emptyMagazineListLeavesBannersInert() throws Exception {
    // A temporary folder with empty magazine and gallery lists is served in place of the stub
    // store.
    Path folder = Files.createTempDirectory("store");
    Files.write(folder.resolve("Magazinexmlandriodtablet.aspx"), "<Magazines/>".getBytes());
    Files.write(folder.resolve("GalleryImagesAndriodTablet.aspx"), "<Galleries/>".getBytes());
    serve(folder);
    openStore();
    // The listener is waited for so that the clicks happen after loading has finished, not before.
    waitFor(() -> activity.findViewById(R.id.bannerBottom).hasOnClickListeners());
    activity.findViewById(R.id.bannerBottom).performClick();
    activity.findViewById(R.id.banner).performClick();
    // With no magazines, neither banner starts anything.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void failedRequestShowsErrorDialog() throws Exception {
    // With the server stopped, the connection is refused, and the dialog message must name
    // ConnectException.
    server.stop(0);
    openStore();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ErrorDialog") != null);
    DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ErrorDialog");
    assertTrue(error.getArguments().getString("msg").contains("ConnectException"));
  }
}
