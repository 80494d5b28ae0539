/*
 * Shows a message from the arguments in a dialog whose single OK button only closes it, and
 * centres the message text horizontally once the dialog is on screen.
 */
package com.valrinix.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.TextView;

public class ErrorDialog extends DialogFragment {

	public ErrorDialog() {
	}

	public static ErrorDialog newInstance(String msg) {
		Bundle args = new Bundle();
		args.putString("msg", msg);
		ErrorDialog fr = new ErrorDialog();
		fr.setArguments(args);
		return fr;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("msg"))
				.setPositiveButton(getString(android.R.string.ok), null)
				.create();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Done in onResume, once the dialog is showing and its message view exists. The null check
		// keeps a layout without that view from crashing.
		TextView textView = (TextView) getDialog().findViewById(
				android.R.id.message);
		if (textView != null) {
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}
}
