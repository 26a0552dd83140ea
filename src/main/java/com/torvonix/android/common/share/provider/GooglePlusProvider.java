/*
 * Builds a view intent for a Google+ profile or community page; starting it is left to the caller.
 */
package com.torvonix.android.common.share.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Google+ pages, opened in whatever handles the page URL.
 */
public class GooglePlusProvider {

	/**
	 * A VIEW intent for the user's page, or for the community when isGroupId is true.
	 */
	public static Intent getOpenPageIntent(final Context context, final String id,
			final boolean isGroupId) {
		// Only the communities path segment differs, so the same id gives a profile page when
		// isGroupId is false.
		final String url = "https://plus.google.com/" + (isGroupId ? "communities/" : "") + id;
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
