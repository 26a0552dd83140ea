/*
 * Owns one ToolBoxPackage, created empty up front, so getPackage never returns null unless null is
 * set.
 */
package com.torvonix.android.applock.model;

public class ToolBoxPackageHolder {
	private ToolBoxPackage mPackage = new ToolBoxPackage();

	public ToolBoxPackage getPackage() {
		return mPackage;
	}

	public void setPackage(ToolBoxPackage aPackage) {
		mPackage = aPackage;
	}
}
