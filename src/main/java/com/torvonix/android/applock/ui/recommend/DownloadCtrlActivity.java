/*
 * Lets the user act on a recommended app's download from a dialog, using the RecommendInfo,
 * download state and notification id carried by the Intent. With no network it shows only the
 * network dialog. Otherwise the message and positive label depend on whether the state equals
 * DownloadService.FAIL_MARK. In that case the positive button restarts the download through
 * RecommendLogic. In any other state it sends a STOP_MARK request to DownloadService along with
 * the same info and notification id. Both the negative button and cancelling remove the entry for
 * this URL's path from DownloadService's shared notify map.
 */
package com.torvonix.android.applock.ui.recommend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.logic.RecommendLogic;
import com.torvonix.android.applock.model.RecommendInfo;
import com.torvonix.android.applock.service.DownloadService;
import com.torvonix.android.applock.utils.DialogUtils;
import com.torvonix.android.applock.utils.ToolBoxUtils;

public class DownloadCtrlActivity extends Activity {

    private RecommendLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(getIntent());
    }

    private void initActivity(Intent intent) {
        mLogic = LogicFactory.getRecommendLogic(this);

        if (intent != null) {
            final RecommendInfo info = (RecommendInfo) intent.getSerializableExtra("recommendInfo");
            // A missing state reads as -1. Every state other than 0 takes the stop branch.
            final int state = intent.getIntExtra("downloadState", -1);
            // A missing notification id reads as -1 and is passed on unchanged in a stop request.
            final int notifyId = intent.getIntExtra("appNotifyId", -1);

            // When offline, the download controls never appear; only the network dialog is shown.
            if (!ToolBoxUtils.checkNetwork(this)) {
                ToolBoxUtils.showNetworkDialog(this);
            } else {
                showDownloadCtrlDialog(info, state, notifyId);
            }
        }
    }

    private void showDownloadCtrlDialog(final RecommendInfo info, final int state, final int notifyId) {
        DialogUtils.getDefaultAlertDialog(this).
            setTitle(R.string.recommend_title).
            setMessage(getDownloadMsg(info, state)).
            setPositiveButton(getButtonTextId(state), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A retry calls downloadNow with the recommended app's name and URL, the same
                    // call the push screens make.
                    if (state == DownloadService.FAIL_MARK) {
                        mLogic.downloadNow(info.getName(), info.getUrl());
                    } else {
                        // Stop
                        Intent intent = new Intent(DownloadCtrlActivity.this, DownloadService.class);
                        intent.putExtra("recommendInfo", info);
                        intent.putExtra("appNotifyId", notifyId);
                        intent.putExtra("downloadState", DownloadService.STOP_MARK);
                        // The stop is requested by starting DownloadService with STOP_MARK rather
                        // than by calling into it, so the change goes through the service's own
                        // Intent handling.
                        startService(intent);
                    }
                    finish();
                }
            }).
            setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DownloadService.getNotifyMap().remove(Uri.parse(info.getUrl()).getPath());
                    finish();
                }
            }).
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // finish() only schedules the activity to close, so the map removal after it
                    // still runs.
                    finish();
                    DownloadService.getNotifyMap().remove(Uri.parse(info.getUrl()).getPath());
                }
            }).
            show();
    }

    private String getDownloadMsg(RecommendInfo info, int state) {
        // Both this message and getButtonTextId test the same state, so the text and the button
        // label always describe the same action.
        return getString(state == DownloadService.FAIL_MARK ? R.string.sure_re_download : R.string.sure_stop_download);
    }

    private int getButtonTextId(int state) {
        return state == DownloadService.FAIL_MARK ? R.string.re_download_text : R.string.stop_download_text;
    }
}
