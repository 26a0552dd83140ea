/*
 * Stand-in for the Sina Weibo sign-in provider of the maker's share library (a sign-in service that
 * can't be reached here): never signed in; see SignInStandIn.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import android.content.Context;

import com.torvonix.android.common.share.provider.SignInStandIn;

public class SinaWeiboProvider extends SignInStandIn {
	public SinaWeiboProvider(final Context context) {
		super(context, "SinaWeibo");
	}
}
