/*
 * Shows a dialog that asks the user to set a password, with set, cancel and cancel-by-dismiss each
 * wired to a listener that receives this activity. Any activity result that comes back closes this
 * activity.
 */
package com.torvonix.android.applock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.utils.DialogUtils;

public class PasswordSettingDialogActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = DialogUtils.getAlertDialog(this, true);
        builder.setTitle(R.string.widget_applock_text);
        builder.setMessage(R.string.applock_needpassword_start);
        builder.setPositiveButton(R.string.applock_password_set, new PasswordSetClickListener(this));
        builder.setNegativeButton(R.string.cancel_text, new PasswordCancelClickListener(this));
        // Cancelling with back or a tap outside has its own listener, separate from the negative
        // button's.
        builder.setOnCancelListener(new PasswordDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Finishes whatever the request or result code, and never reads the returned data.
        finish();
    }
}
