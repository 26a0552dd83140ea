/*
 * Immutable pair of a recommended app's display name and package url. Being Serializable lets it
 * travel in Intent extras or Bundles.
 */
package com.torvonix.android.applock.model;

import java.io.Serializable;

/**
 * A recommended app to download: its name and the url of its package.
 */
public class RecommendInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String url;

	public RecommendInfo(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
