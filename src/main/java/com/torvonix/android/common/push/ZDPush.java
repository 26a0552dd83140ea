/*
 * Packs the handlers, URL parameters and interval into a PushParams extra and starts PushService
 * with it.
 */
package com.torvonix.android.common.push;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

public class ZDPush {

	/**
	 * Starts PushService, which asks the push server now and then every intervalHours hours,
	 * sending urlParams, and hands each message to handlers.get(its "type").
	 */
	public static void startPushService(Context context, List<IPushHandler> handlers,
			Map<String, String> urlParams, int intervalHours) {
		// The explicit component names PushService as the receiver of the params.
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra(PushService.EXTRA_INTENT_PUSH_PARAMS,
				new PushParams(handlers, urlParams, intervalHours));
		context.startService(intent);
	}
}
