/*
 * Asks which version of a magazine to open when both are on disk. The magazine id travels in the
 * fragment arguments. The 2D button starts the viewer with true as its first flag, the 3D button
 * with false; both pass true as the second flag. Either way the dialog then closes.
 */
package com.valrinix.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.valrinix.app.R;
import com.valrinix.app.ViewerActivity;

public class OpenMagazineDialog extends DialogFragment implements
		View.OnClickListener {

	public OpenMagazineDialog() {
	}

	public static OpenMagazineDialog newInstance(String uniqueId) {
		Bundle args = new Bundle();
		args.putString("uniqueId", uniqueId);
		OpenMagazineDialog dlg = new OpenMagazineDialog();
		dlg.setArguments(args);
		return dlg;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.open_layout, null);
		view.findViewById(R.id.open_2d).setOnClickListener(this);
		view.findViewById(R.id.open_3d).setOnClickListener(this);
		return new AlertDialog.Builder(getActivity()).setView(view).create();
	}

	@Override
	public void onClick(View v) {
		String uniqueId = getArguments().getString("uniqueId");
		// A missing id, as when the dialog is not built through newInstance, skips the launch but
		// still dismisses.
		if (uniqueId != null) {
			switch (v.getId()) {
			case R.id.open_2d:
				ViewerActivity.startActivity(getActivity(), uniqueId, true, true);
				break;
			case R.id.open_3d:
				ViewerActivity.startActivity(getActivity(), uniqueId, false, true);
				break;
			}
		}
		dismiss();
	}
}
