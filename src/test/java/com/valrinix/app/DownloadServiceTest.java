/*
 * Tests the download service with Robolectric service controllers against a local HTTP store,
 * driving it by hand through startCommand with rising start ids. A receiver registered before each
 * test appends the progress of every update broadcast to a shared list, and the tests wait on that
 * list and on the service's static state. The first test checks that the downloaded files match
 * the stub store byte for byte and that progress only rises. The second holds a download at half
 * its body, then checks the queue, the store's progress bar, the cancel dialog and the stop
 * intent, and finally that nothing was left on disk.
 */
package com.valrinix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import com.sun.net.httpserver.HttpServer;
import com.valrinix.app.adapter.CoverGalleryAdapter;
import com.valrinix.app.database.DatabaseHelper;
import com.valrinix.app.database.TableGallery;
import com.valrinix.app.entity.DownloadItem;
import com.valrinix.app.entity.Gallery;
import com.valrinix.app.service.DownloadService;
import com.valrinix.app.util.WMBFileHelper;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Downloads from the store replacement: files, progress, queue state and the stop request. */
public class DownloadServiceTest extends AppTest {
  /**
   * Written by the receiver in arrival order and read by the waits and assertions, so the order of
   * broadcasts is what the monotonic check tests.
   */
  private final List<Integer> progress = new ArrayList<>();

  @Before
  public void listen() {
    // Registered before any service starts, so the first update broadcast is not lost.
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        progress.add(((DownloadItem) intent.getParcelableExtra(DownloadService.EXTRA_DOWNLOAD_ITEM)).getProgress());
      }
    }, new IntentFilter("com.valrinix.app.service.ACTION_UPDATE"));
  }

  /**
   * Passing null for url2D or imgUrl builds a single-archive item with no cover, as the cancel
   * test does.
   */
  private static DownloadItem item(String id, String url, String url2D, String imgUrl) {
    DownloadItem item = new DownloadItem();
    item.setUniqueId(id);
    item.setUrl(url);
    item.setUrl2D(url2D);
    item.setImgUrl(imgUrl);
    return item;
  }

  private static Intent download(DownloadItem item) {
    return new Intent().putExtra(DownloadService.EXTRA_DOWNLOAD_ITEM, item);
  }

  /**
   * Expected bytes are read from stubs/store, relative to the working directory, and compared with
   * what the service wrote.
   */
  private static byte[] store(String name) throws Exception {
    return Files.readAllBytes(Paths.get("stubs/store", name));
  }

  @Test
  public void downloadsArchivesAndCoverWithProgress() throws Exception {
    // startCommand(0, 1) uses flags 0 and start id 1; later commands to the same controller use 2,
    // 3 and 4.
    Robolectric.buildService(DownloadService.class,
        download(item("MAG_SPRING", base + "spring_3d.zip", base + "spring_2d.zip", base + "spring_cover.jpg")))
        .create().startCommand(0, 1);
    // Checked straight after the command, before any transfer could have finished.
    assertTrue(DownloadService.isRunning());
    // Waits for both conditions, because the service may stop before the last update has reached
    // the list, or the reverse.
    waitFor(() -> !DownloadService.isRunning() && progress.contains(100));

    assertArrayEquals(store("spring_3d.zip"), Files.readAllBytes(WMBFileHelper.getArchive(app, "MAG_SPRING").toPath()));
    assertArrayEquals(store("spring_2d.zip"), Files.readAllBytes(WMBFileHelper.getArchive2D(app, "MAG_SPRING").toPath()));
    assertArrayEquals(store("spring_cover.jpg"), Files.readAllBytes(WMBFileHelper.getCover(app, "MAG_SPRING").toPath()));
    // A first value below 100 proves that intermediate updates were sent, not just a final one.
    assertTrue(progress.get(0) < 100);
    for (int i = 1; i < progress.size(); i++) {
      assertTrue(progress.get(i - 1) <= progress.get(i));
    }
    // Once the item has finished, it must no longer count as in progress.
    assertFalse(DownloadService.inProgress("MAG_SPRING"));
  }

  @Test
  public void storeShowsProgressAndCancelDialogStopsTheDownload() throws Exception {
    CountDownLatch release = new CountDownLatch(1);
    // Port 0 lets the system pick a free port on loopback, and a backlog of 0 uses the system
    // default.
    HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    slow.createContext("/", exchange -> {
      // It announces 2048 bytes but sends 1024 and then blocks, so the client stalls at 1024 /
      // 2048 = 50 percent.
      exchange.sendResponseHeaders(200, 2048);
      OutputStream out = exchange.getResponseBody();
      out.write(new byte[1024]);
      out.flush();
      try {
        // Waits at most 10 seconds for the release and then writes the second half whether or not
        // it was released.
        release.await(10, TimeUnit.SECONDS);
        out.write(new byte[1024]);
      } catch (Exception ignored) {
        // the test is ending
      }
      exchange.close();
    });
    slow.start();
    Gallery mountains = new Gallery();
    mountains.setName("Mountains");
    mountains.setGalleryUniqueId("GAL_MOUNTAINS");
    // A gallery row for the stalled download; with it, the galleries tab is expected to show three
    // covers.
    new TableGallery().insert(DatabaseHelper.getInstance(app).getWritableDatabase(), mountains);
    ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
        download(item("GAL_MOUNTAINS", "http://127.0.0.1:" + slow.getAddress().getPort() + "/a.zip", null, null)))
        .create().startCommand(0, 1);
    // A second command while Mountains is stalled, so Beaches is expected to wait in the queue.
    service.withIntent(download(item("GAL_BEACHES", base + "beaches.zip", null, null))).startCommand(0, 2);
    // 50 can only come from the half-sent Mountains body.
    waitFor(() -> progress.contains(50));
    assertTrue(DownloadService.inProgress("GAL_MOUNTAINS"));
    // The running item counts as in progress but not as queued.
    assertFalse(DownloadService.inQueue("GAL_MOUNTAINS"));
    assertTrue(DownloadService.inQueue("GAL_BEACHES"));

    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    activity.findViewById(R.id.store).performClick();
    waitFor(() -> activity.findViewById(R.id.gallery) != null
        && ((RecyclerView) activity.findViewById(R.id.gallery)).getChildCount() == 2);
    // Robolectric records services started by an activity instead of running them, so the store's
    // intent is handed to the same service instance as start id 3.
    service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
    ProgressBar bar = (ProgressBar) ((RecyclerView) activity.findViewById(R.id.gallery)).getChildAt(0).findViewById(R.id.progress);
    // The first gallery row must show the stalled download's 50 percent.
    waitFor(() -> bar.getVisibility() == View.VISIBLE && bar.getProgress() == 50);

    activity.findViewById(R.id.galleries).performClick();
    waitFor(() -> activity.findViewById(R.id.coverFlow) != null
        && ((AdapterView<?>) activity.findViewById(R.id.coverFlow)).getCount() == 3);
    AdapterView<?> coverFlow = (AdapterView<?>) activity.findViewById(R.id.coverFlow);
    CoverGalleryAdapter covers = (CoverGalleryAdapter) coverFlow.getAdapter();
    int position = 0;
    while (!"GAL_MOUNTAINS".equals(covers.getItemObject(position).getGalleryUniqueId())) {
      position++;
    }
    // Clicking the Mountains cover opens the cancel dialog for it.
    coverFlow.performItemClick(null, position, 0);
    waitFor(() -> true);
    DialogFragment cancel = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CancelDialog");
    // Mountains is running, not queued, so the dialog is told inQueue false.
    assertFalse(cancel.getArguments().getBoolean("inQueue"));
    ((AlertDialog) cancel.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> true);
    // Confirming sends a stop request through startService, which Robolectric only records, so it
    // is delivered by hand as start id 4.
    Intent stop = shadowOf(app).getNextStartedService();
    assertEquals("com.valrinix.app.service.ACTION_STOP_DOWNLOAD", stop.getAction());
    service.withIntent(stop).startCommand(0, 4);
    // Released only after the stop, so the transfer is still open when the service handles the
    // stop.
    release.countDown();
    waitFor(() -> !DownloadService.isRunning());
    slow.stop(0);

    File archive = WMBFileHelper.getArchive(app, "GAL_MOUNTAINS");
    // Neither the finished archive nor its .part file may remain, and the queued Beaches archive
    // was never written.
    assertFalse(archive.exists());
    assertFalse(new File(archive.getPath() + ".part").exists());
    assertFalse(WMBFileHelper.getArchive(app, "GAL_BEACHES").exists());
  }
}
