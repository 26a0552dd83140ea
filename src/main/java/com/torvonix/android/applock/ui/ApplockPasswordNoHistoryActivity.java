/*
 * A password activity subclass that adds no behaviour of its own.
 */
package com.torvonix.android.applock.ui;

public class ApplockPasswordNoHistoryActivity extends AppLockPasswordActivity {
}
