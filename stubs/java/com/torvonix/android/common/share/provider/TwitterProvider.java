/*
 * Stand-in for the Twitter sign-in provider of the maker's share library (a sign-in service that
 * can't be reached here): never signed in; see SignInStandIn.
 */
package com.torvonix.android.common.share.provider;

import android.content.Context;

public class TwitterProvider extends SignInStandIn {
	public TwitterProvider(final Context context) {
		super(context, "Twitter");
	}
}
