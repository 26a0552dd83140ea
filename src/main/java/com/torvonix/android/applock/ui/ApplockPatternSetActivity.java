/*
 * Adds nothing to ApplockPatternActivity; it behaves identically under a separate class.
 */
package com.torvonix.android.applock.ui;

public class ApplockPatternSetActivity extends ApplockPatternActivity {

}
