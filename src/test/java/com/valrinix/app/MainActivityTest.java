/*
 * Launches the main activity with the package's launcher intent and checks its start screen and
 * tabs. Each tab button swaps the fragment shown in main_content and disables only itself. The
 * welcome dialog appears on the first launch; a second launch within the same test sees state left
 * by the first and shows none.
 */
package com.valrinix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import com.valrinix.app.fragment.GalleryFragment;
import com.valrinix.app.fragment.HelpFragment;
import com.valrinix.app.fragment.MagazineFragment;
import com.valrinix.app.fragment.StoreFragment;
import com.valrinix.app.fragment.WelcomeDialog;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

  private MainActivity launch() throws Exception {
    // The package manager's launch intent, the same one a launcher would use.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    // The always-true condition is there only for waitFor's waiting, before the activity is
    // checked.
    waitFor(() -> true);
    return activity;
  }

  private Fragment content(MainActivity activity) {
    return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
  }

  @Test
  public void startsOnGalleriesWithWelcomeOnFirstStartOnly() throws Exception {
    MainActivity activity = launch();
    assertTrue(content(activity) instanceof GalleryFragment);
    assertFalse(activity.findViewById(R.id.galleries).isEnabled());
    assertTrue(activity.findViewById(R.id.issues).isEnabled());
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("WelcomeDialog") instanceof WelcomeDialog);

    // The same test launches again, so whatever the first launch stored makes this one skip the
    // welcome dialog.
    MainActivity second = launch();
    assertNull(second.getSupportFragmentManager().findFragmentByTag("WelcomeDialog"));
  }

  @Test
  public void tabsReplaceContentAndDisableTheirButton() throws Exception {
    MainActivity activity = launch();
    // Galleries comes last, so the loop ends back on the start tab.
    int[] tabs = {R.id.store, R.id.issues, R.id.help, R.id.galleries};
    Class<?>[] fragments = {StoreFragment.class, MagazineFragment.class, HelpFragment.class, GalleryFragment.class};
    for (int i = 0; i < tabs.length; i++) {
      activity.findViewById(tabs[i]).performClick();
      waitFor(() -> true);
      assertEquals(fragments[i], content(activity).getClass());
      for (int tab : tabs) {
        // For example, with help selected, only help is expected disabled: tab != tabs[i] is false
        // for help and true for the other three.
        assertEquals(tab != tabs[i], activity.findViewById(tab).isEnabled());
      }
      if (tabs[i] == R.id.help) {
        // The help text is read from the first child of the fragment's root view.
        TextView text = (TextView) ((android.view.ViewGroup) content(activity).getView()).getChildAt(0);
        assertEquals(activity.getString(R.string.help_text), text.getText().toString());
      }
    }
  }
}
