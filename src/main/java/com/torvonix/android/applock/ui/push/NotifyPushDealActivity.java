/*
 * Routes a tap on a push notification and shows nothing on screen. onCreate reads an int target
 * and a serialized PushInfo from the launching Intent. For the Play target it opens the push URL
 * through RecommendUtils.loadAppUrl, and for the download target it asks the recommend logic to
 * download that URL under the push title. It then logs a click event and finishes.
 */
package com.torvonix.android.applock.ui.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.utils.RecommendUtils;
import com.torvonix.android.common.push.PushInfo;

public class NotifyPushDealActivity extends Activity {

    public static final String KEY_PUSH_INFO = "push_info";
    public static final String KEY_TARGET = "target";

    public static final int VALUE_TARGET_GP = 0;
    public static final int VALUE_TARGET_DOWNLOAD = 1;

    private int mTarget;
    private PushInfo mPushInfo;
    private FlurryLogic mFlurryLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        dealPush();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFlurryLogic.start();
    }

    private void initData() {
        mFlurryLogic = LogicFactory.newFlurryLogic(this);
        Intent intent = getIntent();
        // A missing target reads as -1, which matches neither constant, so nothing is opened but
        // the click is still logged.
        mTarget = intent.getIntExtra(KEY_TARGET, -1);
        mPushInfo = (PushInfo) getIntent().getSerializableExtra(KEY_PUSH_INFO);
    }

    private void dealPush() {
        if (VALUE_TARGET_GP == mTarget) {
            // mPushInfo is read only for targets 0 and 1, so those launches must carry a PushInfo
            // extra.
            RecommendUtils.loadAppUrl(this, mPushInfo.getUrl(), null);
        } else if (VALUE_TARGET_DOWNLOAD == mTarget) {
            LogicFactory.getRecommendLogic(this).
                downloadNow(mPushInfo.getTitle(), mPushInfo.getUrl());
        }
        mFlurryLogic.logPushNotifyClickEvent();
        // Finishing inside onCreate keeps the activity off screen; it exists only to dispatch the
        // tap.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFlurryLogic.end();
    }

}
