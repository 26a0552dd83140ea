/*
 * Reuses LockDialogCancelListener unchanged: cancelling the dialog finishes the activity passed
 * in.
 */
package com.torvonix.android.applock.ui;

import android.app.Activity;

/** Closes the "password needed" dialog's activity when the dialog is cancelled. */
class PasswordDismissListener extends LockDialogCancelListener {
    PasswordDismissListener(Activity activity) {
        super(activity);
    }
}
