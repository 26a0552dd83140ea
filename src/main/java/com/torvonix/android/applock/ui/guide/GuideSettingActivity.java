/*
 * Declares no members of its own and behaves exactly as GuideActivity.
 */
package com.torvonix.android.applock.ui.guide;

public class GuideSettingActivity extends GuideActivity {
}
