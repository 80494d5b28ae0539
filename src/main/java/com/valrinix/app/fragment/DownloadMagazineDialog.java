/*
 * Lets the user pick the 2D version, the 3D version or both for an item, and hands the chosen item
 * to the download service. The item and a close-the-host-activity flag travel in the fragment
 * arguments. All three buttons share one click handler. It trims a copy of the item to the chosen
 * version, queues it, shows a toast, dismisses the dialog, then finishes the activity when the
 * flag asks for it.
 */
package com.valrinix.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.valrinix.app.R;
import com.valrinix.app.entity.DownloadItem;
import com.valrinix.app.service.DownloadService;

public class DownloadMagazineDialog extends DialogFragment implements
		View.OnClickListener {

	public DownloadMagazineDialog() {
	}

	public static DownloadMagazineDialog newInstance(DownloadItem item, boolean finishActivity) {
		Bundle args = new Bundle();
		args.putParcelable("item", item);
		args.putBoolean("finishActivity", finishActivity);
		DownloadMagazineDialog dlg = new DownloadMagazineDialog();
		dlg.setArguments(args);
		return dlg;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.buy_layout, null);
		view.findViewById(R.id.download_2d).setOnClickListener(this);
		view.findViewById(R.id.download_3d).setOnClickListener(this);
		view.findViewById(R.id.download_both).setOnClickListener(this);
		return new AlertDialog.Builder(getActivity()).setView(view).create();
	}

	@Override
	public void onClick(View v) {
		// Each click works on a fresh copy of the item from the arguments (an unparceled bundle
		// hands back the caller's own object), so clearing a URL here does not change the stored item.
		DownloadItem item = getArguments().getParcelable("item");
		if (item != null) {
			Parcel parcel = Parcel.obtain();
			item.writeToParcel(parcel, 0);
			// Rewinds to the start so createFromParcel reads exactly the bytes just written, not
			// from the end of the parcel.
			parcel.setDataPosition(0);
			item = DownloadItem.CREATOR.createFromParcel(parcel);
			parcel.recycle();
			// The 2D button clears url and the 3D button clears url2D, so the service sees only
			// the wanted URL. The both button matches no case and keeps both URLs.
			switch (v.getId()) {
			case R.id.download_2d:
				item.setUrl(null);
				break;
			case R.id.download_3d:
				item.setUrl2D(null);
				break;
			}
			DownloadService.downloadItem(getActivity(),item);
			Toast.makeText(getActivity(), R.string.download_started,
					Toast.LENGTH_SHORT).show();
		}
		// Dismissal and the optional finish happen even when the arguments held no item, so a
		// missing item only skips the download.
		dismiss();
		// Defaults to false, so the host activity stays open unless newInstance asked otherwise.
		if (getArguments().getBoolean("finishActivity", false)) {
			getActivity().finish();
		}
	}
}
