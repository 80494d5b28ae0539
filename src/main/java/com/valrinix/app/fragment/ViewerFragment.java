/*
 * Opens a zip archive named in its arguments and hands one or two image entries to
 * BitmapHelper.loadBitmap2, which targets a CustomPhotoView sized to the screen. The progress bar
 * stays visible until the photo view reports that its bitmap changed. The ZipFile is kept in a
 * field for the life of the view and is closed in onDestroyView.
 */
package com.valrinix.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrinix.app.R;
import com.valrinix.app.util.BitmapHelper;
import com.valrinix.app.util.StreamHelper;
import com.valrinix.app.view.CustomPhotoView;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shows one image of an archive, or two side by side when imgPath is "a,b".
 */
public class ViewerFragment extends Fragment {
    private static final String TAG = ViewerFragment.class.getSimpleName();
    private ZipFile file;

    public ViewerFragment() {
    }

    /**
     * The paths go into a Bundle rather than constructor parameters, so the system can recreate
     * the fragment with the same archive and image.
     */
    public static ViewerFragment newInstance(String archivePath, String imgPath) {
        Bundle args = new Bundle();
        args.putString("archivePath", archivePath);
        args.putString("imgPath", imgPath);
        ViewerFragment fragment = new ViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewer, container, false);
        final View progressBar = view.findViewById(R.id.progressBar);
        CustomPhotoView imageView = (CustomPhotoView) view.findViewById(R.id.img);
        imageView.setListener(new CustomPhotoView.OnImageBitmapListener() {
            @Override
            public void onImageBitmapChanged() {
                progressBar.setVisibility(View.GONE);
            }
        });

        String imgPath = getArguments().getString("imgPath");
        try {
            file = new ZipFile(getArguments().getString("archivePath"));
            // Example: "p01.jpg,p02.jpg" splits into two names and the second is looked up as
            // entry2. A single name, or a second name that the archive does not contain, leaves
            // entry2 null, and only one stream is passed.
            String[] urls = imgPath.split(",");
            ZipEntry entry2 = urls.length > 1 ? file.getEntry(urls[1]) : null;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The whole imgPath string is passed along with the entry streams. Those streams read
            // from the ZipFile, which is why the file stays open past this method.
            BitmapHelper.loadBitmap2(imgPath, file.getInputStream(file.getEntry(urls[0])),
                    entry2 != null ? file.getInputStream(entry2) : null,
                    imageView, metrics.widthPixels, metrics.heightPixels, null, false);
        } catch (IOException e) {
            // The inflated layout is still returned after a read failure.
            Log.e(TAG, "Failed to view image.", e);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing here rather than in onCreateView keeps the entry streams readable for any
        // loading that outlives onCreateView.
        StreamHelper.silentClose(file);
    }
}
