/*
 * Stand-in base of the sign-in providers (Twitter, Sina Weibo) of the maker's share library: those
 * sign-in services can't be reached here. It keeps the members the program calls: it is never
 * signed in, authorize opens common.share.AuthorizeActivity in its web view mode with the delegate
 * below, which reports that the user cancelled and closes; follow reports an error.
 */
package com.torvonix.android.common.share.provider;

import android.content.Context;
import android.content.Intent;

import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareProvider;

public abstract class SignInStandIn extends ShareProvider {
	private static SignInStandIn sAuthorizing;
	private final String mName;

	protected SignInStandIn(final Context context, final String name) {
		super(context);
		mName = name;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public void authorize() {
		sAuthorizing = this;
		final Intent intent = new Intent(mContext, AuthorizeActivity.class);
		intent.putExtra(AuthorizeActivity.EXTRA_MODE, AuthorizeActivity.MODE_WEBVIEW);
		intent.putExtra(AuthorizeActivity.EXTRA_PROVIDER_NAME, mName);
		intent.putExtra(AuthorizeActivity.EXTRA_ACTIVITY_DELEGATE, Delegate.class.getName());
		mContext.startActivity(intent);
	}

	@Override
	public void follow(final FollowParams params) {
		if (mActionListener != null) {
			mActionListener.onError(this, ACTION_FOLLOW, new IllegalStateException("not signed in"));
		}
	}

	/** Shows no sign-in page: reports that the user cancelled and closes. */
	public static class Delegate implements AuthorizeActivity.ActivityDelegate {
		@Override
		public void onCreate(final AuthorizeActivity activity) {
			final SignInStandIn provider = sAuthorizing;
			sAuthorizing = null;
			activity.finish();
			if (provider != null && provider.mActionListener != null) {
				provider.mActionListener.onCancel(provider, ACTION_AUTHORIZE);
			}
		}

		@Override
		public void onActivityResult(final AuthorizeActivity activity, final int requestCode,
				final int resultCode, final Intent data) {
		}
	}
}
