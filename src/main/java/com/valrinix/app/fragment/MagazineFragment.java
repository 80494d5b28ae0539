/*
 * Lists magazines from the content provider in a cover-flow strip, with the selected magazine's
 * name shown below. A cursor loader restarted in onCreate fills the adapter, with the parent's
 * progress dialog shown until the load ends or resets. A tap offers to cancel a running or queued
 * download. Otherwise it opens whichever archives are on disk: a chooser when both the 2D and 3D
 * archives exist, the viewer directly when only one does, and an error dialog when neither does.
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

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.valrinix.app.R;
import com.valrinix.app.ViewerActivity;
import com.valrinix.app.adapter.CoverMagazineAdapter;
import com.valrinix.app.database.DatabaseProvider;
import com.valrinix.app.entity.Magazine;
import com.valrinix.app.service.DownloadService;
import com.valrinix.app.util.WMBFileHelper;
import com.valrinix.app.view.DialogHelper;

import java.io.File;

public class MagazineFragment extends ProgressFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	private CoverMagazineAdapter adapter;
	private TextView coverFlowText;

	public MagazineFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// restartLoader replaces any loader with id 0, so each creation queries the provider
		// again.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_magazine, container,
				false);
		FancyCoverFlow coverFlow = (FancyCoverFlow) view
				.findViewById(R.id.coverFlow);
		coverFlow.setOnItemClickListener(this);
		coverFlow.setOnItemSelectedListener(this);
		adapter = new CoverMagazineAdapter(getActivity(), null);
		coverFlow.setAdapter(adapter);
		coverFlowText = (TextView) view.findViewById(R.id.coverFlowText);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Magazine magazine = adapter.getItemObject(position);
		// The download check comes first, so a magazine still being fetched is never opened from a
		// partial archive. inQueue only selects the dialog's wording.
		if (DownloadService.inProgress(magazine.getMagazineUniqueId())) {
			CancelDownloadDialog.newInstance(
					DownloadService.inQueue(magazine.getMagazineUniqueId()))
					.show(getFragmentManager(), "CancelDialog");
		} else {
			String magazineUniqueId = magazine.getMagazineUniqueId();
			File arc2d = WMBFileHelper.getArchive2D(getActivity(),
					magazineUniqueId);
			File arc3d = WMBFileHelper.getArchive(getActivity(),
					magazineUniqueId);
			// Example: with the 2D archive present and the 3D archive missing, the first test
			// fails and the second opens the viewer with true, true; the 3D-only branch passes
			// false, true instead.
			if (arc2d.exists() && arc3d.exists()) {
				OpenMagazineDialog.newInstance(magazineUniqueId).show(
						getFragmentManager(), "OpenMagazine");
			} else if (arc2d.exists()) {
				ViewerActivity.startActivity(getActivity(), magazineUniqueId, true, true);
			} else if (arc3d.exists()) {
				ViewerActivity.startActivity(getActivity(), magazineUniqueId, false, true);
			}else {
				DialogHelper.showErrorDialog(getActivity(), getFragmentManager(), R.string.file_not_loaded);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Magazine magazine = adapter.getItemObject(position);
		coverFlowText.setText(magazine.getName());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		coverFlowText.setText("");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Paired with hideDialog in onLoadFinished and onLoaderReset, so the progress dialog
		// closes however the load ends.
		showProgressDialog();
		return new CursorLoader(getActivity(), DatabaseProvider.MAGAZINE_URI,
				null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.changeCursor(data);
		hideDialog();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor the loader is releasing so the adapter stops reading it.
		adapter.changeCursor(null);
		hideDialog();
	}
}
