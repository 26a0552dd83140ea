/*
 * Finishes the given activity on any press of the button it is attached to, so the prompt's host
 * activity closes together with the dialog.
 */
package com.torvonix.android.applock.ui;

import android.app.Activity;
import android.content.DialogInterface;

class PasswordCancelClickListener implements DialogInterface.OnClickListener {
    private final Activity mActivity;

    PasswordCancelClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mActivity.finish();
    }
}
