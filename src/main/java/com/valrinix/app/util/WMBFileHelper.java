/*
 * Maps item ids to files in the app's external files directory and lists the JPEG pages inside a
 * zip archive. Each file name is the MD5 hex of the id plus a suffix, so the cover, the archive
 * and the 2D archive of one id get three distinct names. scanItems collects and sorts the entry
 * names, and through groupItems can pair them for two-page display.
 */
package com.valrinix.app.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WMBFileHelper {
    private final static String TAG = WMBFileHelper.class.getSimpleName();

    private WMBFileHelper() {
    }

    public static File getCover(Context context, String uniqueId) {
        return getExternalFile(context, uniqueId + ".jpg");
    }

    public static File getArchive(Context context, String uniqueId) {
        return getExternalFile(context, uniqueId + ".zip");
    }

    public static File getArchive2D(Context context, String uniqueId) {
        return getExternalFile(context, uniqueId + "2D" + ".zip");
    }

    /**
     * The stored name is the 32-character MD5 hex of the logical name, so the ".jpg" or ".zip"
     * suffix does not appear on disk.
     */
    public static File getExternalFile(Context context, String filename) {
        String uniqueFilename = HashHelper.md5(filename);
        return new File(context.getExternalFilesDir(null), uniqueFilename);
    }

    public static List<String> scanItems(Context appContext, ZipFile zipFile, boolean group) {
        List<String> items = new ArrayList<>();
        try {
            Enumeration<? extends ZipEntry> fileEnum = zipFile.entries();

            while (fileEnum.hasMoreElements()) {
                ZipEntry zipEntry = fileEnum.nextElement();

                String name = zipEntry.getName();
                // The suffix match is case-sensitive, so ".JPG" entries are left out.
                if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                    // Entries whose names begin with two underscores are skipped.
                    if (!name.startsWith("__")) {
                        items.add(name);
                        Log.d(TAG, name);
                    }
                }
            }
        } catch (Exception e) {
            // Entries read before the failure are kept, then sorted and returned.
            Log.e(TAG, "Can't read archive file.");
            Toast.makeText(appContext, "Failed to open.", Toast.LENGTH_SHORT).show();
        }
        Collections.sort(items, new AlphanumComparator());
        if (group) {
            items = groupItems(items, true);
        }
        return items;
    }

    private static List<String> groupItems(List<String> items, boolean withFirst) {
        List<String> result = new ArrayList<>();
        int offset = 0;
        // With withFirst, [a, b, c, d, e] becomes [a, b, "c,d", "e"]: the first two stay single,
        // the rest are joined in comma-separated pairs, and an odd last one stays alone. A
        // one-item list skips this block and comes out unchanged.
        if (withFirst && items.size() > 1) {
            result.add(items.get(0));
            result.add(items.get(1));
            offset = 2;
        }

        for (int i = offset; i < items.size(); i += 2) {
            StringBuilder str = new StringBuilder();
            str.append(items.get(i));
            if (i + 1 < items.size()) {
                str.append(",");
                str.append(items.get(i + 1));
            }
            result.add(str.toString());
        }
        return result;
    }
}
