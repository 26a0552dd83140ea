/*
 * Holds the state of one file download that a DownloadTask runs: the RecommendInfo that gives the
 * URL and file name, the target directory, byte counts, a percent progress, and a notification id
 * with its Notification and RemoteViews. start() launches the task, which writes sizes and state
 * back here and calls the notify methods, and those forward to the one registered listener. stop()
 * only sets mState, and the task checks it between reads, so the job and its task share that field
 * across threads.
 */
package com.torvonix.android.applock.utils.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.model.RecommendInfo;
import com.torvonix.android.applock.service.DownloadService;

public class DownloadJob {

	/**
	 * Starts at -1, which is none of the four STATE values, until the task or a caller sets one.
	 */
	private int mState = -1;
	public static final int STATE_ONGOING = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_FAIL = 3;
	public static final int STATE_STOP = 4;
	public static final String TAG = "download";

	private int mDownloadedSize;
	private int mTotalSize;

	private Intent mIntent;

	private DownloadService mService;
	private DownloadJobListener mListener;
	private RecommendInfo mRecomInfo;
	private String mDownloadDir;
	private int mProgress;
	private int mNotifyId;
	private Notification mNotification;
	private RemoteViews mRemoteView;

	private DownloadTask mDownloadAsyncTask;

	public DownloadJob(DownloadService service, RecommendInfo recomInfo,
			String downloadDir, int notifyId) {

		mService = service;
		mRecomInfo = recomInfo;
		mDownloadDir = downloadDir;
		mProgress = 0;
		mNotifyId = notifyId;
		mNotification = new Notification();
		mRemoteView = new RemoteViews(service.getPackageName(),
				R.layout.download_notify);
	}

	public void setDownloadState(int state) {
		mState = state;
	}

	public int getDownloadState() {
		return mState;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public Context getContext() {
		return mService;
	}

	public void start() {
		// A new DownloadTask is built on each call because an AsyncTask can execute only once.
		mDownloadAsyncTask = new DownloadTask(this);
		mDownloadAsyncTask.execute();
	}

	public void stop() {
		setDownloadState(STATE_STOP);
	}

	public void setListener(DownloadJobListener l) {
		mListener = l;
	}

	public RecommendInfo getRecomInfo() {
		return mRecomInfo;
	}

	public String getDestDir() {
		return mDownloadDir;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setTotalSize(int size) {
		mTotalSize = size;
	}

	public int getToatalSize() {
		return mTotalSize;
	}

	public void setDownloadedSize(int size) {
		mDownloadedSize = size;
		if (mTotalSize > 0) {
			// The long multiply keeps large files from overflowing int, since 30,000,000 bytes
			// times 100 is past the int range. For example, 512 of 2048 bytes gives 25. While the
			// total is zero, progress keeps its old value.
			mProgress = (int) (mDownloadedSize * 100L / mTotalSize);
		}
	}

	public int getDownloadedSize() {
		return mDownloadedSize;
	}

	public int getNotifyId() {
		return mNotifyId;
	}

	public void setNotifyId(int notifyId) {
		mNotifyId = notifyId;
	}

	public String getNameNoSuf() {
		String name = mRecomInfo.getName();
		// The name must contain a dot. Without one, lastIndexOf returns -1 and substring throws.
		return name.substring(0, name.lastIndexOf("."));
	}

	public Notification getNotification() {
		return mNotification;
	}

	public RemoteViews getRemoteView() {
		return mRemoteView;
	}

	public void notifyDownloadStarted() {
		if (mListener != null) {
			mListener.downloadStart(this);
		}
		// Progress is reset after the listener runs, so the listener still sees the previous
		// value.
		mProgress = 0;
	}

	public void notifyDownloadProceed() {
		if (mListener != null) {
			mListener.downloadProceed(this);
		}
	}

	public void notifyDownloadEnd() {
		if (mListener != null) {
			mListener.downloadEnd(this);
		}
	}

}
