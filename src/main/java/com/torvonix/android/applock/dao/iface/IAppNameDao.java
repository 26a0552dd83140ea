/*
 * Declares a lookup from a package name to an app name string.
 */
package com.torvonix.android.applock.dao.iface;

public interface IAppNameDao {

	public String getAppName(String packageName);
	
}
