/*
 * Plain holder that UpdateLogic writes through package-private fields while other packages read it
 * through the getters. versionCode and url have no getter.
 */
package com.torvonix.android.common.update;

/**
 * State of the last update check or download, as UpdateLogic fills it in.
 */
public class UpdateModel {
	/**
	 * 1 newer version, 0 none, -1 network error, -2 bad update description, -3 bad package (not
	 * the described size), -4 no storage or no space, 2 downloaded, 3 nothing checked yet: check
	 * again.
	 */
	int result = 3;
	String versionName;
	int versionCode;
	/** The package's size in bytes, from the description. */
	int size;
	/** Bytes of the package downloaded so far. */
	int loaded;
	/** The package's URL, from the description. */
	String url;

	public int getResult() {
		return result;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getSize() {
		return size;
	}

	public int getLoaded() {
		return loaded;
	}
}
