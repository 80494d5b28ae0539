/*
 * Static helpers that show an ErrorDialog from a message string or a string resource id, falling
 * back to a generic unknown-error text.
 */
package com.valrinix.app.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.valrinix.app.R;
import com.valrinix.app.fragment.ErrorDialog;

/**
 * Dialog helper class.
 */
public class DialogHelper {

    public static final long DIALOG_DELAY = 500;

    private DialogHelper() {
    }

    public static void showErrorDialog(Context ctx, FragmentManager fManager, String error) {
        // A null message is replaced by the error_unknown resource, and the dialog is added under
        // the tag "ErrorDialog".
        ErrorDialog.newInstance(error != null ? error : ctx.getString(R.string.error_unknown))
                .show(fManager, "ErrorDialog");
    }

    public static void showErrorDialog(Context ctx, FragmentManager fManager, int error) {
        showErrorDialog(ctx, fManager, ctx.getString(error));
    }
}
