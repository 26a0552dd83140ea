/*
 * Finishes the given activity when its dialog is cancelled, for example with the back key, so no
 * empty activity is left behind.
 */
package com.torvonix.android.applock.ui;

import android.app.Activity;
import android.content.DialogInterface;

class LockDialogCancelListener implements DialogInterface.OnCancelListener {
    private final Activity mActivity;

    LockDialogCancelListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mActivity.finish();
    }
}
