/*
 * Runs icon changes on the main thread. Each MSG_APPLY_ICON message from the grid's click listener
 * is handed, with its new and old index, to the activity's applySelectedIcon.
 */
package com.torvonix.android.applock.ui.changicon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Applies the chosen icon after the tick has moved: arg1 is the selected index, arg2 the previous.
 */
class IconHandler extends Handler {
    static final int MSG_APPLY_ICON = 1;

    private final ChangeApplockIconActivity mActivity;

    IconHandler(ChangeApplockIconActivity activity) {
        // Bound to the main looper, so messages are handled on the UI thread whichever thread
        // builds the handler.
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_APPLY_ICON) {
            ChangeApplockIconActivity.applySelectedIcon(mActivity, msg.arg1, msg.arg2);
        }
    }
}
