package com.torvonix.android.applock.utils.download;

/**
 * download listener: record which <code>DownloadJob</code> was loaded when
 * called
 * 
 */
public interface DownloadJobListener {

	/**
	 * Called on the UI thread, from onPreExecute.
	 */
	public void downloadStart(DownloadJob downJob);

	/**
	 * This method and downloadEnd run on the task's worker thread.
	 */
	public void downloadProceed(DownloadJob downJob);

	public void downloadEnd(DownloadJob downJob);
}
