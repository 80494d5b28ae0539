/*
 * Builds the first-start greeting as an AlertDialog with the welcome text and a single OK button.
 * Because it is wrapped in a DialogFragment, the fragment manager can rebuild it after a
 * configuration change.
 */
package com.valrinix.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valrinix.app.R;

/**
 * Greets the user on the first start of the app.
 */
public class WelcomeDialog extends DialogFragment {

	public WelcomeDialog() {
	}

	public static WelcomeDialog newInstance() {
		return new WelcomeDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.welcome)
				.setPositiveButton(getString(android.R.string.ok), null)
				.create();
	}
}
