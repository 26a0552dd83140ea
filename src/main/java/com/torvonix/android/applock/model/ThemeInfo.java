/*
 * Mutable, Serializable description of one built-in theme in a list: display name, numeric type,
 * icon resource id and a selection flag.
 */
package com.torvonix.android.applock.model;

import java.io.Serializable;

/**
 * A built-in theme: its name, type, icon and whether it is the chosen one.
 */
public class ThemeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int type;
	private int iconId;
	/**
	 * Set by whoever owns the list; nothing here keeps only one theme selected at a time.
	 */
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
