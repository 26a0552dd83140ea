/*
 * Leaves building the intent to the subclass and starts it with the given context. Nothing here
 * adds FLAG_ACTIVITY_NEW_TASK, so the intent must carry it when that context is not an Activity.
 */
package com.torvonix.android.common.push;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Shows a push message as a dialog: the activity of the intent the subclass builds.
 */
public abstract class DialogPushHandler implements IPushHandler {
	private static final long serialVersionUID = 5238470625936478211L;

	@Override
	public void onHandle(Context context, JSONObject pushMsg) {
		context.startActivity(onCreateIntent(context, pushMsg));
	}

	protected abstract Intent onCreateIntent(Context context, JSONObject pushMsg);
}
