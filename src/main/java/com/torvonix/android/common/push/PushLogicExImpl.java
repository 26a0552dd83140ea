/*
 * Fetches push messages on one daemon background thread, either once or repeatedly at a fixed
 * hourly rate, and hands each message to a handler on the main thread. One instance, built from
 * the application context, owns the executor and the current schedule; doPushEx and stopPush are
 * synchronized on it, so only one schedule is live at a time. Each ask builds a URL from
 * PushParams, downloads the text through DownloadManager, parses it as a JSON array and posts the
 * dispatch loop to the main looper.
 */
package com.torvonix.android.common.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvonix.android.common.update.DownloadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Asks the push server off the main thread. The server answers a JSON array of messages; each
 * message goes, on the main thread, to the handler whose index in PushParams is its "type".
 */
public class PushLogicExImpl {
	public static final String PUSH_URL = "http://push.vendor.example/push";
	public static final String JSONNAME_TYPE = "type";

	private static PushLogicExImpl sInstance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single thread runs both the scheduled and the one-off asks, so two asks never overlap. As
	 * a daemon thread it does not keep the process alive.
	 */
	private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "push");
					thread.setDaemon(true);
					return thread;
				}
			});
	private ScheduledFuture<?> mSchedule;

	private PushLogicExImpl(Context context) {
		mContext = context;
	}

	public static synchronized PushLogicExImpl getInstance(Context context) {
		if (sInstance == null) {
			// The application context is kept rather than the caller's, so the singleton holds no
			// Activity.
			sInstance = new PushLogicExImpl(context.getApplicationContext());
		}
		return sInstance;
	}

	/** Asks now and then every params' interval hours, until stopPush; a new call replaces it. */
	public synchronized void doPushEx(final PushParams params) {
		// Cancelling first leaves at most one repeating schedule. The first ask runs at once
		// (delay 0), and an interval of zero or less makes scheduleAtFixedRate throw
		// IllegalArgumentException.
		stopPush();
		mSchedule = mExecutor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				doPush(params);
			}
		}, 0, params.getIntervalHours(), TimeUnit.HOURS);
	}

	/** Asks once. Null params (PushService not started with any yet) ask nothing. */
	public void doPushOnceAsync(final PushParams params) {
		if (params == null) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				doPush(params);
			}
		});
	}

	public synchronized void stopPush() {
		if (mSchedule != null) {
			// cancel(false) lets an ask that is already running finish, but stops the ones still
			// to come.
			mSchedule.cancel(false);
			mSchedule = null;
		}
	}

	private void doPush(PushParams params) {
		String text = DownloadManager.getDownLoadHelper(mContext).downloadFileByGet(
				buildUrl(params.getUrlParams()));
		// A failed download or text that is not a JSON array ends this ask quietly; the schedule
		// still runs the next one.
		if (text == null) {
			return;
		}
		final JSONArray messages;
		try {
			messages = new JSONArray(text);
		} catch (JSONException e) {
			return;
		}
		final List<IPushHandler> handlers = params.getHandlers();
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < messages.length(); i++) {
					JSONObject message = messages.optJSONObject(i);
					// Example with three handlers: type 0 goes to handlers.get(0) and type 2 to
					// the third. Type 3, a negative type, a missing type or an entry that is not
					// an object (the last two read as -1) are all passed over.
					int type = message == null ? -1 : message.optInt(JSONNAME_TYPE, -1);
					// A message of no known type is skipped.
					if (type >= 0 && type < handlers.size()) {
						handlers.get(type).onHandle(mContext, message);
					}
				}
			}
		});
	}

	private static String buildUrl(Map<String, String> urlParams) {
		// Example: {lang=en, q=a b} gives PUSH_URL?lang=en&q=a+b, or the pairs in the other order,
		// since HashMap order is not fixed. URLEncoder turns a space into +, and String.valueOf
		// turns a null value into the text "null".
		StringBuilder url = new StringBuilder(PUSH_URL);
		char separator = '?';
		for (Map.Entry<String, String> param : urlParams.entrySet()) {
			try {
				url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always there.
			}
			separator = '&';
		}
		return url.toString();
	}
}
