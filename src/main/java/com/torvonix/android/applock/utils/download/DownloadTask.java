/*
 * Runs the HTTP GET for a DownloadJob on a background thread and streams the body into the job's
 * target directory. onPreExecute reports the start on the UI thread. doInBackground downloads,
 * then marks the job done or failed or leaves it stopped, and reports the end in every case, so
 * the progress and end callbacks run on the worker thread.
 */
package com.torvonix.android.applock.utils.download;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * real executing asynchronous task
 * 
 */
public class DownloadTask extends AsyncTask<Void, Void, Void> {

	private HttpURLConnection mConn;
	private DownloadJob mJob;
	private File mDestFile;

	public DownloadTask(DownloadJob job) {
		mJob = job;
	}

	@Override
	protected void onPreExecute() {
		mJob.notifyDownloadStarted();
		super.onPreExecute();
	}

	@Override
	public Void doInBackground(Void... params) {
		try {
			downloadFile(mJob);
			// A stop requested during the download keeps STATE_STOP. Otherwise the downloaded size
			// is forced to the total, so progress reads 100.
			if (DownloadJob.STATE_STOP != mJob.getDownloadState()) {
				mJob.setDownloadState(DownloadJob.STATE_DONE);
				mJob.setDownloadedSize(mJob.getToatalSize());
				mJob.notifyDownloadProceed();
			}
		} catch (Exception e) {
			Log.i(DownloadJob.TAG, "downloadErr" + e.getMessage());
			e.printStackTrace();
			mJob.setDownloadState(DownloadJob.STATE_FAIL);
		}

		mJob.notifyDownloadEnd();
		return null;
	}

	// internal download file method
	private void downloadFile(DownloadJob job) throws Exception {
		URL url = new URL(job.getRecomInfo().getUrl());
		mConn = (HttpURLConnection) url.openConnection();
		mConn.setConnectTimeout(30000);
		mConn.setReadTimeout(30000);
		mConn.setRequestMethod("GET");
		mConn.connect();

		// A response with no positive length, such as one that reports -1, ends as a failure.
		if (mConn.getContentLength() <= 0) {
			throw new Exception();
		}
		job.setTotalSize(mConn.getContentLength());

		String destDir = job.getDestDir();
		String destFileName = job.getRecomInfo().getName();

		// A mkdirs failure is ignored here and shows up when the output stream is opened.
		try {
			new File(destDir).mkdirs();
		} catch (Exception e) {
		}
		mDestFile = new File(destDir, destFileName);
		// The canonical paths are compared so that a name such as ../x, which resolves outside
		// destDir, is rejected before any file is created.
		if (!isInsideDir(new File(destDir, "."), mDestFile)) {
			throw new Exception("invalid file name: " + destFileName);
		}
		FileOutputStream fos = new FileOutputStream(mDestFile);
		InputStream is = mConn.getInputStream();
		long timeMillis = System.currentTimeMillis();

		byte[] data = new byte[1024];
		int count;

		try {
			// The stop flag is checked after each read, so after stop() one more block may be read
			// but it is not written.
			while (-1 != (count = is.read(data))
					&& DownloadJob.STATE_STOP != job.getDownloadState()) {

				fos.write(data, 0, count);
				job.setDownloadedSize(job.getDownloadedSize() + count);

				// Progress is reported at most about once per second, not once per 1024-byte
				// block.
				if (System.currentTimeMillis() - timeMillis > 1000) {
					job.notifyDownloadProceed();
					timeMillis = System.currentTimeMillis();
				}
			}
		} finally {
			// Also after a read or write error, so no file handle or socket stays open.
			fos.close();
			is.close();
			mConn.disconnect();
		}
	}

	private static boolean isInsideDir(File dir, File file) throws java.io.IOException {
		String dirPath = dir.getCanonicalPath();
		// The trailing separator keeps /a/dl from matching a sibling path such as /a/dl2/f.
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}
}
