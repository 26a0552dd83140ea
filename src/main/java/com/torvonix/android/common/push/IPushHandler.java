package com.torvonix.android.common.push;

import android.content.Context;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Turns one push message into what the user sees. Handlers travel to PushService inside
 * PushParams, so they are Serializable.
 */
public interface IPushHandler extends Serializable {
	/**
	 * Called once for each received message with its raw JSON; the implementation decides how, or
	 * whether, to show it.
	 */
	void onHandle(Context context, JSONObject pushMsg);
}
