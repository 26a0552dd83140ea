/*
 * On Eclair or later, this receiver handles the app-lock-changed broadcast by asking AppLockStatus
 * to refresh its state. Only when that refresh reports a change does it request a widget update
 * and call the onSettingsChanged hook.
 */
package com.torvonix.android.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torvonix.android.applock.core.AppLockStatus;
import com.torvonix.android.applock.ui.widget.ApplockWidget;
import com.torvonix.android.common.Env;

public class WidgetSettingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // On SDK levels below Eclair every broadcast is ignored.
        if (Env.getSDKLevel() >= Build.VERSION_CODES.ECLAIR) {
            final String action = intent.getAction();
            boolean isChanged = false;

            // Any other action leaves isChanged false, so nothing else happens.
            if (action.equals("android.intent.action.APPLOCK_CHANGED")) {
                final AppLockStatus appLockStatus = AppLockStatus.getInstance(context);
                if (appLockStatus.refreshState(context)) {
                    isChanged = true;
                }
            }

            if (isChanged) {
                ApplockWidget.requestWidgetUpdate(context);

                onSettingsChanged();
            }
        }
    }

    /**
     * Empty hook for subclasses, run only after a change has been detected and the widget update
     * requested.
     */
    protected void onSettingsChanged() {
    }
}
