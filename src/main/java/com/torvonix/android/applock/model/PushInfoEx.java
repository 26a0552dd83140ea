/*
 * Extends the shared push message model with one integer style, read from the "style" key of the
 * push JSON. Parsing goes through the parent's fromJSONObject first, and the style is then set on
 * the object it returns. A missing or null "style" leaves the default of -1. The static
 * getPushInfoEx creates the instance, parses into it, and on a JSON error returns a fresh empty
 * instance instead.
 */
package com.torvonix.android.applock.model;

import android.content.Context;

import com.torvonix.android.common.push.PushInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInfoEx extends PushInfo {

	private static final long serialVersionUID = 4149234389531749007L;
	private static final String JSON_KEY_STYLE = "style";

	private int style = -1;

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	@Override
	public PushInfo fromJSONObject(Context context, JSONObject jo) throws JSONException {
		// The cast two lines down expects the parent to return an object whose runtime type is
		// PushInfoEx.
		PushInfo pi = super.fromJSONObject(context, jo);

		if (jo.isNull(JSON_KEY_STYLE) == false) {
			((PushInfoEx) pi).setStyle(jo.getInt(JSON_KEY_STYLE));
		}
		return pi;
	}

	/**
	 * Uses a JSONException only as a signal to start over, so a malformed message yields a blank
	 * object with style -1 rather than an exception.
	 */
	public static PushInfo getPushInfoEx(Context context, JSONObject jo) {
		PushInfo pushInfo = new PushInfoEx();
		try {
			pushInfo = pushInfo.fromJSONObject(context, jo);
		} catch (JSONException e) {
			e.printStackTrace();
			pushInfo = new PushInfoEx();
		}
		return pushInfo;
	}
}
