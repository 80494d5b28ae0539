/*
 * Tests the page viewer on the built-in Sample gallery. open starts the viewer activity in either
 * mode, and attach re-reads its views and waits for a page. tapPage shows the preview strip, and
 * tapPreview clicks a preview's left or right part with touch events. The tests check page and
 * preview counts, jumps from previews, back handling, landscape tablet pairing kept across
 * rotation and the share chooser. They also check the fragment pager directly and the two-stream
 * bitmap task, including undecodable input.
 */
package com.valrinix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.valrinix.app.adapter.ImagePagerAdapter;
import com.valrinix.app.database.DatabaseHelper;
import com.valrinix.app.fragment.ViewerFragment;
import com.valrinix.app.util.AsyncBitmapTask;
import com.valrinix.app.util.WMBFileHelper;
import com.valrinix.app.view.CustomPhotoView;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.zip.ZipFile;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The page viewer over the built-in Sample gallery (six pages of distinct colours). */
public class ViewerTest extends AppTest {
  /**
   * Kept so the activity can be recreated on rotation; the three view fields below are re-read
   * from it by attach.
   */
  private ActivityController<ViewerActivity> controller;
  private ViewerActivity activity;
  private ViewPager pager;
  private RecyclerView previews;

  @Before
  public void copySample() {
    // Opens the database before each test; the tests then find GALLERY_SAMPLE and its archive with
    // no further setup.
    DatabaseHelper.getInstance(app).getWritableDatabase();
  }

  private void open(boolean magazineMode) throws Exception {
    Intent intent = new Intent(app, ViewerActivity.class)
        .putExtra(ViewerActivity.EXTRA_UNIQUE_ID, "GALLERY_SAMPLE")
        .putExtra(ViewerActivity.EXTRA_MAGAZINE_MODE, magazineMode);
    // setup runs the activity through create, start and resume.
    controller = Robolectric.buildActivity(ViewerActivity.class, intent).setup();
    attach();
  }

  /**
   * Needed again after recreate, because the old views belong to the destroyed activity.
   */
  private void attach() throws Exception {
    activity = controller.get();
    pager = (ViewPager) activity.findViewById(R.id.activity_viewer_container);
    previews = (RecyclerView) activity.findViewById(R.id.preview);
    waitFor(() -> page() != null);
  }

  private CustomPhotoView page() {
    // The current page can be null before the pager has created it, which is what attach waits
    // out.
    View page = ((com.valrinix.app.adapter.ImageViewPagerAdapter) pager.getAdapter()).getCurrentItem();
    return page == null ? null : (CustomPhotoView) page.findViewById(R.id.img);
  }

  private void tapPage() throws Exception {
    // A tap on the page shows the strip; the wait lasts until the last preview is bound, so any
    // position can be clicked.
    page().getOnViewTapListener().onViewTap(page(), 1, 1);
    waitFor(() -> previews.findViewHolderForAdapterPosition(previews.getAdapter().getItemCount() - 1) != null);
  }

  private void tapPreview(int position, boolean right) {
    View image = previews.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
    long now = SystemClock.uptimeMillis();
    // A quarter or three quarters of the width picks the left or right part of a paired preview;
    // for example, a 200-wide image gives x 50 or 150.
    float x = right ? image.getWidth() * 0.75f : image.getWidth() * 0.25f;
    // Down and up at the same time and place make a click, not a drag.
    image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
    image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
  }

  @Test
  public void pagesPreviewStripAndBack() throws Exception {
    open(true);
    assertEquals(6, pager.getAdapter().getCount());
    assertEquals(View.GONE, previews.getVisibility());

    tapPage();
    assertEquals(View.VISIBLE, previews.getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());
    // Six pages give four previews: pages 1 and 2 single, then 3 and 4 and 5 and 6 as pairs.
    assertEquals(4, previews.getAdapter().getItemCount());
    tapPreview(2, true);
    // Preview 2 holds pages 3 and 4, and its right part selects page 4, index 3.
    assertEquals(3, pager.getCurrentItem());

    // The first back hides the strip and keeps the activity; only the second finishes it.
    activity.onBackPressed();
    assertEquals(View.GONE, previews.getVisibility());
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  @Config(qualifiers = "sw600dp-land")
  public void magazineModePairsPagesOnLandscapeTabletAndKeepsPageOnRotation() throws Exception {
    open(true);
    // On a landscape tablet the six pages are paired into four, like the previews.
    assertEquals(4, pager.getAdapter().getCount());
    tapPage();
    // Preview 3 holds pages 5 and 6, which is pager index 3 when pages are paired.
    tapPreview(3, false);
    assertEquals(3, pager.getCurrentItem());

    RuntimeEnvironment.setQualifiers("+port");
    controller.recreate();
    attach();
    assertEquals(6, pager.getAdapter().getCount());
    // After the switch to portrait the pages are single again, and index 4 is page 5, the left
    // page of the pair that was shown.
    assertEquals(4, pager.getCurrentItem());
  }

  @Test
  public void shareSendsTheCurrentPageThroughAChooser() throws Exception {
    open(false);
    // Share is clicked only once the first page is loaded.
    waitFor(() -> shows(page(), 0.5f, 0x43A047));
    activity.findViewById(R.id.share).performClick();
    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("image/*", share.getType());
    assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void fragmentPagerShowsOneEntryOrAPair() throws Exception {
    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // The last argument is false, so the pages are not paired and all six are listed.
    ImagePagerAdapter adapter = new ImagePagerAdapter(host, "GALLERY_SAMPLE", host.getSupportFragmentManager(), false);
    assertEquals(6, adapter.getCount());
    Fragment third = adapter.getItem(2);
    // A comma-separated name pair puts page1 and page2 into one fragment, checked at 0.25 and
    // 0.75.
    Fragment pair = ViewerFragment.newInstance(WMBFileHelper.getArchive(app, "GALLERY_SAMPLE").getPath(), "page1.jpg,page2.jpg");
    host.getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, third).add(android.R.id.content, pair).commitNow();
    View pairImage = pair.getView().findViewById(R.id.img);
    waitFor(() -> shows(third.getView().findViewById(R.id.img), 0.5f, 0x8E24AA) && shows(pairImage, 0.25f, 0x43A047));
    assertTrue(shows(pairImage, 0.75f, 0xFDD835));
    // The progress bar is hidden once the page has loaded.
    assertEquals(View.GONE, third.getView().findViewById(R.id.progressBar).getVisibility());
  }

  @Test
  public void undecodablePageGivesNoBitmapAndAnUndecodableSecondPageLeavesItsHalfEmpty() throws Exception {
    ZipFile zip = new ZipFile(WMBFileHelper.getArchive(app, "GALLERY_SAMPLE"));
    ImageView view = new ImageView(app);
    // An undecodable first stream gives no bitmap, even when the second stream is a valid page.
    assertNull(decode(view, new ByteArrayInputStream(new byte[] {1, 2, 3}), null));
    assertNull(decode(view, new ByteArrayInputStream(new byte[] {1, 2, 3}), zip.getInputStream(zip.getEntry("page1.jpg"))));
    // A valid first page with an undecodable second still gives a bitmap, whose second half stays
    // black.
    view.setImageBitmap(decode(view, zip.getInputStream(zip.getEntry("page1.jpg")), new ByteArrayInputStream(new byte[] {1, 2, 3})));
    assertTrue(shows(view, 0.25f, 0x43A047) && shows(view, 0.75f, 0x000000));
    zip.close();
  }

  private static Bitmap decode(ImageView view, InputStream first, InputStream second) throws Exception {
    // get blocks until the task finishes and returns its bitmap.
    return new AsyncBitmapTask("page", view, 100, 100, false).execute(first, second).get();
  }
}
