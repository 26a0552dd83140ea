/*
 * Handles a button press in the new-install dialog. The negative button just closes. Every other
 * button locks the package, reports the install along with whether it was disguised, broadcasts a
 * refresh and then finishes the activity.
 */
package com.torvonix.android.applock.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.logic.FlurryLogic;

/**
 * The new-install dialog's buttons. With disguise on, the positive button locks and disguises and
 * the neutral one only locks; otherwise the positive button only locks. Negative closes.
 */
class LockDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * mContext is used only for the report; mActivity is both the broadcast sender and the
     * activity that is finished.
     */
    private final Context mContext;
    private final boolean mDisguiseAvailable;
    private final DialogActivity mActivity;
    private final FlurryLogic mReporter;
    private final IAppLockDao mDao;
    private final String mPackageName;

    LockDialogClickListener(Context context, boolean disguiseAvailable, DialogActivity activity,
            FlurryLogic reporter, IAppLockDao dao, String packageName) {
        mContext = context;
        mDisguiseAvailable = disguiseAvailable;
        mActivity = activity;
        mReporter = reporter;
        mDao = dao;
        mPackageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            mActivity.finish();
            return;
        }
        // Only the positive button with disguise available yields true. For example,
        // BUTTON_NEUTRAL, or BUTTON_POSITIVE with disguise off, locks without disguise.
        boolean disguised = which == DialogInterface.BUTTON_POSITIVE && mDisguiseAvailable;
        DialogActivity.lockApp(mDao, mPackageName, disguised);
        DialogActivity.reportNewInstall(mContext, mReporter, mPackageName, disguised);
        // The broadcast is sent after the lock and the report, just before the activity closes.
        DialogActivity.sendRefreshBroadcast(mActivity);
        mActivity.finish();
    }
}
