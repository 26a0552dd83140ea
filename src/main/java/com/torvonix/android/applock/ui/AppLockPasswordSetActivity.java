/*
 * Adds nothing, giving AppLockPasswordActivity a second activity class.
 */
package com.torvonix.android.applock.ui;

public class AppLockPasswordSetActivity extends AppLockPasswordActivity {
}
