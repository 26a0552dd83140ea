/*
 * Application whose onCreate passes itself to Uploader.onApplicationStart first, and only
 * afterwards runs the superclass onCreate.
 */
package com.torvonix.android.applock;

import android.app.Application;

import com.torvonix.android.applock.utils.Uploader;

public class AppLockApplication extends Application {

	@Override
	public void onCreate() {
		configReport();
		super.onCreate();
	}
	private void configReport() {
		Uploader.onApplicationStart(this);
	}
}
