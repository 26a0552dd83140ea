/*
 * Watches which app is in front and opens the password screen when a locked package comes up; it
 * also keeps the lock switch, the password and the locked-app lists. startMonitor starts a thread
 * that reads ActivityManager lines from logcat and, after a two-second warm-up, a one-second
 * Timer; both ask getRunningTasks for the top task and check its package with the DAO. runningApp
 * is the shared record of packages already let in: a switch to another package or to home clears
 * it, so the lock asks again. In screen mode, needPwForScreen holds prompts back until
 * resetLockWhenScreenUnlock re-arms it.
 */
package com.torvonix.android.applock.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.LockInfo;
import com.torvonix.android.applock.model.ToolBoxPackageHolder;
import com.torvonix.android.applock.receiver.ScreenLockReceiver;
import com.torvonix.android.applock.service.ServiceManager;
import com.torvonix.android.applock.ui.PasswordSettingDialogActivity;
import com.torvonix.android.applock.utils.AppLockLabelComparator;
import com.torvonix.android.applock.utils.FileUtils;
import com.torvonix.android.applock.utils.PasswordUtils;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.common.IntentUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLockLogic {

    public static final String PACKAGE_INSTALLER_NAME = "com.android.packageinstaller";
    public static final String PACKAGE_MMS_NAME = "com.android.mms";
    public static final String PACKAGE_CONTACTS_NAME = "com.android.contacts";
    private static final String PACKAGE_UNINSTALLER_ACTIVITYNAME = "com.android.packageinstaller.UninstallerActivity";

    private static final String ACTION_APPLOCK_CHANGED = "android.intent.action.APPLOCK_CHANGED";

    /**
     * In screen mode, prompts are shown only while this is true. startMonitor and
     * resetLockWhenScreenUnlock set it and setRunnigApp clears it; it is static and volatile
     * because the static setRunnigApp, the logcat thread and the timer thread all touch it.
     */
    private static volatile boolean needPwForScreen;

    /**
     * Packages that answer the home intent, filled by getHomePkgName in startMonitor. With one of
     * them in front, runningApp is cleared and the timer task cancels its timer.
     */
    private HashSet<String> homePkgName;

    public static final String TAG = "AppLockLogic";
    private final Context mContext;
    private final IAppLockDao mLockedAppDao;
    private ConfigManager mConfigManager;
    /**
     * Packages the user has already been let into; a top package found here gets no prompt. It is
     * static so the static setRunnigApp can add to it, and it is null until the first instance is
     * built.
     */
    private static List<String> runningApp = null;

    private boolean applockScreenMode;

    /**
     * elapsedRealtime of the first screen-off after the user was present;
     * resetLockWhenScreenUnlock measures the delay from it.
     */
    private long mLastScreenOffTime = 0;

    /**
     * Starts true so the first screen-off records its time.
     */
    private boolean mIsUserPresent = true;

    /**
     * Run flag shared by the logcat thread and the timer task; each ends on its next check once
     * stopMonitor sets it false.
     */
    private static volatile boolean work = false;
    /**
     * The running logcat process; stopMonitor destroys it, which ends the stream the reader thread
     * is reading.
     */
    private Process currentProcess;

    private Timer timer;

    private ActivityManager mActivityManager;

    /**
     * Used only when logcat gave no new line: the loop sleeps this long before it polls the top
     * task directly.
     */
    private static final long CHECK_PERIOD = 512; // 探测间隔,ms

    /**
     * Package names already sorted into a list by getPackage, used to drop repeats; getAllPackage
     * clears it at the start of each pass.
     */
    private HashSet<String> appListHash = new HashSet<String>();

    private static final String COMMON_LIST_NAME = "applock_common_app.txt";

    private String lastPackageName = "";

    protected AppLockLogic(Context context) {
        mContext = context;
        mLockedAppDao = DaoFactory.getAppLockDao(context);
        mConfigManager = ConfigManager.getInstance(context);
        // The timer, logcat and UI threads all read and change it.
        runningApp = new CopyOnWriteArrayList<String>();
    }

    public boolean isAppLockOpen() {
        return mConfigManager.isApplockEnable();
    }

    /**
     * Saves the switch, then starts or stops the service and broadcasts through updateServiceStat;
     * unlike setAppLockStatNeedVerify it asks for no password.
     */
    public void setAppLockStat(boolean stat) {
        mConfigManager.setApplockSetting(stat);
        updateServiceStat(stat);
    }

    /**
     * Checks only the password kind that is the current style: a number counts as set unless it is
     * -1, a pattern unless it is empty.
     */
    public boolean hasPassword() {
        if (mConfigManager.getApplockPasswordStyle() == ConfigManager.APPLOCK_STYLE_NUMBER) {
            return mConfigManager.getApplockPassword() != -1;
        } else {
            return !mConfigManager.getApplockPasswordPattern().equals("");
        }
    }

    /**
     * Compares with the stored number only; a pattern password is not checked here.
     */
    public boolean checkNumberPassword(int password) {
        int pw = mConfigManager.getApplockPassword();
        return password == pw;
    }


    /**
     * Also switches the style to number, so hasPassword then looks only at the number.
     */
    public void setNumberPassword(int password) {
        mConfigManager.setApplockPassword(password);
        mConfigManager.setApplockPasswordStyle(ConfigManager.APPLOCK_STYLE_NUMBER);
    }

    /**
     * Sorts candidate apps into the two out-lists by lock state, appending without clearing them.
     * Candidates are the launcher activities' packages, then PACKAGE_MMS_NAME and
     * PACKAGE_CONTACTS_NAME when ToolBoxUtils reports them available, then the installer.
     * appListHash keeps each package once: a package with two launcher activities gets a LockInfo
     * for the first and the second is skipped.
     */
    public void getPackage(List<LockInfo> lockedPkg, List<LockInfo> unlockedPkg) {
        // getAllPackage also clears appListHash, so the duplicate check below starts empty on each
        // call.
        List<ResolveInfo> allList = getAllPackage();

        List<String> packageNames = new ArrayList<String>();
        for (ResolveInfo item : allList) {
            packageNames.add(item.activityInfo.packageName);
        }

        if (ToolBoxUtils.isPackageAvaiable(mContext, PACKAGE_MMS_NAME)) {
            packageNames.add(PACKAGE_MMS_NAME);
        }

        if (ToolBoxUtils.isPackageAvaiable(mContext, PACKAGE_CONTACTS_NAME)) {
            packageNames.add(PACKAGE_CONTACTS_NAME);
        }

        // The installer is added with no availability check, so it can always be listed and
        // locked; appLockPackageCheck still never prompts for it, and only the uninstall activity
        // check can.
        packageNames.add(PACKAGE_INSTALLER_NAME);

        for (String packageName : packageNames) {
            if (!appListHash.contains(packageName)) {
                final LockInfo holder = new LockInfo();
                holder.getPackage().setPackageName(packageName);
                appListHash.add(packageName);
                getLockAndUnlockPackage(holder, unlockedPkg, lockedPkg);
            }
        }
    }

    /**
     * Sets the lock and disguise flags from the DAO and appends the holder to exactly one list;
     * disguise can be true only for a locked app.
     */
    public void getLockAndUnlockPackage(LockInfo holder, List<LockInfo> unlockedPkg, List<LockInfo> lockedPkg) {
        if (mLockedAppDao.isAppLocked(holder.getPackage().getPackageName())) {
            holder.setLock(true);

            if (mLockedAppDao.isDisguised(holder.getPackage().getPackageName())) {
                holder.setDisguise(true);
            } else {
                holder.setDisguise(false);
            }

            lockedPkg.add(holder);
        } else {
            holder.setLock(false);
            holder.setDisguise(false);
            unlockedPkg.add(holder);
        }
    }

    private List<ResolveInfo> getAllPackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        appListHash.clear();
        return mContext.getPackageManager().queryIntentActivities(intent, 0);
    }

    // true的话请刷新list
    public boolean ensureDatabase() {
        boolean hasMissedApp = false;
        Set<LockInfo> list = mLockedAppDao.getLockedAppList();
        ArrayList<LockInfo> missedApp = new ArrayList<LockInfo>();

        // A package the PackageManager no longer finds throws NameNotFoundException and is
        // collected; the collected entries are unlocked in a second loop, after the loop over the
        // DAO's set has finished.
        for (LockInfo item : list) {
            try {
                mContext.getPackageManager().getPackageInfo(item.getPackage().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                missedApp.add(item);
            }
        }

        for (LockInfo item : missedApp) {
            mLockedAppDao.setLocked(item, false);
            hasMissedApp = true;
        }

        return hasMissedApp;
    }

    public Set<LockInfo> getLockedAppList() {
        return mLockedAppDao.getLockedAppList();
    }

    /**
     * Resets state for a new session: needPwForScreen is true so the first locked app prompts,
     * runningApp holds only this app's own package, and home packages and screen mode are read
     * again.
     */
    public void startMonitor() {
        work = true;
        needPwForScreen = true;
        runningApp.clear();
        getHomePkgName();
        applockScreenMode = mConfigManager.isApplockScreenMode();

        mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        runningApp.add(mContext.getPackageName());

        new Thread() {
            @Override
            public void run() {
                try {
                    // Only ActivityManager lines at info level pass; every other tag is silenced.
                    // Any exception here or in the loops ends the thread through the catch below,
                    // which still destroys the process.
                    currentProcess = new ProcessBuilder("logcat", "ActivityManager:I *:S").start();

                    if (currentProcess == null)
                        return;

                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            currentProcess.getInputStream()), 256);
                    String line = null;
                    // 跳过前2秒的日志
                    long startTime = System.currentTimeMillis();
                    // The time is checked only after readLine returns, so with a quiet log this
                    // can run past two seconds; the last line read stays in line and the main loop
                    // handles it first.
                    while (work) {
                        line = br.readLine();
                        if ((System.currentTimeMillis() - startTime) > 2000) {
                            break;
                        }
                    }
                    // From here the timer polls once a second alongside this log loop.
                    startTimer();

                    // 采集循环开始
                    while (work) {
                        // In screen mode with no password due, lines are read and dropped without
                        // any check.
                        if (applockScreenMode && !needPwForScreen) {
                            line = br.readLine();
                            continue;
                        }

                        // readLine gives null only at end of stream; the loop then sleeps and,
                        // with the screen on, polls the top task itself.
                        if (line == null) {
                            try {
                                Thread.sleep(CHECK_PERIOD);
                            } catch (InterruptedException e) {
                            }
                            boolean screenOn = ScreenLockReceiver.isScreenOn();
                            if (screenOn) {
                                checkCrtActivityNoLog();
                            }
                        } else if (line.contains("Starting")
                                || line.contains("Displayed")) {
                            checkCrtActivity(line);
                        }
                        line = br.readLine();
                    }
                    currentProcess.destroy();
                } catch (Exception ex) {
                } finally {
                    if (currentProcess != null)
                        currentProcess.destroy();
                }
            }
        }.start();
    }

    private void getHomePkgName() {
        List<ResolveInfo> info = mContext.getPackageManager().queryIntentActivities(IntentUtils.getHomeIntent(), 0);
        homePkgName = new HashSet<String>();
        for (ResolveInfo item : info) {
            homePkgName.add(item.activityInfo.packageName);
        }
    }

    private boolean isZdboxApplockActivity(String activityName) {
        if (activityName.equals("com.torvonix.android.toolbox.ui.applock.ApplockPatternActivity")
                || activityName.equals("com.torvonix.android.toolbox.ui.applock.AppLockPasswordActivity")) {
            return true;
        }

        return false;
    }

    /**
     * Takes the task just under the top, index 1, and marks its package let in through
     * setRunnigApp, which also clears needPwForScreen.
     */
    private void recordSecondRunningTaskInfo(List<ActivityManager.RunningTaskInfo> infoList) {
        ActivityManager.RunningTaskInfo secondAppinfo = infoList.get(1);

        if (secondAppinfo != null) {
            String secondAppPkgName = secondAppinfo.topActivity.getPackageName();
            if (!runningApp.contains(secondAppPkgName)) {
                setRunnigApp(secondAppPkgName);
            }
        }
    }

    /**
     * Acts only when the log line names the package of the current top task, so lines about other
     * apps are ignored, and returns at once for lines naming this app. A package not in runningApp
     * first clears the list, so only the app now in front can count as let in, then prompts if
     * locked.
     */
    private void checkCrtActivity(String crtlog) {
        if (crtlog.contains(mContext.getPackageName())) {
            return;
        }

        List<ActivityManager.RunningTaskInfo> infoList = mActivityManager
                .getRunningTasks(2);
        if (infoList != null) {
            ActivityManager.RunningTaskInfo info = infoList.get(0);
            String nowApp = info.topActivity.getPackageName();
            String activityName = info.topActivity.getClassName();

            if (crtlog.contains(nowApp)) {
                if (isZdboxApplockActivity(activityName)) {
                    recordSecondRunningTaskInfo(infoList);
                    return;
                }

                if (!runningApp.contains(nowApp)) {
                    runningApp.clear();

                    if (appLockPackageCheck(nowApp)) {
                        PasswordUtils.startPasswordActivity(mContext,
                                PasswordUtils.APPLOCK_INTENT_PROTECT,
                                nowApp,
                                mLockedAppDao.getCurrentLockedApp().isDisguise(),
                                mLockedAppDao.getCurrentLockedApp().getPackage().getLabel());
                        // startTimer creates a timer only when none exists, as after the timer
                        // task cancelled itself on the home screen.
                        startTimer();
                    }
                }
            }
        }
    }

    /**
     * The same top-task check as checkCrtActivity without a log line to match, run when logcat has
     * no output. Unlike the timer it does not check the uninstall activity, and a home package in
     * front also clears runningApp.
     */
    private void checkCrtActivityNoLog() {
        List<ActivityManager.RunningTaskInfo> infoList = mActivityManager
                .getRunningTasks(2);

        if (infoList != null) {
            ActivityManager.RunningTaskInfo info = infoList.get(0);
            String packageName = info.topActivity.getPackageName();
            String activityName = info.topActivity.getClassName();

            if (packageName.contains(mContext.getPackageName())) {
                return;
            }

            // 如果启动的app和前一个app相同,那么直接return
            if (lastPackageName.equals(packageName)) {
                return;
            }

            // if ZdSafeBox's Activity
            if (isZdboxApplockActivity(activityName)) {
                recordSecondRunningTaskInfo(infoList);
                return;
            }

            if (!runningApp.contains(packageName)) {
                runningApp.clear(); // must sure once one app

                if (appLockPackageCheck(packageName)) {
                    PasswordUtils.startPasswordActivity(mContext,
                            PasswordUtils.APPLOCK_INTENT_PROTECT,
                            packageName,
                            mLockedAppDao.getCurrentLockedApp().isDisguise(),
                            mLockedAppDao.getCurrentLockedApp().getPackage().getLabel());
                }
            }

            if (homePkgName.contains(packageName)) {
                runningApp.clear(); // must sure once one app
            }
        }
    }

    /**
     * Space-joined with padding: runningApp [a, b] gives "  a b " (one leading space, one before
     * each name, one trailing).
     */
    public String getRunningAppString() {
        String s = " ";
        for (String st:runningApp) {
            s += (" " + st);
        }
        return s + " ";
    }

    /**
     * At most one timer exists; a new one runs the task at once and then every 1000 ms.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();

            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    List<ActivityManager.RunningTaskInfo> infoList = mActivityManager
                            .getRunningTasks(2);
                    if (infoList != null) {
                        ActivityManager.RunningTaskInfo info = infoList.get(0);

                        String activityName = info.topActivity.getClassName();
                        String nowApp = info.topActivity.getPackageName();
                        String packageName = info.topActivity.getPackageName();

                        // When monitoring stopped, the screen is off or home is in front, the
                        // timer cancels itself and runningApp is cleared so the next app prompts
                        // again; this run still goes on to the checks below.
                        if (!work || !ScreenLockReceiver.isScreenOn()
                                || homePkgName.contains(nowApp)) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            cancel();
                            timer = null;
                            runningApp.clear(); // must sure once one app
                        }

                        if (packageName.contains(mContext.getPackageName())) {
                            return;
                        }

                        // if ZdSafeBox's Activity
                        if (isZdboxApplockActivity(activityName)) {
                            recordSecondRunningTaskInfo(infoList);
                            return;
                        }


                        // Already let in, so no prompt while it stays on top.
                        if (runningApp.contains(nowApp)) {
                            return;
                        }
                        // A different package is in front, so earlier grants no longer count.
                        runningApp.clear();

                        // Prompts for a locked package, or for the uninstall activity when
                        // uninstall protection is on; in screen mode only while needPwForScreen
                        // holds.
                        if ((work && appLockPackageCheck(nowApp))
                                || (work && appLockActivityCheck(activityName))) {
                            if (!applockScreenMode || needPwForScreen) {
                                PasswordUtils.startPasswordActivity(mContext,
                                        PasswordUtils.APPLOCK_INTENT_PROTECT,
                                        nowApp,
                                        mLockedAppDao.getCurrentLockedApp().isDisguise(),
                                        mLockedAppDao.getCurrentLockedApp().getPackage().getLabel());
                            }
                        }
                    }
                }
            };
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * The package installer never counts as a locked package here, even when the DAO holds it as
     * locked.
     */
    private boolean appLockPackageCheck(String lunchedPackageName) {
        return (mLockedAppDao.isAppLocked(lunchedPackageName))
                && (!PACKAGE_INSTALLER_NAME.equals(lunchedPackageName));
    }

    /**
     * Only the installer's uninstall activity can match, and then the uninstall-protect setting
     * decides.
     */
    private boolean appLockActivityCheck(String lunchedActivityName) {
        if (PACKAGE_UNINSTALLER_ACTIVITYNAME.equals(lunchedActivityName)) {
            return mConfigManager.isUninstallProtect();
        }
        return false;
    }

    public int getAppLockedCount() {
        return mLockedAppDao.getSize();
    }

    /**
     * Clearing work lets both loops end; destroying logcat ends its stream so the reader thread is
     * not left waiting on it.
     */
    public void stopMonitor() {
        work = false;
        if (currentProcess != null) {
            currentProcess.destroy();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    public boolean isInwork() {
        return work;
    }

    /**
     * Turning the lock on is immediate, but turning it off needs the password. With no password
     * set, the "password needed" dialog opens instead.
     */
    public void setAppLockStatNeedVerify(boolean stat) {
        if (hasPassword()) {
            if (stat) {
                mConfigManager.setApplockSetting(stat);
                updateServiceStat(stat);
            } else {
                // need verify low the open status;
                PasswordUtils.startPasswordActivity(mContext,
                        PasswordUtils.APPLOCK_INTENT_DISABLE_PASSWORD,
                        mContext.getPackageName());
            }
        } else {
            // need setting password
            Intent intent = new Intent(mContext, PasswordSettingDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.callIfResoled(mContext, intent);
        }
    }

    /**
     * Start goes through startAppLockServiceIfEnable; the ACTION_APPLOCK_CHANGED broadcast is sent
     * for both on and off.
     */
    private void updateServiceStat(boolean stat) {
        if (stat) {
            ServiceManager.startAppLockServiceIfEnable(mContext);
        } else {
            ServiceManager.stopAppLockService(mContext);
        }
        // send work notify
        Intent intent = new Intent(ACTION_APPLOCK_CHANGED);
        mContext.sendBroadcast(intent);
    }

    /**
     * Static way to mark a package as let in. needPwForScreen is cleared even when the name is
     * null or no instance has built runningApp yet, which in screen mode holds prompts back until
     * resetLockWhenScreenUnlock.
     */
    public static void setRunnigApp(String pkgname) {
        needPwForScreen = false;

        if (runningApp == null || pkgname == null) {
            return;
        }
        runningApp.add(pkgname);
    }

    public void setPatternPassword(String password) {
        mConfigManager.setApplockPasswordPattern(password);
        mConfigManager.setApplockPasswordStyle(ConfigManager.APPLOCK_STYLE_PATTERN);
    }

    /**
     * Re-arms prompts always when the delay is zero or less, else only if more than delay ms
     * passed since the screen went off. With delay 5000, off at 100000 and unlock at 103000: 3000
     * is not above 5000, so no password is asked.
     */
    public void resetLockWhenScreenUnlock() {
        int delay = mConfigManager.getApplockScreenDelay();
        if (delay <= 0) {
            needPwForScreen = true;
        } else {
            if (SystemClock.elapsedRealtime() - mLastScreenOffTime > delay) {
                needPwForScreen = true;
            }
        }
    }

    /**
     * Records the time only on the first screen-off after the user was present, so further off
     * events before presence is set again keep the earlier time.
     */
    public void setTimeWhenSreenOff() {
        if (isUserPresent()) {
            mLastScreenOffTime = SystemClock.elapsedRealtime();
        }
        setUserPresent(false);
    }

    public void setUserPresent(boolean value) {
        mIsUserPresent = value;
    }

    private boolean isUserPresent() {
        return mIsUserPresent;
    }

    /**
     * Turning screen mode on clears needPwForScreen, so nothing prompts until the next unlock
     * re-arms it.
     */
    public void setScreenModeEnable(boolean enable) {
        mConfigManager.setApplockScreenModeEnable(enable);
        needPwForScreen = !enable;
        applockScreenMode = enable;
    }

    // 注意,这个方法将填充infos并且返回它的引用
    public String[] getAppLockInfoArray(String[] infos) {
        // Writes only indexes 0 and 3, so infos needs at least four entries; index 0 gets the on
        // or off text and index 3 a fixed string for each state.
        if (mConfigManager.isApplockEnable()) {
            infos[0] = mContext.getResources().getString(
                    R.string.on_text);
            infos[3] = "2131427416";
        } else {
            infos[0] = mContext.getResources().getString(
                    R.string.off_text);
            infos[3] = "2131427419";
        }

        return infos;
    }

    public String getAppLockInfo(StringBuilder sb) {
        // When enabled, the locked count picks the plural form and fills its placeholder;
        // otherwise the disabled text is returned.
        if (mConfigManager.isApplockEnable()) {
            int count = getAppLockedCount();
            return mContext.getResources().getQuantityString(R.plurals.applock_summary_text, count, count);
        } else {
            return mContext.getString(R.string.service_disable_text);
        }
    }

    /**
     * Returns the field itself, which getAllPackage clears on the next getPackage.
     */
    public HashSet<String> getAppListHash() {
        return appListHash;
    }

    public List<String> getCommonList() {
        return FileUtils.getPackageListFromFile(mContext, COMMON_LIST_NAME);
    }

    /**
     * Built on the package list read from COMMON_LIST_NAME by getCommonList; order is passed
     * through to AppLockLabelComparator.
     */
    public Comparator<ToolBoxPackageHolder> getComparator(boolean order) {
        return AppLockLabelComparator.getInstance(getCommonList(), order);
    }

    /**
     * Each name gets a trailing slash and the last one is removed: [a, b] gives "a/b", and an
     * empty list gives an empty string.
     */
    public String getLockedAppsString(List<LockInfo> lockedPkg) {
        StringBuilder sb = new StringBuilder();
        for (LockInfo info : lockedPkg) {
            sb.append(info.getPackage().getPackageName().concat("/"));
        }
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
