/*
 * Declares the store for lock state per package: it checks whether an app is locked or disguised,
 * updates those flags from a LockInfo, and lists the locked apps.
 */
package com.torvonix.android.applock.dao.iface;

import com.torvonix.android.applock.model.LockInfo;

import java.util.Set;

public interface IAppLockDao {

	public boolean isAppLocked(String packageName);

	public boolean isDisguised(String packageName);

	public Set<LockInfo> getLockedAppList();

	public void setLocked(LockInfo info, boolean locked);

	public void setDisguised(LockInfo info);

	public LockInfo getCurrentLockedApp();
	
	public int getSize();

}
