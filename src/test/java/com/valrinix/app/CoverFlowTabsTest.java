/*
 * Drives MainActivity's galleries and issues tabs under Robolectric. open starts the activity,
 * clicks a tab and waits until the cover flow lists the expected count; tap clicks a position and
 * then runs one looper step. The tests check which viewer intent, toast or error dialog each tap
 * produces depending on which archive files exist, and that a database upgrade keeps both lists.
 */
package com.valrinix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;
import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import com.valrinix.app.adapter.CoverAdapter;
import com.valrinix.app.database.DatabaseHelper;
import com.valrinix.app.database.TableMagazine;
import com.valrinix.app.entity.Magazine;
import com.valrinix.app.fragment.OpenMagazineDialog;
import com.valrinix.app.util.WMBFileHelper;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The galleries and issues tabs: cover flows over the database, and what a tap opens. */
public class CoverFlowTabsTest extends AppTest {
  private MainActivity activity;
  private FancyCoverFlow coverFlow;

  private void open(int tab, int count) throws Exception {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    activity.findViewById(tab).performClick();
    // The wait looks up coverFlow again on every check, because the view may not exist until the
    // tab's fragment is attached.
    waitFor(() -> (coverFlow = (FancyCoverFlow) activity.findViewById(R.id.coverFlow)) != null
        && coverFlow.getAdapter().getCount() == count);
  }

  /**
   * Finds an entry by its display name rather than its index, so the tests do not depend on list
   * order.
   */
  private int position(String name) throws Exception {
    CoverAdapter<?> adapter = (CoverAdapter<?>) coverFlow.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      Object item = adapter.getItemObject(i);
      // Adapter items are either a Magazine or a Gallery, so anything that is not a Magazine is
      // cast to Gallery.
      String itemName = item instanceof Magazine ? ((Magazine) item).getName() : ((com.valrinix.app.entity.Gallery) item).getName();
      if (name.equals(itemName)) {
        return i;
      }
    }
    throw new AssertionError(name + " not listed");
  }

  private void tap(int position) throws Exception {
    coverFlow.performItemClick(null, position, 0);
    // A condition that is already true makes waitFor run exactly one looper step, which lets work
    // posted by the click finish.
    waitFor(() -> true);
  }

  private Object dialog(String tag) {
    return activity.getSupportFragmentManager().findFragmentByTag(tag);
  }

  private String errorMessage() {
    // Reads the message under the "msg" key from the arguments of the dialog tagged "ErrorDialog".
    return ((DialogFragment) dialog("ErrorDialog")).getArguments().getString("msg");
  }

  @Test
  public void galleriesListBuiltInsAndOpenSampleInViewer() throws Exception {
    // The galleries tab is expected to list two entries, which the test reaches by the names
    // Sample and Favorite.
    open(R.id.galleries, 2);
    int sample = position("Sample");
    coverFlow.setSelection(position("Favorite"));
    // Waiting on the caption text confirms that the selection change reached the cover flow's text
    // view.
    waitFor(() -> "Favorite".equals(((TextView) activity.findViewById(R.id.coverFlowText)).getText().toString()));

    tap(sample);
    Intent viewer = shadowOf(app).getNextStartedActivity();
    assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals("GALLERY_SAMPLE", viewer.getStringExtra(ViewerActivity.EXTRA_UNIQUE_ID));
    // The getters default to true, so these asserts also fail when the extras are missing.
    assertFalse(viewer.getBooleanExtra(ViewerActivity.EXTRA_OPEN_2D, true));
    assertFalse(viewer.getBooleanExtra(ViewerActivity.EXTRA_MAGAZINE_MODE, true));

    tap(position("Favorite"));
    // Tapping Favorite shows a toast instead of starting the viewer.
    assertEquals(app.getString(R.string.no_favorites), ShadowToast.getTextOfLatestToast());

    // The assert also proves the sample archive existed before it was deleted; the next tap then
    // reports the file as not loaded.
    assertTrue(WMBFileHelper.getArchive(app, "GALLERY_SAMPLE").delete());
    tap(sample);
    assertEquals(app.getString(R.string.file_not_loaded), errorMessage());
  }

  @Test
  public void issuesOpenByWhichArchivesAreOnDisk() throws Exception {
    Magazine magazine = new Magazine();
    magazine.setName("Spring Issue");
    magazine.setMagazineUniqueId("MAG_SPRING");
    // A row inserted straight into the table has no URLs, so each archive state is created by hand
    // with files on disk.
    new TableMagazine().insert(DatabaseHelper.getInstance(app).getWritableDatabase(), magazine);
    File archive2d = WMBFileHelper.getArchive2D(app, "MAG_SPRING");
    File archive3d = WMBFileHelper.getArchive(app, "MAG_SPRING");
    open(R.id.issues, 1);

    tap(0);
    // With neither archive on disk, the tap reports the file as not loaded.
    assertEquals(app.getString(R.string.file_not_loaded), errorMessage());

    // An empty 2D file is enough for the tap to start the viewer in 2D magazine mode.
    assertTrue(archive2d.createNewFile());
    tap(0);
    Intent viewer = shadowOf(app).getNextStartedActivity();
    assertTrue(viewer.getBooleanExtra(ViewerActivity.EXTRA_OPEN_2D, false));
    assertTrue(viewer.getBooleanExtra(ViewerActivity.EXTRA_MAGAZINE_MODE, false));

    assertTrue(archive3d.createNewFile());
    // With both archives present, the tap shows the OpenMagazine choice, and picking 3D starts the
    // viewer with EXTRA_OPEN_2D false.
    tap(0);
    OpenMagazineDialog choice = (OpenMagazineDialog) dialog("OpenMagazine");
    choice.getDialog().findViewById(R.id.open_3d).performClick();
    viewer = shadowOf(app).getNextStartedActivity();
    assertEquals("MAG_SPRING", viewer.getStringExtra(ViewerActivity.EXTRA_UNIQUE_ID));
    assertFalse(viewer.getBooleanExtra(ViewerActivity.EXTRA_OPEN_2D, true));
  }

  @Test
  public void upgradeKeepsTheGalleriesAndIssues() throws Exception {
    SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
    Magazine magazine = new Magazine();
    magazine.setName("Spring Issue");
    magazine.setMagazineUniqueId("MAG_SPRING");
    new TableMagazine().insert(db, magazine);
    // Calls onUpgrade from version 1 to 2 directly on the live database.
    DatabaseHelper.getInstance(app).onUpgrade(db, 1, 2);
    // Each open waits for its count, one issue and then two galleries, so the test fails by
    // timeout if the upgrade lost rows.
    open(R.id.issues, 1);
    open(R.id.galleries, 2);
  }
}
