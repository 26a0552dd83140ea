/*
 * Shows a push message as a dialog only when PushUtil allows it, and opens it through PushActivity
 * with the URL adjusted by RecommendUtils. onHandle is the gate: the base handler runs only if
 * needShowPushInfo returns true, and onCreateIntent supplies the launch intent.
 */
package com.torvonix.android.applock.logic.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvonix.android.applock.model.PushInfoEx;
import com.torvonix.android.applock.ui.push.PushActivity;
import com.torvonix.android.applock.utils.RecommendUtils;
import com.torvonix.android.common.push.DialogPushHandler;
import com.torvonix.android.common.push.PushInfo;

import org.json.JSONObject;

public class DialogPushHandlerEx extends DialogPushHandler {

    private static final long serialVersionUID = 186256329067673388L;
    
    @Override
	public void onHandle(Context context, JSONObject pushMsg) {
    	if(needShowPushInfo(context, pushMsg))
    		super.onHandle(context, pushMsg);
	}

	/**
	 * This has side effects: a first-seen id is appended to the SD card file, and suppressed
	 * pushes are reported to analytics.
	 */
	private boolean needShowPushInfo(Context context, JSONObject pushMsg) {
		AntiRepeat antiRepeat = AntiRepeat.getPackageInfo(context, pushMsg);
		return PushUtil.needShowPushInfo(context, antiRepeat);
	}

	@Override
	protected Intent onCreateIntent(Context context, JSONObject pushMsg) {
        PushInfo pushInfo = PushInfoEx.getPushInfoEx(context, pushMsg);
        pushInfo.setUrl(RecommendUtils.checkNeedAddUrlParams(context, pushInfo.getUrl()));
        Bundle bundle = new Bundle();
        bundle.putSerializable("push_info", pushInfo);
        // type 1 is passed to PushActivity alongside the push info.
        bundle.putInt("type", 1);

        Intent intent = new Intent();
        intent.setClass(context, PushActivity.class);
        // NEW_TASK is needed because the push context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);

        return intent;
	}
}
