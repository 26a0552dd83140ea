/*
 * Loads bitmaps by URL through three tiers: a caller-supplied map of soft references, a directory
 * on external storage, then the network. loadBitmap checks memory, then storage, and otherwise
 * starts a background thread; the method returns null and the downloaded bitmap reaches the
 * callback through a Handler on the calling thread. Each network result is written to storage,
 * where the directory is wiped when the day changes and trimmed oldest-first when it grows large
 * or the card runs low. Reading a stored file refreshes its timestamp, so trimming removes the
 * least recently used files first. The static loadIcon overloads form a separate path that uses
 * AsyncTask and a cache directory given by the caller.
 */
package com.torvonix.android.applock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.SDCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class ImageLoaderHelper {

	private static final String TAG = "ImageLoaderHelper";
	/**
	 * Shared with the caller through the constructor and keyed by the full URL. An entry whose
	 * bitmap the garbage collector reclaimed stays in the map with an empty reference.
	 */
	private HashMap<String, SoftReference<Bitmap>> mImageCache = null;

	/**
	 * Resolved under external storage by SDCardUtils.getPath. Files inside are named only by the
	 * last path segment of the URL.
	 */
	private static final String CACHE_DIR = "/.zdbox/imageCache/";

	/**
	 * Holds the day number of the last storage write, which decides when the whole directory is
	 * wiped.
	 */
	private ConfigManager mConfigManager;
	/**
	 * Called on the Handler's thread with the ImageView passed to loadBitmap and the decoded
	 * bitmap.
	 */
	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	public ImageLoaderHelper(HashMap<String, SoftReference<Bitmap>> cache, Context context) {
		mImageCache = cache;
		mConfigManager = ConfigManager.getInstance(context);
	}

	/**
	 * Returns the bitmap at once on a memory or storage hit and null otherwise; in that case the
	 * network result arrives later through imageCallBack.
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageUrl,
			final ImageCallBack imageCallBack) {

		Bitmap bitmap = null;
		// If the key exists but its reference was cleared, storage is skipped and the code falls
		// through to the network fetch.
		if (mImageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> reference = mImageCache.get(imageUrl);
			bitmap = reference.get();
			if (bitmap != null) {
				Log.i(TAG, "loadBitmap <- Cache");
				return bitmap;
			}
		} else {
			bitmap = getBitmapFromSD(imageUrl);
			if (bitmap != null) {
				Log.i(TAG, "loadBitmap <- SD");
				// Promotes a storage hit to memory so the next call for this URL is served from
				// the map.
				mImageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				return bitmap;
			}
		}

		// Built without a Looper argument, so it binds to the calling thread's Looper. Callers
		// must be on a thread that has one, such as the main thread, and the callback runs there.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				imageCallBack.imageLoad(imageView, (Bitmap) msg.obj);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = ToolBoxUtils.getStreamFromURL(imageUrl);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					if (bitmap != null) {
						// The callback fires only when decoding succeeds; on a failed fetch the
						// caller keeps the null returned earlier.
						handler.sendMessage(handler.obtainMessage(0, bitmap));
					}
					mImageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					// Runs on the worker thread after the message is posted, so JPEG compression
					// does not delay the callback.
					saveBitmap2SD(bitmap, imageUrl);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "loadBitmap <- err");				}
			}
		}).start();
		return null;
	}

	private void saveBitmap2SD(Bitmap bitmap, String imageUrl) {
		if (bitmap != null && SDCardUtils.exist()) {
			// the whole cache directory is cleared once per day
			long now = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
			// Compared with the current number of whole days since the epoch; for example,
			// 90,000,000 ms gives day 1, and any difference clears the directory before the write.
			long lastday = mConfigManager.getLastStoreTime();
			if (now != lastday) {
				mConfigManager.setLastStoreTime(now);
				String path = SDCardUtils.getPath(CACHE_DIR);
				com.torvonix.android.common.FileUtils.delete(path);
			}
			// Runs before every save, so the size and free-space check happens each time a file is
			// about to be added.
			removePartialCache(SDCardUtils.getPath(CACHE_DIR), 0.4);
			try {
				String path = SDCardUtils.getPath(CACHE_DIR);
				SDCardUtils.makeSureDirExist(path);
				// Two URLs that end in the same segment map to one file, and the later save
				// overwrites the earlier one.
				path = path.concat(imageUrl.substring(imageUrl.lastIndexOf("/") + 1));

				File file = new File(path);
				file.createNewFile();
				OutputStream os = new FileOutputStream(file);
				// Always stored as JPEG at quality 100 whatever the source format, so any
				// transparency is lost.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the file by the last URL segment only, matching how saveBitmap2SD names files.
	 */
	private Bitmap getBitmapFromSD(String imageUrl) {
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		String filePath = SDCardUtils.getPath(CACHE_DIR).concat(fileName);
		Bitmap bitmap = null;
		if (com.torvonix.android.common.FileUtils.isExist(filePath)) {
			// Touching the file moves it to the back of the oldest-first order that
			// removePartialCache deletes from.
			updateFileTime(filePath);
			bitmap = BitmapFactory.decodeFile(filePath);
		}
		return bitmap;
	}

	private int freeSpaceOnSD() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The block product is computed in double so it cannot overflow as an int multiplication.
		double freeBytes = (double) statFs.getAvailableBlocks() * statFs.getBlockSize();
		return (int) freeBytes;
	}

	/**
	 * Sizes are compared in KB. It trims when the directory exceeds 2048 KB or free space falls
	 * below 2048 KB. It deletes ratio × count + 1 files taken from the front of the oldest-first
	 * order, e.g. 10 files at 0.4 → 5.
	 */
	private void removePartialCache(String dirPath, Double ratio) {

		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		int dirSize = 0;
		for (File file : files) {
			dirSize += file.length();
		}
		int freeSpace = freeSpaceOnSD();
		Log.i("test", "dirSize:" + dirSize / 1024 + " free:" + freeSpace / 1024);
		// For example, dirSize 3,000,000 bytes is about 2929 KB, so the first test holds and
		// trimming starts whatever the free space is.
		if ((2 * 1024) < (dirSize / 1024) || (2 * 1024) > (freeSpace / 1024)) {
			int removeCount = (int) (ratio * files.length + 1);
			// An ascending sort by modification time puts the files written or read longest ago at
			// the front.
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < removeCount; i++) {
				files[i].delete();
			}
		}
	}

	private void updateFileTime(String filePath) {
		File cacheFile = new File(SDCardUtils.getPath(CACHE_DIR));
		File file = new File(filePath);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
		// The cache directory is stamped with the same time as the file that was read.
		cacheFile.setLastModified(newModifiedTime);
	}

	// orders files by last modification time, oldest first
	class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File file1, File file2) {
			long value = file1.lastModified() - file2.lastModified();
			// Returns the sign of the long difference instead of casting it to int, which could
			// flip the sign for large gaps.
			return value > 0 ? 1 : (value < 0 ? -1 : 0);
		}
	}
	
	private static Bitmap getScaleSizeBitmap(Bitmap bitmap, float scaleSize) {
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		// Both axes use the height ratio, so the aspect ratio is kept; for example, 300×200 with
		// scaleSize 100 gives scale 0.5 and a 150×100 result.
		float scale = scaleSize / srcHeight;
		Matrix m = new Matrix();
		m.postScale(scale, scale);

		return Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, m, true);
	}

	public static void loadIcon(final String url, final String cacheFilePath,
			final ImageView img, final TextView loadingText, final float scaleSize) {

		// The cache file is the URL's file name with extension appended to cacheFilePath, so
		// cacheFilePath must end with a separator.
		final String path = cacheFilePath + com.torvonix.android.common.FileUtils.getFileNameWithExt(url);
		boolean isExist = com.torvonix.android.common.FileUtils.isExist(path);
		if (isExist) {
			Bitmap bm = BitmapUtils.getBitmapFromPath(path);
			// A scaleSize of 0 keeps the decoded size.
			if (scaleSize != 0.0f) {
				bm = getScaleSizeBitmap(bm, scaleSize);
			}
			loadingText.setVisibility(View.GONE);
			img.setImageBitmap(bm);
			img.setBackgroundDrawable(null);
		} else {
			// The download runs in doInBackground, and the views are changed only in onPostExecute
			// on the main thread.
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					return BitmapUtils.load(url);
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (result != null) {
						if (scaleSize != 0.0f) {
							result = getScaleSizeBitmap(result, scaleSize);
						}
						loadingText.setVisibility(View.GONE);
						img.setBackgroundDrawable(null);
						img.setImageBitmap(result);
						// The scaled bitmap is saved, so a later disk load already has height
						// scaleSize and rescaling it gives scale 1.
						BitmapUtils.saveIconImg(result, path, cacheFilePath);
					}
				}
			}.execute();
		}
	}

	public static void loadIcon(final String url, final String cacheFilePath,
			final ImageView icon) {
		final String path = cacheFilePath + com.torvonix.android.common.FileUtils.getFileNameWithExt(url);
		boolean isExist = com.torvonix.android.common.FileUtils.isExist(path);
		// A file that exists but fails to decode falls through to a new download.
		if (isExist) {
			Bitmap bm = BitmapUtils.getBitmapFromPath(path);
			if (bm != null) {
				icon.setImageBitmap(bm);
				return;
			}
		}

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return BitmapUtils.load(url);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					icon.setImageBitmap(result);
					BitmapUtils.saveIconImg(result, path, cacheFilePath);
				}
			}
		}.execute();
	}

	public static void loadIcon(final String url, final String cacheFilePath,
			final ImageView icon, final int position) {
		final String path = cacheFilePath + com.torvonix.android.common.FileUtils.getFileNameWithExt(url);
		boolean isExist = com.torvonix.android.common.FileUtils.isExist(path);
		if (isExist) {
			Bitmap bm = BitmapUtils.getBitmapFromPath(path);
			if (bm != null) {
			    // The tag holds the list position the view currently shows. A recycled view
			    // carries a new tag, so a result for an older position is not drawn into it.
			    Integer tag = (Integer) icon.getTag();
			    if (tag == position) {
			        icon.setImageBitmap(bm);
            }
				return;
			}
		}

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return BitmapUtils.load(url);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
	                Integer tag = (Integer) icon.getTag();
	                if (tag == position) {
	                    icon.setImageBitmap(result);
	                }
					// The file is cached even when the view has moved on, so the next bind for
					// this URL is served from disk.
					BitmapUtils.saveIconImg(result, path, cacheFilePath);
				}
			}
		}.execute();
	}
	
	public static void loadIcon(final String url, final String cacheFilePath, final ImageView icon, final int width, final int height) {
		final String path = cacheFilePath +  com.torvonix.android.common.FileUtils.getFileNameWithExt(url);
		boolean isExist = com.torvonix.android.common.FileUtils.isExist(path);
		if (isExist) {
			Bitmap bm = BitmapUtils.getBitmapFromPath(path);
			// Resizing is applied after reading, so a file saved at another size is still shown at
			// width×height.
			bm = BitmapUtils.getBitmapBySpecificSize(bm, width, height);
			if (bm != null) {
			    icon.setImageBitmap(bm);
			    return;
			}
		}

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return BitmapUtils.load(url);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
				    Bitmap bitmapBySpecificSize = BitmapUtils.getBitmapBySpecificSize(result, width, height);
					icon.setImageBitmap(bitmapBySpecificSize);
					// The resized bitmap is stored rather than the original download, so the disk
					// copy already matches width×height.
					BitmapUtils.saveIconImg(bitmapBySpecificSize, path, cacheFilePath);
				}
			}
		}.execute();
	}
}
