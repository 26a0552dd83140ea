/*
 * Holds an app's package data, inherited from the holder, plus two flags, locked and disguised,
 * which both start false.
 */
package com.torvonix.android.applock.model;

public class LockInfo extends ToolBoxPackageHolder {
	private boolean isLock = false;
	private boolean isDisguise = false;
	
	public boolean isLock() {
		return isLock;
	}
	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}
	public boolean isDisguise() {
		return isDisguise;
	}
	public void setDisguise(boolean isDisguise) {
		this.isDisguise = isDisguise;
	}
}
