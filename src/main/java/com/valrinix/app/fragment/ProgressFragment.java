package com.valrinix.app.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.valrinix.app.view.DialogHelper;

/**
 * A fragment that shows a progress dialog while it loads. The dialog shows only after
 * DialogHelper.DIALOG_DELAY, so a quick load never flashes it.
 */
public class ProgressFragment extends Fragment {

    private final Handler handler = new Handler();
    private ProgressDialog dialog;

    private final Runnable showDialog = new Runnable() {
        @Override
        public void run() {
            // The activity may be gone when the delay ends, and an existing dialog is never shown
            // a second time.
            if (getActivity() != null && dialog == null) {
                dialog = ProgressDialog.show(getActivity(), null, null, true);
            }
        }
    };

    public void showProgressDialog() {
        // Removing first restarts the delay, so repeated calls leave only one pending show.
        handler.removeCallbacks(showDialog);
        handler.postDelayed(showDialog, DialogHelper.DIALOG_DELAY);
    }

    public void hideDialog() {
        // Cancels a show still waiting, so a load that ends before the delay never shows the
        // dialog.
        handler.removeCallbacks(showDialog);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
