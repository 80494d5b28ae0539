/*
 * Pages through the images of a downloaded archive, with one ViewerFragment per image. The
 * constructor picks either the 2D archive or the standard archive for the gallery id and lists its
 * image entries once. getItem gives each fragment the archive path and one entry name, and the
 * fragment loads that image itself. If the archive cannot be read, the list stays empty, the pager
 * shows no pages, and a toast is shown.
 */
package com.valrinix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.widget.Toast;

import com.valrinix.app.fragment.ViewerFragment;
import com.valrinix.app.util.WMBFileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * This {@link android.support.v4.view.PagerAdapter} shows a {@link ViewerFragment} for each image
 * found in the archive.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private final static String TAG = ImagePagerAdapter.class.getSimpleName();

    private List<String> items;
    private File archiveFile;
    private final Context appContext;
    private final boolean open2d;

    public ImagePagerAdapter(Context context, String galleryUid, FragmentManager fm, boolean open2d) {
        super(fm);

        // Only the application context is kept, so the adapter holds no reference to the context
        // it was given.
        appContext = context.getApplicationContext();
        items = new ArrayList<>();
        this.open2d = open2d;
        // Runs in the constructor, so getCount is correct from the first layout.
        scanItems(galleryUid);
    }

    private void scanItems(String galleryUniqueId) {
        try {
            if(open2d) {
                archiveFile = WMBFileHelper.getArchive2D(appContext, galleryUniqueId);
            } else {
                archiveFile = WMBFileHelper.getArchive(appContext, galleryUniqueId);
            }

            ZipFile zipFile = new ZipFile(archiveFile);
            // The page order follows the order in which WMBFileHelper.scanItems returns the
            // entries.
            items = WMBFileHelper.scanItems(appContext, zipFile, false);
            // Each ViewerFragment opens the archive itself, so this one is closed after the scan.
            zipFile.close();

        } catch (IOException e) {
            Log.e(TAG, "Can't read archive file.");
            Toast.makeText(appContext, "Failed to open.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * FragmentStatePagerAdapter calls this only when a page has no fragment, so each call builds a
     * new ViewerFragment from the path and the entry name.
     */
    @Override
    public Fragment getItem(int position) {
        // Return the ViewerFragment for the position
        return ViewerFragment.newInstance(archiveFile.getPath(), items.get(position));
    }
}
