/*
 * Carries the push settings from ZDPush to PushService inside an Intent, so it and both
 * collections are Serializable. Each handler must itself be serializable for that to work.
 */
package com.torvonix.android.common.push;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What PushService needs to ask the push server: the handlers (a message's "type" is the index of
 * its handler), the URL parameters sent with each ask, and the hours between two asks.
 */
public class PushParams implements Serializable {
	private static final long serialVersionUID = 7740262152431337206L;

	private final ArrayList<IPushHandler> handlers;
	private final HashMap<String, String> urlParams;
	private final int intervalHours;

	public PushParams(List<IPushHandler> handlers, Map<String, String> urlParams, int intervalHours) {
		// The collections are copied, so later changes to the caller's list or map do not reach
		// these params. The getters hand out these copies themselves, not new ones.
		this.handlers = new ArrayList<IPushHandler>(handlers);
		this.urlParams = new HashMap<String, String>(urlParams);
		this.intervalHours = intervalHours;
	}

	public List<IPushHandler> getHandlers() {
		return handlers;
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public int getIntervalHours() {
		return intervalHours;
	}
}
