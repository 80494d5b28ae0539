/*
 * Asks the user to confirm stopping a download and, on yes, sends the download service its stop
 * action. The only input is a queued-or-running flag. It is passed through newInstance and kept in
 * the fragment arguments, so it survives when the framework recreates the dialog.
 */
package com.valrinix.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.valrinix.app.R;
import com.valrinix.app.service.DownloadService;

public class CancelDownloadDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public CancelDownloadDialog() {
    }

    /**
     * The flag goes into the arguments rather than a field because a recreated DialogFragment is
     * built through the empty constructor and only gets its arguments back.
     */
    public static CancelDownloadDialog newInstance(boolean inQueue) {
        Bundle args = new Bundle();
        args.putBoolean("inQueue", inQueue);
        CancelDownloadDialog fr = new CancelDownloadDialog();
        fr.setArguments(args);
        return fr;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs the dialog to be built through newInstance; created with the plain constructor,
        // the arguments are null and this line throws.
        boolean inQueue = getArguments().getBoolean("inQueue");
        return new AlertDialog.Builder(getActivity())
                .setMessage(
                        inQueue ? R.string.download_in_queue
                                : R.string.download_in_progress)
                .setPositiveButton(getString(R.string.yes), this)
                .setNegativeButton(getString(R.string.no), null).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the yes button reaches here, since no gets a null listener and just closes the
        // dialog. The stop intent names no item, so which download stops is decided by the
        // service.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            Intent intent = new Intent(getActivity().getApplicationContext(),
                    DownloadService.class);
            intent.setAction(DownloadService.ACTION_STOP_DOWNLOAD);
            getActivity().startService(intent);
        }
    }
}
