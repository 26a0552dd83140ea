package com.torvonix.android.applock.utils;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.torvonix.android.applock.R;
import com.torvonix.zddatareport.ZdaAgent;
import com.torvonix.zddatareport.common.ZdaConstants;

import java.util.HashMap;

/**
 * Static front for ZdaAgent reporting, with some events also sent to Flurry. All calls share the
 * three endpoint URLs below.
 */
public class Uploader {
	public static final String CONFIG_URL = "http://stats.example/get_online_config";
	public static final String UPLOAD_URL = "http://stats.example/";
	/**
	 * exception upload url
	 */
	public static final String ERROR_URL = "http://errors.example/";
	/**
	 * Set only in onApplicationStart, and every event method reports through it, so that call has
	 * to come first.
	 */
	private static Context sContext;

	@SuppressWarnings("static-access")
	public static void onApplicationStart(Context context) {
		ZdaConstants.DebugMode = false;
		ZdaAgent.updateOnlineConfig(context, CONFIG_URL);
		ZdaAgent.init(context, ToolBoxUtils.getChannel(context),
				context.getString(R.string.channel), UPLOAD_URL, ERROR_URL);
		ZdaAgent.onError(context, ERROR_URL);

		// Keeps the application context rather than the one passed in, so this static field never
		// holds on to an Activity.
		sContext = context.getApplicationContext();
	}

	public static void updateConfig(Context context) {
		ZdaAgent.updateOnlineConfig(context, CONFIG_URL);
	}

	public static void onResume(Activity activity) {
		ZdaAgent.onResume(activity);
	}

	public static void onPause(Activity activity) {
		ZdaAgent.onPause(activity, UPLOAD_URL);
	}

	public static void uploadLocalData(Context context) {
		ZdaAgent.dealLocalData(context, UPLOAD_URL, ERROR_URL);
	}

	/**
	 * to record when an event occurs
	 * @param id
	 * @param name
	 * @param value
	 */
	public static void event(String id, String name, String value) {
		// The capacity is 1 because exactly one name/value pair is ever stored.
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put(name, value);
		ZdaAgent.onEvent(sContext, id, params, UPLOAD_URL, 1);
	}

	/**
	 * to record when an event occurs
	 * @param context
	 * @param id
	 * @param name
	 * @param value
	 */
	public static void event(Context context, int id, int name, int value) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		// The resource ids are resolved through the given context, but the event is still reported
		// through sContext.
		params.put(context.getString(name), context.getString(value));
		ZdaAgent.onEvent(sContext, context.getString(id), params, UPLOAD_URL, 1);
	}

	/**
	 *  to record when an widget event occurs
	 * @param id
	 * @param name
	 * @param value
	 */
	public static void eventInWidget(String id, String name, String value) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put(name, value);
		ZdaAgent.onWidget(sContext, id, params, UPLOAD_URL, 1);
	}

	/**
	 * to record when an event occurs
	 * @param id
	 * @param name
	 * @param value
	 */
	public static void eventWithFlurry(String id, String name, String value) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put(name, value);
		ZdaAgent.onEvent(sContext, id, params, UPLOAD_URL, 1);
		// The same single-entry map goes to both ZdaAgent and Flurry.
		FlurryAgent.logEvent(id, params);
	}

	/**
	 *  to record when an widget event occurs
	 * @param id
	 * @param name
	 * @param value
	 */
	public static void eventInWidgetWithFlurry(String id, String name, String value) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put(name, value);
		ZdaAgent.onWidget(sContext, id, params, UPLOAD_URL, 1);
		FlurryAgent.logEvent(id, params);
	}
}
