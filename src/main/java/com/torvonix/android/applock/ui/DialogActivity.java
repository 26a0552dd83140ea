/*
 * Shows, over a transparent layout, a prompt about the package named in the PACKAGE_NAME extra,
 * with its icon, app name and version. The cancel, lock and optional disguise buttons all share
 * one LockDialogClickListener. Cancelling the dialog goes to LockDialogCancelListener. The static
 * helpers reportNewInstall, lockApp and sendRefreshBroadcast are package-visible, so other classes
 * in this package can record a lock, log it and refresh the list.
 */
package com.torvonix.android.applock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.model.LockInfo;
import com.torvonix.android.applock.utils.DialogUtils;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.common.Env;

public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.transparent_layout);

        // The package name comes only from the launching intent. The icon, name, version and
        // listener all depend on it.
        final String packageName = getIntent().getStringExtra(PACKAGE_NAME);
        final IAppLockDao appLockDao = DaoFactory.getAppLockDao(this);
        final FlurryLogic statsReporter = LogicFactory.newFlurryLogic(this);
        final ConfigManager prefs = ConfigManager.getInstance(this);
        final boolean disguiseEnabled = prefs.isDisguiseEnable();

        final DialogInterface.OnClickListener listener = new LockDialogClickListener(this, disguiseEnabled, this,
                statsReporter, appLockDao, packageName);
        // This reads the same isDisguiseEnable setting as disguiseEnabled, so the button layout
        // and the listener agree unless the setting changes in between.
        final boolean disguiseAvailable = ConfigManager.getInstance(this).isDisguiseEnable();

        final AlertDialog.Builder builder = DialogUtils.getAlertDialog(this, true).setTitle(
                getString(R.string.notification_setting_short_text));

        final View newInstallView = LayoutInflater.from(this).inflate(R.layout.new_install_dialog_layout, null);

        final ImageView appIcon = (ImageView) newInstallView.findViewById(R.id.new_install_app_icon);

        appIcon.setImageDrawable(ToolBoxUtils.loadAppIconByPackageName(this, packageName));

        ((TextView) newInstallView.findViewById(R.id.new_install_app_name)).setText(DaoFactory.getAppNameDao(this).getAppName(
                        packageName));

        ((TextView) newInstallView.findViewById(R.id.new_install_app_version)).setText(getString(R.string.applock_prompt_lock_and_fake_dialog_version)
                        + ToolBoxUtils.getAppVersionName(this, packageName));

        // On Ice Cream Sandwich and later the three text views get black text, and below that they
        // get white. Either way the same three views are coloured.
        if (Env.getSDKLevel() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setTextColors(getResources().getColor(R.color.black), (TextView) newInstallView.findViewById(R.id.new_install_app_name),
                    (TextView) newInstallView.findViewById(R.id.new_install_app_version),
                    (TextView) newInstallView.findViewById(R.id.new_install_dialog_text));

        } else {
            setTextColors(getResources().getColor(R.color.white), (TextView) newInstallView.findViewById(R.id.new_install_app_name),
                    (TextView) newInstallView.findViewById(R.id.new_install_app_version),
                    (TextView) newInstallView.findViewById(R.id.new_install_dialog_text));

        }

        builder.setView(newInstallView).setNegativeButton(getString(R.string.btn_cancel_name), listener);
        // One listener serves every button, so the label a button carries depends on this flag.
        // With disguise, positive is the disguise label and neutral the lock label; without it,
        // the lock label moves to positive.
        if (disguiseAvailable) {
            builder.setPositiveButton(getString(R.string.applock_disguise_text), listener);
            builder.setNeutralButton(getString(R.string.applock_prompt_lock_and_fake_dialog_positive_btn_name), listener);
        } else {
            builder.setPositiveButton(getString(R.string.applock_prompt_lock_and_fake_dialog_positive_btn_name), listener);
        }

        // Cancelling with back or a tap outside goes to a separate listener, not to the negative
        // button's handler.
        builder.setOnCancelListener(new LockDialogCancelListener(this));

        Dialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Applies one colour to each view passed in; with no views the loop does nothing.
     */
    private static void setTextColors(int color, TextView... textViews) {
        for (TextView item : textViews) {
            item.setTextColor(color);
        }
    }

    // Reports whether the newly installed app was locked with or without disguise.
    static void reportNewInstall(Context context, FlurryLogic statsReporter, String packageName, boolean disguised) {
        // The flag only picks which string resource is logged as the event parameter; the package
        // name is sent with either one.
        if (disguised) {
            statsReporter.logApplockUseStateEvent(context.getString(R.string.applock_flurry_param_new_install_disguised), packageName);
        } else {
            statsReporter.logApplockUseStateEvent(context.getString(R.string.applock_flurry_param_new_install_undisguised), packageName);
        }
    }

    // Stores the whole package as locked.
    static void lockApp(IAppLockDao appLockDao, String packageName, boolean disguised) {
        LockInfo lockedApp = new LockInfo();
        lockedApp.getPackage().setPackageName(packageName);
        lockedApp.setLock(true);
        lockedApp.setDisguise(disguised);
        // The lock record is written before setDisguised, which gets the same LockInfo whose
        // disguise flag was set above.
        appLockDao.setLocked(lockedApp, true);
        appLockDao.setDisguised(lockedApp);
    }

    static void sendRefreshBroadcast(DialogActivity activity) {
        // The broadcast has only an action string and no target component, so any receiver
        // registered for that action gets it.
        activity.sendBroadcast(new Intent("action_refresh_applock_activity_list"));
    }

    /**
     * Intent extra key read in onCreate; a launcher must put the package name under this key.
     */
    public static final String PACKAGE_NAME = "packageName"; //$NON-NLS-1$
}
