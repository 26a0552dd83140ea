/*
 * Downloads recommended apps in the background, one DownloadJob per URL path, and reports progress
 * through status bar notifications and through broadcasts with action
 * com.toolbox.downloadmsg.action. Each start intent carries a RecommendInfo and may carry a
 * downloadState. STOP_MARK stops a job, an unknown URL path queues a new job, and a known one is
 * reported as already downloading. Jobs report back through mDownloadJobListener, which draws the
 * ongoing notification, then on finish shows the result, remembers the notification id and removes
 * the job. The service stops itself when no jobs remain.
 */
package com.torvonix.android.applock.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.logic.NotificationLogic;
import com.torvonix.android.applock.logic.RecommendLogic;
import com.torvonix.android.applock.model.RecommendInfo;
import com.torvonix.android.applock.ui.recommend.DownloadCtrlActivity;
import com.torvonix.android.applock.utils.download.DownloadJob;
import com.torvonix.android.applock.utils.download.DownloadJobListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 后台服务，执行单位APP下载和通知。
 */
public class DownloadService extends Service {

    /**
     * Status codes placed under DOWNLOAD_MSG in each broadcast.
     */
    public static final int ADD2_DOWNLOADLIST_MSG_CODE = 1;
    public static final int DOWNLOADING_MSG_CODE = 2;
    public static final int DOWNLOAD_FAIL_MSG_CODE = 3;
    public static final int DOWNLOAD_SUCCESS_MSG_CODE = 4;

    /**
     * Values passed in the downloadState intent extra and compared with a job's state.
     */
    public static final int FAIL_MARK = 0; //下载失败标识
    public static final int DOWNLOADING_MARK = 1; //正在下载
    public static final int SUCCESS_MARK = 2; //下载成功标识
    public static final int STOP_MARK = 3; //主动停止下载标识

    public static final String DOWNLOAD_MSG = "downloadMsg";
    public static final String DOWNLOAD_JOB_NAME = "job_name";
    public static final String DOWNLOAD_JOB_PROGRESS = "job_progress";

    private static final int DOWNLOAD_ICON = R.drawable.recommend_icon_download;

    //下载任务Map
    private Map<String, DownloadJob> mJobMap = new HashMap<String, DownloadJob>();
    /**
     * Static counter: each queued job takes the current value and it is then incremented, so jobs
     * get 667668, 667669 and so on, continuing across service instances in one process.
     */
    private static int mNotificationId = 667668; //Recommend_NotificationId
    /**
     * Static map from URL path to notification id that outlives the service, so a repeated
     * download of the same URL can reuse its earlier notification.
     */
    private static Map<String, Integer> mNotifyMap = new HashMap<String, Integer>();
    private NotificationManager mNotificationManager;
    private NotificationLogic mNotifyLogic;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyLogic = LogicFactory.getNotificationLogic(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        RecommendInfo aInfo = null;
        int downloadState = -1;

        // The intent can be null when the system restarts the service, and then neither queuing
        // nor reporting happens.
        if (intent != null) {
            aInfo = (RecommendInfo) intent.getSerializableExtra("recommendInfo");
            downloadState = intent.getIntExtra("downloadState", -1);
        }

        if (STOP_MARK == downloadState) {
            //如果来自下载通知栏的主动暂停下载事件
            int notifyId = intent.getIntExtra("appNotifyId", -1);
            // Listeners are told the download failed before the job is stopped; the job's own end
            // callback then handles the notification.
            sendDownLoadMsg(DOWNLOAD_FAIL_MSG_CODE, aInfo.getName());
            stopDownloadTask(aInfo.getUrl(), notifyId);

        } else if (aInfo != null && mJobMap.get(Uri.parse(aInfo.getUrl()).getPath()) == null) {
            //如果不在下载队列里，添加到下载队列
            addToDownloadQueue(aInfo);

        } else if (aInfo != null) {
            //如果在下载队列里，返回添加App已在下载队列消息
            sendDownLoadMsg(DOWNLOADING_MSG_CODE, aInfo.getName());
        }
    }

    /**
     * 添加待下载App
     */
    public void addToDownloadQueue(RecommendInfo recommendInfo) {
        // Rejects names that would resolve outside the download folder, such as "../x.apk", and
        // reports them as failed without starting a job.
        if (!isInDownloadDir(recommendInfo.getName())) {
            sendDownLoadMsg(DOWNLOAD_FAIL_MSG_CODE, recommendInfo.getName());
            return;
        }
        DownloadJob downloadJob = new DownloadJob(this, recommendInfo, RecommendLogic.DOWNLOAD_DIR, mNotificationId);
        downloadJob.setListener(mDownloadJobListener);
        downloadJob.start();
        // Jobs are keyed by the URL's path alone, so two URLs that differ only in host or query
        // count as the same download.
        mJobMap.put(Uri.parse(recommendInfo.getUrl()).getPath(), downloadJob);
        sendDownLoadMsg(ADD2_DOWNLOADLIST_MSG_CODE, recommendInfo.getName());
        // Increment after use, so the job just created keeps the id it was given.
        mNotificationId++;
    }

    /**
     * 下载监听器
     */
    private DownloadJobListener mDownloadJobListener = new DownloadJobListener() {

        @Override
        public void downloadStart(DownloadJob job) {
            // 初始化通知显示
            Integer notifyId = mNotifyMap.get(Uri.parse(job.getRecomInfo().getUrl()).getPath());
            if (notifyId != null) {
                job.setNotifyId(notifyId);
            }

            // 重置通知栏下载界面
            initOngoingNotify(job);
            sendOngoingNotification(job);
        }

		@Override
		public void downloadProceed(DownloadJob job) {
			// 发送下载进度
			sendOngoingNotification(job);
			sendDownLoadMsg(DOWNLOADING_MSG_CODE, 
					job.getRecomInfo().getName(), job.getProgress());
		}
		
        @Override
        public void downloadEnd(DownloadJob job) {
            // 发送下载结果
            sendCompletedNotification(job);

            // 缓存近50条的通知Id
            if (SUCCESS_MARK == job.getDownloadState() || STOP_MARK == job.getDownloadState()) {
                // The cache is cleared in full, not trimmed: when it already holds 51 entries, the
                // next finish empties it and then stores just that one id.
                if (50 < mNotifyMap.size()) {
                    mNotifyMap.clear();
                }
                mNotifyMap.put(Uri.parse(job.getRecomInfo().getUrl()).getPath(), job.getNotifyId());
            }

            // 移除任务队列
            mJobMap.remove(Uri.parse(job.getRecomInfo().getUrl()).getPath());

            // 在队列为空时，终止该Service
            if (mJobMap.isEmpty()) {
                stopSelf();
            }
        }
    };

  
    private void initOngoingNotify(DownloadJob job) {
        Intent statusIntent = new Intent(this, DownloadCtrlActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        statusIntent.putExtra("recommendInfo", job.getRecomInfo());
        statusIntent.putExtra("appNotifyId", job.getNotifyId());
        // The notification id doubles as request code so each job has its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras when the id is reused.
        PendingIntent downloadIntent = PendingIntent.getActivity(this, job.getNotifyId(), statusIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        job.getNotification().icon = DOWNLOAD_ICON;
        job.getNotification().contentIntent = downloadIntent;
        // Ongoing flag keeps the progress notification from being swiped away while the job runs.
        job.getNotification().flags = Notification.FLAG_ONGOING_EVENT;

        job.getRemoteView().setImageViewResource(R.id.icon, DOWNLOAD_ICON);
        job.getRemoteView().setTextViewText(R.id.title, getNameNoSuf(job.getRecomInfo().getName()));
    }

    private void sendOngoingNotification(DownloadJob job) {
        // Max is 100, so getProgress is read as a percentage; 42 shows a bar at 42 and the text
        // "42%".
        job.getRemoteView().setProgressBar(R.id.proBar, 100, job.getProgress(), false);
        job.getRemoteView().setTextViewText(R.id.proText, job.getProgress() + "%");
        job.getNotification().contentView = job.getRemoteView();
        mNotificationManager.notify(job.getNotifyId(), job.getNotification());
    }

    /**
     * 处理下载成功通知栏事件
     */
    private void sendDownloadSuccessNotify(DownloadJob job, String name, RecommendInfo aInfo) {
        sendDownLoadMsg(DOWNLOAD_SUCCESS_MSG_CODE, aInfo.getName());
        // Builds an install view on the downloaded APK, shows it in the success notification, and
        // also opens the installer right away.
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(job.getDestDir(), aInfo.getName())),
                "application/vnd.android.package-archive");

        String tickerText = name + " " + getText(R.string.download_success);
        mNotifyLogic.showDownloadNotification(job.getNotifyId(), intent, DOWNLOAD_ICON
                , tickerText, name, getText(R.string.download_success) + "");
        startActivity(intent);
    }

    /**
     * 处理下载失败通知栏事件
     */
    private void sendDownloadFailedNotify(DownloadJob job, String name, RecommendInfo aInfo) {
        sendDownLoadMsg(DOWNLOAD_FAIL_MSG_CODE, aInfo.getName());
        // Tapping the failure notification opens DownloadCtrlActivity with FAIL_MARK, the record
        // and the notification id, so that screen can act on the failed download.
        Intent failIntent = new Intent(this, DownloadCtrlActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        failIntent.putExtra("recommendInfo", aInfo);
        failIntent.putExtra("appNotifyId", job.getNotifyId());
        failIntent.putExtra("downloadState", FAIL_MARK);

        String tickerText = name + " " + getText(R.string.download_fail);
        mNotifyLogic.showDownloadNotification(job.getNotifyId(), failIntent, DOWNLOAD_ICON
                , tickerText, name, getText(R.string.download_fail) + "");
    }

    /**
     * 处理下载的各种结果通知栏事件
     */
    private void sendCompletedNotification(DownloadJob job) {

        String name = getNameNoSuf(job.getRecomInfo().getName());
        RecommendInfo aInfo = job.getRecomInfo();
        int downloadState = job.getDownloadState();

        // 下载成功
        if (downloadState == DownloadJob.STATE_DONE) {
            sendDownloadSuccessNotify(job, name, aInfo);

            // 下载失败
        } else if (downloadState == DownloadJob.STATE_FAIL) {
            sendDownloadFailedNotify(job, name, aInfo);

            // 主动停止下载
        } else if (downloadState == DownloadJob.STATE_STOP) {
            // A stopped download removes its notification and deletes the partial file; a failed
            // delete only returns false and is not checked.
            mNotificationManager.cancel(job.getNotifyId());
            try {
                File fileToDelete = new File(job.getDestDir(), aInfo.getName());
                fileToDelete.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送广播，通知当前下载结果
     */
    private void sendDownLoadMsg(int statusCode, String name, int progress) {
        // Progress variant used while a job runs; the two-argument form below leaves the progress
        // extra out, so receivers get their own default.
        Intent msgIntent = new Intent("com.toolbox.downloadmsg.action");
        msgIntent.putExtra(DOWNLOAD_MSG, statusCode);
        msgIntent.putExtra(DOWNLOAD_JOB_NAME, name);
        msgIntent.putExtra(DOWNLOAD_JOB_PROGRESS, progress);
        sendBroadcast(msgIntent);
    }

    private void sendDownLoadMsg(int statusCode, String name) {
        Intent msgIntent = new Intent("com.toolbox.downloadmsg.action");
        msgIntent.putExtra(DOWNLOAD_MSG, statusCode);
        msgIntent.putExtra(DOWNLOAD_JOB_NAME, name);
        sendBroadcast(msgIntent);
    }

    public Map<String, DownloadJob> getJobMap() {
        return mJobMap;
    }

    public static Map<String, Integer> getNotifyMap() {
        return mNotifyMap;
    }

    /**
     * Stopping a running job goes through the job and ends in downloadEnd; when no job is running,
     * only the leftover notification is cancelled.
     */
    public void stopDownloadTask(String url, int notifyId) {
        DownloadJob job = mJobMap.get(Uri.parse(url).getPath());
        if (job != null) {
            job.stop();
        } else if (-1 != notifyId) {
            //取消未运行DownloadJob的显示
            mNotificationManager.cancel(notifyId);
        }
    }

    /**
     * Compares canonical paths so "..", "." and symbolic links are resolved first. Adding the
     * separator stops "/dl-other/x" matching "/dl", and the length check rejects a name that
     * resolves to the folder itself, such as ".".
     */
    private static boolean isInDownloadDir(String name) {
        if (name == null) {
            return false;
        }
        try {
            String dir = new File(RecommendLogic.DOWNLOAD_DIR, ".").getCanonicalPath();
            String file = new File(RecommendLogic.DOWNLOAD_DIR, name).getCanonicalPath();
            String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
            return file.startsWith(prefix) && file.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Cuts at the last dot only, so "app.v2.apk" becomes "app.v2" and a name with no dot is
     * returned unchanged.
     */
    private String getNameNoSuf(String name) {
        if (name.contains(".")) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        return name;
    }
}
