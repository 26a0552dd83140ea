/*
 * Shows the push content as a CustomDialog, using the title, body, URL and button labels of a
 * PushInfo taken from the launching Intent's extras. The positive button opens this app's own
 * detail page when the special-version flag is set. Otherwise it opens the URL through Google Play
 * when Play is available, falls back to a direct download through the recommend logic when it is
 * not, and logs an install event. The negative button logs an ignore event, and cancelling logs
 * nothing. Every path ends by finishing the activity, and mPopupType picks which of the two
 * analytics event families is used.
 */
package com.torvonix.android.applock.ui.push;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.utils.RecommendUtils;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.applock.view.CustomDialog;
import com.torvonix.android.common.push.PushInfo;

public class PushActivity extends Activity {

    public static final String KEY_TYPE = "type";

    public static final int VALUE_TYPE_INNER = 0;
    public static final int VALUE_TYPE_DESKTOP = 1;

    private FlurryLogic mFlurryLogic;

    /**
     * Holds VALUE_TYPE_INNER or VALUE_TYPE_DESKTOP; any other value makes both log methods do
     * nothing.
     */
    private int mPopupType;
    private PushInfo mPushInfo;
    /**
     * When true, the positive button goes to this app's detail page instead of the push URL.
     */
    private boolean isSpecialVersionInstalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFlurryLogic.start();
    }

    private void initData() {
        mFlurryLogic = LogicFactory.newFlurryLogic(this);
        Bundle bundle = getIntent().getExtras();
        // The key here is the same literal as NotifyPushDealActivity.KEY_PUSH_INFO, so both
        // activities accept the same extra.
        mPushInfo = (PushInfo) bundle.getSerializable("push_info");
        isSpecialVersionInstalled = bundle.getBoolean("push_dlg_flag_is_install_special");
        // Bundle.getInt returns 0 when the key is absent, and 0 is VALUE_TYPE_INNER, so a launch
        // without a type is logged as an inner popup.
        mPopupType = bundle.getInt(KEY_TYPE);
    }

    private void initActivity() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setIcon(R.drawable.applock_icon)
              .setCustomTitle(mPushInfo.getTitle());
        dialog.setBody(mPushInfo.getBody());
        dialog.setPositiveButton(mPushInfo.getRight(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This branch opens the detail page and finishes without calling logPositiveEvent,
                // so no install event is recorded for it.
                if (isSpecialVersionInstalled) {
                    ToolBoxUtils.launchAppDetail(PushActivity.this, getPackageName());
                } else {
                    // The Play check decides between opening the URL and a direct download; the
                    // same URL is used either way.
                    boolean isGpAvaiable = ToolBoxUtils.isGooglePlayAvailable(PushActivity.this);
                    if (isGpAvaiable) {
                        RecommendUtils.loadAppUrl(PushActivity.this, mPushInfo.getUrl(), null);
                    } else {
                        LogicFactory.getRecommendLogic(PushActivity.this).
                            downloadNow(mPushInfo.getTitle(), mPushInfo.getUrl());
                    }
                    logPositiveEvent();
                }
                finish();
            }
        });
        dialog.setNegativeButton(mPushInfo.getLeft(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logNegativeEvent();
                finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A back press or touch outside the dialog only closes the activity and records no
                // event, unlike the two buttons.
                finish();
            }
        });
        dialog.show();
    }

    private void logNegativeEvent() {
        // Both log methods send the same parameter key for a given type and differ only in the
        // value, ignore or install.
        if (mPopupType == VALUE_TYPE_INNER) {
            mFlurryLogic.logPushInnerEvent(R.string.flurry_push_inner_popup_param,
                    R.string.flurry_push_inner_popup_param_ignore);
        } else if (VALUE_TYPE_DESKTOP == mPopupType) {
            mFlurryLogic.logPushDesktopEvent(R.string.flurry_push_desktop_popup_param,
                    R.string.flurry_push_desktop_popup_param_ignore);
        }
    }

    private void logPositiveEvent() {
        if (mPopupType == VALUE_TYPE_INNER) {
            mFlurryLogic.logPushInnerEvent(R.string.flurry_push_inner_popup_param,
                    R.string.flurry_push_inner_popup_param_install);
        } else if (VALUE_TYPE_DESKTOP == mPopupType) {
            mFlurryLogic.logPushDesktopEvent(R.string.flurry_push_desktop_popup_param,
                    R.string.flurry_push_desktop_popup_param_install);
        }
    }

    @Override
    protected void onStop() {
        mFlurryLogic.end();
        super.onStop();
    }
}
