/*
 * Keeps a started, unbound service that hands push parameters to PushLogicExImpl and retries a
 * one-off push when connectivity changes. Each start command stores its PushParams extra in
 * mParams and runs doPushEx. A receiver registered in onCreate reruns doPushOnceAsync with the
 * stored params when a connectivity broadcast arrives and ToolBoxUtils.checkNetwork passes.
 * onDestroy stops the push logic and unregisters that receiver.
 */
package com.torvonix.android.common.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.torvonix.android.applock.utils.ToolBoxUtils;

public class PushService extends Service {
	public static final String EXTRA_INTENT_PUSH_PARAMS = "extra_intent_push_params";
	private PushParams mParams;
	private BroadcastReceiver mReceiver;
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Uses whatever mParams holds when the broadcast arrives. That is null until a start
		// command has carried params, or after one that carried none.
		mReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ToolBoxUtils.checkNetwork(context)) {
					doPushOnce(context);
				}
			}	
		};
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		PushLogicExImpl.getInstance(getApplicationContext()).stopPush();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	private void doPushOnce(Context context) {
		PushLogicExImpl.getInstance(context.getApplicationContext()).doPushOnceAsync(mParams);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		
		PushParams params = (PushParams) intent.getSerializableExtra(EXTRA_INTENT_PUSH_PARAMS);
		// Stored before the null check, so a start without params also clears what the receiver
		// will use.
		mParams = params;
		if (params == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		
		PushLogicExImpl.getInstance(getApplicationContext()).doPushEx(params);
		return super.onStartCommand(intent, flags, startId);
	}
}
