/*
 * Drives the update flow as a singleton. updateCheck fetches the description, DownloadService
 * calls back getIniData, and the listener hears 1 or 0. doUpdate then either opens a market page
 * or fetches the package; DownloadService calls back getPkgData, and a result of 2 lets installPkg
 * open the file. mModel and mUpdate are shared across these steps, so doUpdate relies on the url
 * and size from the last check, and every outcome reaches the listener through setResult.
 */
package com.torvonix.android.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.torvonix.jvm.common.net.IDownLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * Checks the update server for a newer version of this package and downloads it. The update
 * description is a small INI text named update.ini beside the url given to updateCheck:
 * versionName, versionCode, size (bytes) and url (the package's, absolute or relative to that url)
 * as key=value lines. Both fetches run in DownloadService, which hands the results back to
 * getIniData and getPkgData.
 */
public class UpdateLogic {
	public static final String INI_NAME = "update.ini";
	private static final String APK_MIMETYPE = "application/vnd.android.package-archive";

	private static UpdateLogic sInstance;

	private final Context mContext;
	private IUpdate mUpdate;
	/**
	 * Replaced on every check, so a model kept from an earlier check keeps its old values.
	 */
	private UpdateModel mModel = new UpdateModel();

	private UpdateLogic(Context context) {
		mContext = context;
	}

	/**
	 * The context is only read on the first call: DownloadService passes null to get the instance
	 * that started it.
	 */
	public static synchronized UpdateLogic getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UpdateLogic(context.getApplicationContext());
		}
		return sInstance;
	}

	public UpdateModel getUpdateModel() {
		return mModel;
	}

	public void updateCheck(IUpdate update, String url, UpdateCheckInfo info) {
		mUpdate = update;
		mModel = new UpdateModel();
		update.handleUpdateStart(mModel);
		try {
			// url is joined directly to INI_NAME, so it must end with a slash. With channel "a b"
			// and debug on, the query becomes ?channel=a+b&debug=1, and a null channel is sent as
			// "null".
			String iniUrl = url + INI_NAME + "?channel=" + URLEncoder.encode(String.valueOf(info.getChannel()), "UTF-8")
					+ "&debug=" + (info.isDebug() ? 1 : 0);
			startDownload(1, iniUrl);
		} catch (IOException e) {
			setResult(-1);
		}
	}

	/** Called by DownloadService with the description's text, null when it could not be fetched. */
	public void getIniData(String text, IDownLoad down) {
		if (text == null) {
			setResult(-1);
			return;
		}
		Properties ini = new Properties();
		try {
			ini.load(new StringReader(text));
			mModel.versionName = ini.getProperty("versionName");
			mModel.versionCode = Integer.parseInt(ini.getProperty("versionCode").trim());
			mModel.size = Integer.parseInt(ini.getProperty("size").trim());
			mModel.url = ini.getProperty("url").trim();
		} catch (Exception e) {
			// IOException, a missing key (NullPointerException) or a number that is none.
			setResult(-2);
			return;
		}
		// versionName can still be null, since getProperty returns null without throwing, and a
		// url of only spaces trims to empty; both count as a bad description.
		if (mModel.versionName == null || mModel.url.length() == 0) {
			setResult(-2);
			return;
		}
		// An installed version code of 7 against a described 8 gives 1; 8 or more gives 0. If the
		// package info cannot be read, getVersionCode returns 0, so any positive described code
		// counts as newer.
		setResult(mModel.versionCode > getVersionCode() ? 1 : 0);
	}

	/**
	 * Opens marketUrl where an app can show it; otherwise downloads the package the last check
	 * described (its url resolved against url) through DownloadService.
	 */
	public void doUpdate(Activity activity, String marketUrl, String url) {
		if (activity instanceof IUpdate) {
			mUpdate = (IUpdate) activity;
		}
		if (marketUrl != null) {
			Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
			// resolveActivity returns null when nothing can open the market link, and the code
			// then falls through to the direct download.
			if (activity.getPackageManager().resolveActivity(market, 0) != null) {
				activity.startActivity(market);
				return;
			}
		}
		String pkgUrl;
		try {
			// A relative description url resolves against url: pkg.apk with a base ending in /app/
			// becomes that same folder plus pkg.apk, while an absolute url stays as it is.
			pkgUrl = new URL(new URL(url), mModel.url).toString();
		} catch (MalformedURLException e) {
			setResult(-2);
			return;
		}
		File dir = getPkgFile().getParentFile();
		// Needs mounted storage, a download folder that exists or can be made, and at least the
		// described size free. Failing any of these gives -4 before a byte is fetched.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !(dir.isDirectory() || dir.mkdirs()) || dir.getUsableSpace() < mModel.size) {
			setResult(-4);
			return;
		}
		// Progress restarts from zero, and the listener hears a start before the package fetch
		// begins.
		mModel.loaded = 0;
		mUpdate.handleUpdateStart(mModel);
		startDownload(2, pkgUrl);
	}

	/** Called by DownloadService with the package's stream, null when it could not be fetched. */
	public void getPkgData(InputStream in, IDownLoad down) {
		if (in == null) {
			setResult(-1);
			return;
		}
		File file = getPkgFile();
		mModel.loaded = 0;
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					mModel.loaded += count;
					// The listener is called after every chunk of at most 8192 bytes, on whatever
					// thread feeds this method.
					mUpdate.handleUpdateProgress(mModel);
				}
			} finally {
				// Both streams are closed whether the copy ended normally or with an exception.
				out.close();
				in.close();
			}
		} catch (IOException e) {
			// The partial file is removed, so no truncated package is left at getPkgFile's path.
			file.delete();
			setResult(-1);
			return;
		}
		// The copy must match the described size exactly: with size 1000, reading 900 or 1001
		// bytes deletes the file and gives -3.
		if (mModel.loaded != mModel.size) {
			file.delete();
			setResult(-3);
			return;
		}
		setResult(2);
	}

	/** Opens the downloaded package for install. */
	public void installPkg(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(getPkgFile()), APK_MIMETYPE);
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity, such as a service,
			// needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Where the package is downloaded: external storage, download/PACKAGE.apk. */
	File getPkgFile() {
		return new File(Environment.getExternalStorageDirectory(),
				"download/" + mContext.getPackageName() + ".apk");
	}

	private void startDownload(int type, String url) {
		Intent intent = new Intent(mContext, DownloadService.class);
		// updateCheck passes type 1 for the description and doUpdate passes type 2 for the
		// package.
		intent.putExtra("type", type);
		intent.putExtra("URL", url);
		mContext.startService(intent);
	}

	private void setResult(int result) {
		// Each path through check and download ends with one call here, which stores the code
		// before the listener reads the model.
		mModel.result = result;
		mUpdate.handleUpdateResult(mModel);
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
