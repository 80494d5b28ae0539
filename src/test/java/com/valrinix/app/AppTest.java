/*
 * Gives every test a fresh app with cleared singletons, then starts a local store server and
 * points ApiUrls at it. setUpApp stops and drops the old Volley queue and clears the database
 * helper by reflection, so state from one test does not leak into the next. A test can call serve
 * again to switch the served folder. waitFor steps the main looper in 20 ms slices while real time
 * lets worker threads progress, and fails after ten seconds; shows checks one bitmap pixel against
 * a colour.
 */
package com.valrinix.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;
import com.valrinix.app.api.ApiUrls;
import com.valrinix.app.database.DatabaseHelper;
import com.valrinix.app.volley.VolleyHelper;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import storeserver.StoreServer;

/**
 * Base of the app's tests: a fresh app with its singletons cleared, and the store replacement
 * (stubs/server) serving stubs/store, with ApiUrls pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  protected Application app;
  protected HttpServer server;
  protected String base;

  @Before
  public void setUpApp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Clearing the static helper makes the next DatabaseHelper.getInstance call build a new one
    // for this test's application.
    setStatic(DatabaseHelper.class, "helper", null);
    RequestQueue queue = (RequestQueue) getStatic(VolleyHelper.class, "queue");
    if (queue != null) {
      // Stopping the old queue ends its dispatcher threads before the reference is dropped, so
      // they no longer run requests after this test's reset.
      queue.stop();
    }
    // All three fields are cleared together because the image loader holds the old queue and the
    // old cache.
    for (String name : new String[] {"queue", "imageLoader", "cache"}) {
      setStatic(VolleyHelper.class, name, null);
    }
    serve(Paths.get("stubs/store"));
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  protected void serve(Path folder) throws Exception {
    if (server != null) {
      server.stop(0);
    }
    // Port 0 lets the system choose a free port, so the base URL is read back from the running
    // server.
    server = StoreServer.start(folder, 0);
    base = StoreServer.baseUrl(server);
    // The URLs are reassigned after every start, so requests always reach the current server and
    // its port.
    ApiUrls.MAGAZINE = base + "Magazinexmlandriodtablet.aspx";
    ApiUrls.GALLERY = base + "GalleryImagesAndriodTablet.aspx";
  }

  /** Runs the main looper, with real time passing for worker threads, until the condition holds. */
  protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      // idleFor advances the paused main looper by 20 ms and runs any tasks that fall due, so
      // delayed UI work such as a postDelayed dialog can fire.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      Thread.sleep(20);
    }
  }

  /** True when the image view shows a bitmap of about that colour at that share of its width. */
  protected static boolean shows(View image, float x, int rgb) {
    Drawable drawable = ((ImageView) image).getDrawable();
    Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    if (bitmap == null || bitmap.isRecycled()) {
      return false;
    }
    // Samples one pixel on the middle row at the given fraction of the width. Example: x = 0.75 on
    // a 200-pixel-wide bitmap reads column 150.
    int pixel = bitmap.getPixel((int) (bitmap.getWidth() * x), bitmap.getHeight() / 2);
    // Checks the blue, green and red bytes in turn (shifts 0, 8 and 16), ignoring alpha; each
    // channel may differ by up to 8.
    for (int shift = 0; shift < 24; shift += 8) {
      if (Math.abs((pixel >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 8) {
        return false;
      }
    }
    return true;
  }

  protected static Object getStatic(Class<?> cls, String name) throws Exception {
    Field field = cls.getDeclaredField(name);
    // setAccessible lets the test read and write private static fields.
    field.setAccessible(true);
    return field.get(null);
  }

  protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
    Field field = cls.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }
}
