/*
 * Adds no members; all of its behaviour is inherited from GuideActivity.
 */
package com.torvonix.android.applock.ui.guide;

public class GuideDownloadActivity extends GuideActivity {
}
