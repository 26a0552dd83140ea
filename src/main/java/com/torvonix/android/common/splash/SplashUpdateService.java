/*
 * Refreshes the splash configuration and downloads its images on an IntentService worker thread.
 * onHandleIntent picks a strategy by SplashManager's version: version 1 first needs a connected
 * network, Wi-Fi only unless the intent says otherwise, and then asks needUpdate; other versions
 * ask needUpdate alone. doUpdate updates the config and passes the local splash list to
 * SplashDownloader. For each image saved it broadcasts ACTION_SPLASH_UPDATED within this package,
 * and it prunes stale files. On success it stores LastUpdateTime and, for versions above 1,
 * schedules the next update.
 */
package com.torvonix.android.common.splash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.torvonix.android.common.utils.ChannelUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashUpdateService extends IntentService {
    public static final String ACTION_SPLASH_UPDATED = "com.torvonix.android.action.ACTION_SPLASH_UPDATED";
    public static final String EXTRA_IMAGE_PATH = "ImagePath";
    public static final String EXTRA_IMAGE_URL = "ImageUrl";
    public static final String EXTRA_SID = "Sid";
    public static final String EXTRA_SPLASH_NAME = "SplashName";

    @Deprecated
    public static final String EXTRA_ONLY_IN_WIFI = "OnlyInWifi";

    /**
     * Static, so it is shared by service instances in the process; it is set for the length of
     * onHandleIntent and checked at its start.
     */
    private static boolean sIsRunning = false;

    public SplashUpdateService() {
        super("SplashUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 防止重复操作
        if (sIsRunning) {
            return;
        }
        sIsRunning = true;

        SplashManager manager = SplashManager.getInstance();
        int version = manager.getStrategyVersion(this);
        if (version == 1) {
            // The extra defaults to true, so without it version 1 updates only over Wi-Fi.
            boolean onlyInWifi = intent.getBooleanExtra(EXTRA_ONLY_IN_WIFI, true);
            if (canUpdate(onlyInWifi)) {
                doUpdate();
            }
        } else {
            if (manager.needUpdate(this)) {
                doUpdate();
            }
        }

        sIsRunning = false;
    }

    private boolean canUpdate(boolean onlyInWifi) {
        ConnectivityManager cm = (ConnectivityManager)  getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        boolean available = active != null && active.isConnected();
        if (onlyInWifi) {
            available = available && active.getType() == ConnectivityManager.TYPE_WIFI;
        }
        if (available) {
            if (!SplashManager.getInstance().needUpdate(this)) {
                available = false;
            }
        }

        return available;
    }

    private void doUpdate() {
        SplashConfig config = SplashManager.getInstance().getConfig();
        int result = config.update(this);
        // Only a config.update result of 0 goes on; any other result skips downloading and leaves
        // LastUpdateTime unchanged.
        if (result == 0) {
            List<SplashConfig.Splash> splashes = config.getLocal();
            // With no local splashes there is nothing to fetch, so the update counts as successful
            // at once.
            if (splashes.isEmpty()) {
                onUpdateSuccess();

            } else {
                final File location = SplashManager.getInstance().getSplashSaveLocation();
                downloadSplash(splashes, location);
                clearOldSplash(splashes, location);
            }
        }
    }

    private void downloadSplash(List<SplashConfig.Splash> splashes, File location) {
        List<SplashDownloader.ImageInfo> images = new ArrayList<SplashDownloader.ImageInfo>(splashes.size());
        for (SplashConfig.Splash s : splashes) {
            SplashDownloader.ImageInfo info = new SplashDownloader.ImageInfo();
            // Files are saved as the splash name plus "_splash", so "home" becomes "home_splash";
            // getSplashName reverses this when broadcasting.
            info.name = getImageFileName(s.name);
            info.md5 = s.image.md5;
            info.url = s.image.url;
            images.add(info);
        }

        performDownload(images, location);
    }

    private void performDownload(List<SplashDownloader.ImageInfo> images, File location) {
        final SplashDownloader downloader = new SplashDownloader(this, images, location);
        downloader.download(new SplashDownloader.DownloadListener() {
            @Override
            public void onEachFinished(int result, SplashDownloader.ImageInfo image, File file) {
                if (result == 0) {
                    Context context = SplashUpdateService.this;
                    Intent intent = new Intent(ACTION_SPLASH_UPDATED);
                    // setPackage limits delivery to components in this app's package.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(EXTRA_SID, ChannelUtils.getSID(context));
                    intent.putExtra(EXTRA_SPLASH_NAME, getSplashName(image.name));
                    intent.putExtra(EXTRA_IMAGE_PATH, file.getAbsolutePath());
                    intent.putExtra(EXTRA_IMAGE_URL, image.url);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onAllFinished(int result) {
                if (result == 0) {
                    onUpdateSuccess();
                } else {
                    // A failed download leaves LastUpdateTime unchanged, and no next update is
                    // scheduled from here.
                    Log.i("SplashUpdateService", "Update splash failed");
                }
            }
        });
    }

    /**
     * 清除旧的启动图片.
     *
     */
    private void clearOldSplash(List<SplashConfig.Splash> splashes, File location) {
        String[] files = location.list();
        // Pruning happens only when the folder holds more than five entries; at five or fewer,
        // stale files stay.
        if (splashes == null || files == null || files.length <= 5) {
            return;
        }
        List<String> imageNames = new ArrayList<String>(splashes.size());
        for (SplashConfig.Splash s : splashes) {
            imageNames.add(getImageFileName(s.name));
        }

        SharedPreferences pref = getSharedPreferences("splash_hash", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        for (String file : files) {
            // Any entry whose name is not a current splash's image file is deleted. The
            // splash_hash preference key with the same name is removed along with it.
            if (!imageNames.contains(file)) {
                File f = new File(location, file);
                f.delete();
                editor.remove(file);
            }
        }
        editor.commit();
    }

    private String getImageFileName(String splashName) {
        return splashName + "_splash";
    }

    private String getSplashName(String imageFileName) {
        int endIndex = imageFileName.lastIndexOf("_");
        // Cuts at the last underscore, so "home_splash" gives "home" and "a_b_splash" gives "a_b".
        return imageFileName.substring(0, endIndex);
    }

    private void onUpdateSuccess() {
        Log.i(getPackageName(), "Update splash succeed");

        SplashManager manager = SplashManager.getInstance();
        SharedPreferences pref = manager.getPreference(this);
        pref.edit().putLong("LastUpdateTime",
                System.currentTimeMillis()).commit();
        if (manager.getStrategyVersion(this) > 1) {
            manager.scheduleUpdate(this);
        }
    }
}
