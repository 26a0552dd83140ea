/*
 * Shows a push message as a notification with a custom title and body layout whose tap opens
 * NotifyPushDealActivity. It first applies the same duplicate and installed-version check as the
 * dialog handler, and onHandle logs a Flurry event before delegating. onCreatePendingIntent parses
 * the PushInfo into mPushInfo and onCreateNotifyView reads it, so the pending intent must be
 * created before the view.
 */
package com.torvonix.android.applock.logic.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.model.PushInfoEx;
import com.torvonix.android.applock.ui.push.NotifyPushDealActivity;
import com.torvonix.android.applock.utils.RecommendUtils;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.common.push.NotificationPushHandler;
import com.torvonix.android.common.push.PushInfo;

import org.json.JSONObject;

public class NotificationPushHandlerEx extends NotificationPushHandler {

	private static final long serialVersionUID = 2272473146650865045L;
	
	/**
	 * Set for each message in onCreatePendingIntent; null before the first call.
	 */
	private PushInfo mPushInfo = null;

    @Override
    public int onCreateNotifyIcon() {
        return R.drawable.applock_icon;
    }

    @Override
    public Intent onCreateActionIntent(Context context, JSONObject pushMsg) {
        // No separate action intent; the tap target comes from onCreatePendingIntent.
        return null;
    }

    @Override
    public RemoteViews onCreateNotifyView(Context context, JSONObject pushMsg) {
    	RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.push_notify_layout);
		// mPushInfo must already have been set by onCreatePendingIntent, otherwise this throws
		// NullPointerException.
		remoteViews.setTextViewText(R.id.feeds_title_id, mPushInfo.getTitle());
		remoteViews.setTextViewText(R.id.feeds_body_id, mPushInfo.getBody());
		return remoteViews;
    }

    @Override
    public PendingIntent onCreatePendingIntent(Context context, JSONObject pushMsg) { 

    	mPushInfo = PushInfoEx.getPushInfoEx(context, pushMsg);
    	mPushInfo.setUrl(RecommendUtils.checkNeedAddUrlParams(context,
    			mPushInfo.getUrl()));
        PendingIntent pendingIntent = null;
        
        // Target 0 tells NotifyPushDealActivity that Google Play is available; 1 means another
        // market must be used.
        boolean isGpAvaiable = ToolBoxUtils.isGooglePlayAvailable(context);
        
        // target 0: Google Play, 1: 其他市场
        if (isGpAvaiable) {
        	pendingIntent = getPushDealIntent(context, mPushInfo, 0);
        }else{
        	pendingIntent = getPushDealIntent(context, mPushInfo, 1);
        }
        
        return pendingIntent;
    }
    
    /**
     * Wraps the target and push info in an intent for NotifyPushDealActivity; the request code is
     * 0 for every push.
     */
    private PendingIntent getPushDealIntent(Context context, PushInfo pushInfo, int pushTarget) {
    	Intent intent = new Intent(context, NotifyPushDealActivity.class);
        intent.putExtra("target", pushTarget);
        intent.putExtra("push_info", pushInfo);
        int flags = 403701760;
        return PendingIntent.getActivity(context, 0, intent, flags);
    }

	@Override
	public void onHandle(Context context, JSONObject pushMsg) {
		if (needShowPushInfo(context, pushMsg)) {
			// The Flurry event is logged only for pushes that passed the check, and before the
			// base handler posts the notification.
			logNotifyFlurryEvent(context);
			super.onHandle(context, pushMsg);
		}
				
	}
	
	private boolean needShowPushInfo(Context context, JSONObject pushMsg) {
		AntiRepeat antiRepeat = AntiRepeat.getPackageInfo(context, pushMsg);
		return PushUtil.needShowPushInfo(context, antiRepeat);
	}
	
	private void logNotifyFlurryEvent(Context context) {
		// A fresh FlurryLogic is started and ended around the single event.
		FlurryLogic flurry = LogicFactory.newFlurryLogic(context);
		flurry.start();
		flurry.logPushNotifyEvent();
		flurry.end();
	}
}
