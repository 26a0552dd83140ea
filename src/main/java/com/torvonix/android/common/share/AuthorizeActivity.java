/*
 * Hosts a translucent, title-less activity whose behaviour comes from a delegate class named in
 * the launching intent. onCreate reads the mode, provider name and delegate class name from the
 * extras. It builds a WebView as content only in MODE_WEBVIEW, then calls the delegate's onCreate
 * so the delegate can use getWebView or getProviderName. Activity results go to the same delegate,
 * and the WebView is destroyed with the activity.
 */
package com.torvonix.android.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class AuthorizeActivity extends Activity {
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_PROVIDER_NAME = "providerName";
	public static final String EXTRA_ACTIVITY_DELEGATE = "activityDelegate";
	
	public static final int MODE_CUSTOM = 0;
	public static final int MODE_WEBVIEW = 1;
	
	public interface ActivityDelegate {
		void onCreate(final AuthorizeActivity activity);
		void onActivityResult(final AuthorizeActivity activity, final int requestCode,
				final int resultCode, final Intent data);
	}
	
	private int mMode = MODE_CUSTOM;
	private String mProviderName;
	private WebView mWebView;
	private ActivityDelegate mDelegate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		
		// Must run before createContentView, since the mode it reads decides whether a WebView is
		// created; its boolean result is ignored here.
		parseIntent(getIntent());
		
		createContentView();
		
		if (mDelegate != null) {
			mDelegate.onCreate(this);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (mDelegate != null) {
			// Results are passed on only to the delegate; with no delegate they are dropped.
			mDelegate.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	public void createContentView() {
		if (getMode() == MODE_WEBVIEW) {
			mWebView = new WebView(this);
			setContentView(mWebView);
		}
	}
	
	public ActivityDelegate getDelegate() {
		return mDelegate;
	}
	
	public WebView getWebView() {
		return mWebView;
	}
	
	public int getMode() {
		return mMode;
	}
	
	public String getProviderName() {
		return mProviderName;
	}
	
	private boolean parseIntent(final Intent intent) {
		if (intent == null) return false;
	
		mMode = intent.getIntExtra(EXTRA_MODE, MODE_CUSTOM);
		mProviderName = intent.getStringExtra(EXTRA_PROVIDER_NAME);
		final String delegateName = intent.getStringExtra(EXTRA_ACTIVITY_DELEGATE);
		if (delegateName == null) return false;
		
		try {
			// The named class is loaded and built through its no-argument constructor. If it does
			// not implement ActivityDelegate, or any of the three caught exceptions occurs,
			// mDelegate stays null and false is returned.
			final Class<?> clazz = Class.forName(delegateName);
			final Object delegate = clazz.newInstance();
			if (delegate instanceof ActivityDelegate) {
				mDelegate = (ActivityDelegate) delegate;
				return true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
