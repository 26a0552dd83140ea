/*
 * Plain holder for one entry of the icon chooser: a drawable resource id and the name shown under
 * it.
 */
package com.torvonix.android.applock.model;

/**
 * A launcher icon to choose: its drawable and its name.
 */
public class IconItem {
	private int iconResId;
	private String name;

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
