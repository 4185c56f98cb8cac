package com.zenrarex.keybank.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, held statically so any caller can dismiss it.
 */
public class EPCustomProgressDialog {

    private static ProgressDialog progressDialog;

    public static void showProgressBar(Context context, String message, boolean cancelable) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public static void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
