/*
 * Handles a push message only when this app's package owns the top running task. The JSON is
 * parsed into PushInfo and shown as an alert: the negative button just closes it, and the positive
 * button opens the message url in whatever handles ACTION_VIEW. Messages that fail to parse are
 * dropped silently.
 */
package com.torvonix.android.common.push;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The in-app form of a push message: while this app is in front, an alert dialog over it whose
 * positive button opens the message's url. Out of the app the message is dropped. Runs on the main
 * thread (PushLogicExImpl hands messages over there).
 */
public class DialogInAppPushHandler implements IPushHandler {
	private static final long serialVersionUID = -1420650870307931725L;

	@Override
	public void onHandle(final Context context, JSONObject pushMsg) {
		if (!isAppInFront(context)) {
			return;
		}
		final PushInfo info;
		try {
			info = new PushInfo().fromJSONObject(context, pushMsg);
		} catch (JSONException e) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(info.getTitle())
				.setMessage(info.getBody())
				.setNegativeButton(info.getLeft(), null)
				.setPositiveButton(info.getRight(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
						// The context may not be an Activity, so the view intent needs a new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.create();
		// The context is the application's, so the dialog needs a window of its own.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private static boolean isAppInFront(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single top task is checked; asking for one returns at most one entry.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// An empty list or a missing top activity counts as not in front.
		return !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
	}
}
