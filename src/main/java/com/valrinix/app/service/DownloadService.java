/*
 * Each start command does one of three things: it queues an item, stops all work, or re-broadcasts
 * the current item. The queue and the current and cancelled fields are static, and queue access
 * and polling go through the class lock, so the static query methods see the same state the worker
 * uses. The worker thread polls the queue until it is empty, fetching up to three URLs per item
 * into files named by the item's unique id, and then calls stopSelf with the latest start id.
 * Stopping clears the queue and marks the current item cancelled, which the download loops check
 * between files and between buffers.
 */
package com.valrinix.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.valrinix.app.entity.DownloadItem;
import com.valrinix.app.util.StreamHelper;
import com.valrinix.app.util.WMBFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * Downloads queued items one at a time on a worker thread: the archives and the cover of each.
 * Progress goes out as local ACTION_UPDATE broadcasts carrying the item.
 */
public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();

    public static final String EXTRA_DOWNLOAD_ITEM = "download_item";
    public static final String ACTION_STOP_DOWNLOAD = "com.valrinix.app.service.ACTION_STOP_DOWNLOAD";
    public static final String ACTION_UPDATE = "com.valrinix.app.service.ACTION_UPDATE";

    // The state is static so that adapters and fragments can ask about it without binding.
    private static final LinkedList<DownloadItem> queue = new LinkedList<>();
    /**
     * The item the worker is fetching right now; it is null between runs and becomes null again
     * once the queue is drained.
     */
    private static volatile DownloadItem current;
    /**
     * Set by a stop command to the item that was downloading. download and fetch compare by
     * reference, so only that exact object halts. The field is not cleared afterwards, and items
     * queued later are unaffected because they are different objects.
     */
    private static volatile DownloadItem cancelled;

    /**
     * Updated by every command and passed to stopSelf when the worker finishes, so stopSelf acts
     * against the newest start id.
     */
    private volatile int lastStartId;

    /**
     * Sends the item as an extra; onStartCommand queues it and starts a worker if nothing is
     * running.
     */
    public static void downloadItem(Context context, DownloadItem item) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_DOWNLOAD_ITEM, item);
        context.startService(intent);
    }

    /**
     * True while the item waits in the queue or downloads.
     */
    public static boolean inProgress(String uniqueId) {
        DownloadItem item = current;
        // current is read once into a local so it cannot turn null between the check and the call.
        // Because && binds tighter than ||, the result is true when the current item matches or
        // when the id is queued.
        return item != null && item.getUniqueId().equals(uniqueId) || inQueue(uniqueId);
    }

    /**
     * True while the item waits behind another download.
     */
    public static synchronized boolean inQueue(String uniqueId) {
        for (DownloadItem item : queue) {
            if (item.getUniqueId().equals(uniqueId)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized boolean isRunning() {
        return current != null || !queue.isEmpty();
    }

    /**
     * Polling and setting current under one lock means isRunning never sees an item that has left
     * the queue without yet being current.
     */
    private static synchronized DownloadItem next() {
        current = queue.poll();
        return current;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (ACTION_STOP_DOWNLOAD.equals(intent.getAction())) {
            synchronized (DownloadService.class) {
                queue.clear();
                // With the queue cleared, the worker's next call to next() returns null after the
                // current item, so the worker ends.
                cancelled = current;
            }
        } else if (ACTION_UPDATE.equals(intent.getAction())) {
            // Answers a request for state by re-sending the current item with its progress;
            // nothing is sent while idle.
            DownloadItem item = current;
            if (item != null) {
                broadcast(item);
            }
        } else {
            DownloadItem item = intent.getParcelableExtra(EXTRA_DOWNLOAD_ITEM);
            synchronized (DownloadService.class) {
                // A worker runs exactly while anything is queued or downloading.
                boolean idle = !isRunning();
                queue.add(item);
                // Checking for idle and adding the item under the same lock means at most one
                // thread takes items from the queue at a time.
                if (idle) {
                    new Thread(worker, TAG).start();
                }
            }
        }
        return START_NOT_STICKY;
    }

    private final Runnable worker = new Runnable() {
        @Override
        public void run() {
            DownloadItem item;
            DownloadItem last = null;
            // The loop ends when next() finds the queue empty, and that call also sets current to
            // null, so isRunning is already false when the final broadcast goes out.
            while ((item = next()) != null) {
                download(item);
                last = item;
            }
            // The last broadcast comes when nothing runs any more, so the rows hide their progress.
            if (last != null) {
                broadcast(last);
            }
            stopSelf(lastStartId);
        }
    };

    private void download(DownloadItem item) {
        String id = item.getUniqueId();
        // URLs and target files line up by index: the main archive, then the 2D archive, then the
        // cover image.
        String[] urls = {item.getUrl(), item.getUrl2D(), item.getImgUrl()};
        File[] files = {WMBFileHelper.getArchive(this, id), WMBFileHelper.getArchive2D(this, id),
                WMBFileHelper.getCover(this, id)};
        // Only non-empty URLs are counted, so progress is shared among the files actually fetched.
        // Example: with no 2D URL, count is 2 and each file covers half of the 0–100 range.
        int count = 0;
        for (String url : urls) {
            count += TextUtils.isEmpty(url) ? 0 : 1;
        }
        int done = 0;
        // The cancel check runs before each file. An IOException on one file is logged, and the
        // loop moves on to the remaining files.
        for (int i = 0; i < urls.length && cancelled != item; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                try {
                    // done also counts files that failed, so progress keeps moving forward after
                    // an error.
                    fetch(item, urls[i], files[i], done++, count);
                } catch (IOException e) {
                    Log.e(TAG, "Failed to download " + urls[i], e);
                }
            }
        }
    }

    /**
     * Writes the URL's body to a ".part" file beside the target, and renames it only once
     * complete, so a stopped or failed download never looks finished.
     */
    private void fetch(DownloadItem item, String url, File file, int index, int count) throws IOException {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            // getContentLength returns -1 when the server sends no length; in that case only the
            // share for finished files advances the progress.
            long length = connection.getContentLength();
            long loaded = 0;
            byte[] buffer = new byte[16 * 1024];
            int read;
            while (cancelled != item && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                loaded += read;
                // Example: on the second of three files (index 1), with 500 of 1000 bytes read,
                // the result is (100 + 50) / 3 = 50 percent.
                int progress = (int) ((index * 100 + (length > 0 ? loaded * 100 / length : 0)) / count);
                // Broadcasts only when the whole-number percentage changes, which means one update
                // per percentage step rather than one per 16 KB buffer.
                if (progress != item.getProgress()) {
                    item.setProgress(progress);
                    broadcast(item);
                }
            }
            // The stream is closed before the rename so the file is complete on disk; the second
            // close in finally then does nothing.
            out.close();
            // A cancelled download skips the rename, so the finally block deletes the partial
            // file.
            if (cancelled != item && !part.renameTo(file)) {
                throw new IOException("Can't write " + file);
            }
        } finally {
            StreamHelper.silentClose(in);
            StreamHelper.silentClose(out);
            connection.disconnect();
            // After a successful rename the .part path no longer exists, so this delete only
            // removes what is left of a stopped or failed transfer.
            part.delete();
        }
    }

    private void broadcast(DownloadItem item) {
        Intent intent = new Intent(ACTION_UPDATE);
        intent.putExtra(EXTRA_DOWNLOAD_ITEM, item);
        // Local broadcasts reach only receivers inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
