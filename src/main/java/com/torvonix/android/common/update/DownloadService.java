/*
 * Runs queued download requests on the IntentService worker thread, then hands the downloaded
 * result and its downloader to the UpdateLogic instance.
 */
package com.torvonix.android.common.update;

import android.app.IntentService;
import android.content.Intent;

import com.torvonix.jvm.common.net.IDownLoad;

public class DownloadService extends IntentService {

	public DownloadService() {
		super("Download");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int type = intent.getIntExtra("type", -1);
		String url = intent.getStringExtra("URL");
		IDownLoad down = DownloadManager.getDownLoadHelper(getBaseContext());
		UpdateLogic logic = UpdateLogic.getInstance(null);
		switch (type) {
		case 1:
			logic.getIniData(down.downloadFileByGet(url), down);
			break;
		case 2:
			logic.getPkgData(down.downloadFile(url), down);
			break;
		// A missing "type" extra reads as -1 and lands here, so nothing is downloaded.
		default:
			break;
		}
	}
}
