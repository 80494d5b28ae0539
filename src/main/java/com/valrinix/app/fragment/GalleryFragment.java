/*
 * Lists galleries from the content provider in a cover-flow strip, with the selected gallery's
 * name in a text view below. A cursor loader restarted in onCreate fills the adapter. The parent's
 * progress dialog shows from loader creation until a result or a reset arrives. A tap either
 * offers to cancel the gallery's running download or opens its downloaded archive in the viewer,
 * and shows an error dialog when the archive file is absent.
 */
package com.valrinix.app.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.valrinix.app.R;
import com.valrinix.app.ViewerActivity;
import com.valrinix.app.adapter.CoverGalleryAdapter;
import com.valrinix.app.database.DatabaseProvider;
import com.valrinix.app.entity.FavoriteGallery;
import com.valrinix.app.entity.Gallery;
import com.valrinix.app.service.DownloadService;
import com.valrinix.app.util.WMBFileHelper;
import com.valrinix.app.view.DialogHelper;

import java.io.File;

public class GalleryFragment extends ProgressFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	private CoverGalleryAdapter adapter;
	private TextView coverFlowText;

	public GalleryFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// restartLoader discards any existing loader with id 0 and starts a new query, so every
		// creation of the fragment reloads the list.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gallery, container,
				false);
		FancyCoverFlow coverFlow = (FancyCoverFlow) view
				.findViewById(R.id.coverFlow);
		coverFlow.setOnItemClickListener(this);
		coverFlow.setOnItemSelectedListener(this);
		// The adapter starts without a cursor; onLoadFinished supplies one later.
		adapter = new CoverGalleryAdapter(getActivity(), null);
		coverFlow.setAdapter(adapter);
		coverFlowText = (TextView) view.findViewById(R.id.coverFlowText);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Gallery gallery = adapter.getItemObject(position);
		// A running or queued download takes priority over opening. inQueue only picks the
		// dialog's message: queued versus in progress.
		if (DownloadService.inProgress(gallery.getGalleryUniqueId())) {
			CancelDownloadDialog.newInstance(
					DownloadService.inQueue(gallery.getGalleryUniqueId()))
					.show(getFragmentManager(), "CancelDialog");
		} else {
			String galleryUniqueId = gallery.getGalleryUniqueId();
			FavoriteGallery favorite = new FavoriteGallery();
			// A gallery whose id matches the one a new FavoriteGallery reports shows the
			// no-favorites toast instead of opening.
			if (favorite.getGalleryUniqueId().equals(galleryUniqueId)) {
				Toast.makeText(getActivity(), R.string.no_favorites,Toast.LENGTH_SHORT).show();
			} else {
				// Galleries are checked only for the getArchive file and open in the viewer with
				// both flags false.
				File file3d = WMBFileHelper.getArchive(getActivity(),
						galleryUniqueId);
				if (!file3d.exists()) {
					DialogHelper.showErrorDialog(getActivity(),getFragmentManager(), R.string.file_not_loaded);
				} else {
					ViewerActivity.startActivity(getActivity(),galleryUniqueId, false, false);
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Gallery gallery = adapter.getItemObject(position);
		coverFlowText.setText(gallery.getName());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		coverFlowText.setText("");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Shown here and hidden in both onLoadFinished and onLoaderReset, so each path that ends a
		// load clears it.
		showProgressDialog();
		return new CursorLoader(getActivity(), DatabaseProvider.GALLERY_URI,
				null, null, null, null);

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.changeCursor(data);
		hideDialog();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The loader's cursor is about to go away, so the adapter drops its reference before
		// anything reads it.
		adapter.changeCursor(null);
		hideDialog();
	}
}
