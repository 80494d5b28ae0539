/*
 * Launches whichever activity the package's launcher intent names, on an 800 by 1280 dp screen.
 * The store and tab system properties can point the store urls at another prefix and switch to a
 * tab by its id name. It then lets about two seconds pass and saves a screenshot that includes the
 * latest dialog.
 */
package com.valrinix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import com.valrinix.app.api.ApiUrls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app like a launcher would, on a tablet screen. Its name matches no surefire pattern,
 * so only `mvn test -Dtest=StartApp` runs it. Writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class StartApp {
  @Test
  public void start() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    String store = System.getProperty("store");
    // The property is a plain prefix; the two fixed page names are appended to it directly.
    if (store != null) {
      ApiUrls.MAGAZINE = store + "Magazinexmlandriodtablet.aspx";
      ApiUrls.GALLERY = store + "GalleryImagesAndriodTablet.aspx";
    }
    Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    // The launcher's component gives the class, so no activity name is written into the test.
    Class<? extends Activity> cls =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
    String tab = System.getProperty("tab");
    if (tab != null) {
      // The latest dialog is dismissed before the tab named by its resource id is clicked.
      ShadowDialog.getLatestDialog().dismiss();
      activity.findViewById(ctx.getResources().getIdentifier(tab, "id", ctx.getPackageName())).performClick();
    }
    // 40 rounds of 50 ms of looper time and 50 ms of real sleep, about two seconds, so both
    // main-thread tasks and background threads make progress.
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(50);
    }
    // The latest dialog is drawn on top only if it is still showing.
    Screenshots.save(activity.getWindow().getDecorView(), ShadowDialog.getLatestDialog(), "target/screen.png");
    System.out.println("Started " + cls.getName() + " -> target/screen.png");
  }
}
