/*
 * Chooses between the Facebook app and the website when opening a page, checking for the app
 * through the package manager.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Facebook pages: in the Facebook app when it is installed, otherwise on the web.
 */
public class FacebookProvider {
	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	/**
	 * A VIEW intent for the page: fb://page/ID for the app, https://www.facebook.com/NAME without it.
	 */
	public static Intent getOpenAppPageIntent(final Context context, final String name,
			final long uid) {
		try {
			// getPackageInfo throws NameNotFoundException when the app is not installed, which
			// sends control to the web fallback. The app link takes the numeric uid; the web link
			// takes the page name.
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + uid));
		} catch (PackageManager.NameNotFoundException e) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + name));
		}
	}
}
