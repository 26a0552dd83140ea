/*
 * Base for sign-in services. getProvider maps a name to a concrete subclass, and subclasses reach
 * the caller's context and the listener through the protected fields. Each subclass decides how it
 * authorizes, follows and judges its token.
 */
package com.torvonix.android.common.share;

import android.content.Context;

import com.torvonix.android.common.share.provider.TwitterProvider;
import com.torvonix.android.common.share.provider.sinaweibo.SinaWeiboProvider;

/**
 * A sign-in service the user can authorize and then follow an account on. Results go to the
 * ShareActionListener.
 */
public abstract class ShareProvider {
	public static final int ACTION_AUTHORIZE = 1;
	public static final int ACTION_FOLLOW = 3;

	public static class FollowParams {
		public String userId;
		public String userName;
	}

	protected final Context mContext;
	protected ShareActionListener mActionListener;

	protected ShareProvider(final Context context) {
		mContext = context;
	}

	/**
	 * A new provider for the name "Twitter" or "SinaWeibo"; null for any other name.
	 */
	public static ShareProvider getProvider(final Context context, final String name) {
		// Each call builds a fresh provider, so a listener set on one instance does not carry over
		// to the next. The name match is exact and case-sensitive.
		if ("Twitter".equals(name)) {
			return new TwitterProvider(context);
		} else if ("SinaWeibo".equals(name)) {
			return new SinaWeiboProvider(context);
		}
		return null;
	}

	public void setActionListener(final ShareActionListener listener) {
		// Replaces any earlier listener; it stays null until set.
		mActionListener = listener;
	}

	/** True when the user has signed in and the token can be used. */
	public abstract boolean isValid();

	/** Starts the sign-in; the listener hears ACTION_AUTHORIZE. */
	public abstract void authorize();

	/** Follows the account; the listener hears ACTION_FOLLOW. */
	public abstract void follow(FollowParams params);
}
