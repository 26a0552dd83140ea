/*
 * Button handler that starts the set-password screen through PasswordUtils, passing the
 * set-password request and this app's own package name. The activity is not finished here, because
 * it waits for that screen's result.
 */
package com.torvonix.android.applock.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.torvonix.android.applock.utils.PasswordUtils;

/**
 * Opens the set-password screen; its result comes back to the activity.
 */
class PasswordSetClickListener implements DialogInterface.OnClickListener {
    private final Activity mActivity;

    PasswordSetClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PasswordUtils.startPasswordActivity(mActivity, PasswordUtils.APPLOCK_INTENT_SET_PASSWORD,
                mActivity.getPackageName());
    }
}
