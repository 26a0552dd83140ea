/*
 * Static Android helpers for the app: package lookups, launch, uninstall and settings-detail
 * intents, feedback email with a device report, market and Play Store routing, network and locale
 * checks, screen metrics, a file-append debug log, scale animations, camera and gallery requests,
 * version comparison and launcher-icon switching. Most methods take a Context and either return a
 * value read from its PackageManager or system services, or build an Intent and start it at once.
 * Two static fields hold shared state: activityList, filled by pushActivity and emptied by
 * pollActivity so that exit can finish what is still tracked, and density, cached by the first
 * successful getDensity call. Installed-package checks run through isIstalledPackageName, whose
 * 0/1 result backs isPackageIntalled and isGooglePlayAvailable.
 */
package com.torvonix.android.applock.utils;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.common.Env;
import com.torvonix.android.common.IntentUtils;
import com.torvonix.android.common.ZDWorkdsUUID;
import com.torvonix.android.common.update.UpdateCheckInfo;
import com.torvonix.android.common.utils.TimeUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class ToolBoxUtils {

    public static final int ANDROID_4_1 = 16;

    /**
     * Cached display density, where -1 means not read yet; getDensity fills it once and every
     * later caller in the process gets the same value.
     */
    public static float density = -1;
    /**
     * Consecutive indices 0 through 9, one per tool name, with no gaps or repeats.
     */
    public static final int TASK_MANAGER_INDEX = 0;
    public static final int CLEANER_INDEX = 1;
    public static final int BATTERY_INDEX = 2;
    public static final int TRAFFIC_INDEX = 3;
    public static final int FILE_SHARE_INDEX = 4;
    public static final int APP_UNINSTALLER_INDEX = 5;
    public static final int APP_LOCK_INDEX = 6;
    public static final int APP2SD_INDEX = 7;
    public static final int CRON_INDEX = 8;
    public static final int RECOMMEND_INDEX = 9;

    /**
     * Holds strong references to activities registered by pushActivity until pollActivity removes
     * them; exit walks this list.
     */
    public static final List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Returns false only when the package has no launch intent. Otherwise it returns true whatever
     * callIfResoled does with the intent.
     */
    public static boolean launchApp(Context context, String packageName) {
        boolean ret = true;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ret = false;
        } else {
            IntentUtils.callIfResoled(context, intent);
        }
        return ret;
    }
    /**
     * Compares the whole default locale string with Locale.CHINA, so zh_CN passes but zh_TW, plain
     * zh or zh_CN with a variant fail; isChinese checks only the language.
     */
    public static boolean isSimpleChinese() {
        return Locale.getDefault().toString().equals(Locale.CHINA.toString());
    }

    /**
     * Always returns true. The same activity can be added twice, and List.remove in pollActivity
     * drops only the first occurrence.
     */
    public static final boolean pushActivity(Activity activity){
        activityList.add(activity);
        return true ;
    }

    public static final boolean pollActivity(Activity activity){
        activityList.remove(activity);
        return true;
    }

    /**
     * Finishes each non-null tracked activity by index. The list is not cleared here, so entries
     * stay until pollActivity removes them.
     */
    public static final boolean exit(){
        for(int i=0; i<activityList.size(); i++){
            Activity activity = activityList.get(i);
            if(activity!=null){
                activityList.get(i).finish();
            }
        }
        return true;
    }

    /**
     * True exactly when isIstalledPackageName returns 1, that is, when getPackageInfo found the
     * package.
     */
    public static boolean isPackageIntalled(Context context, String packageName) {
        return isIstalledPackageName(context, packageName) != 0 ? true : false;
    }

    /**
     * Never returns null. A missing package, any other exception, or a null or empty versionName
     * all give the empty string.
     */
    public static String getAppVersionName(Context context, String pkgName) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
            version = info.versionName;
            if (version == null || version.length() <= 0) {
                version = "";
            }
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Returns the installed APK path from ApplicationInfo.sourceDir, or null after printing the
     * stack trace when the package is not found.
     */
    public static String getApkFilePathFromDataDir(Context context, String pkgName) {
        String tempPath = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(pkgName, 0);
            tempPath = info.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return tempPath;
    }

    public static boolean launchAppDetail(Context context, String packageName) {
        Intent intent = getAppDetailIntent(context, packageName);
        return IntentUtils.callIfResoled(context, intent);
    }

    /**
     * First tries the older settings component, with the package name passed under two extra keys.
     * Only if IntentUtils reports that intent unresolvable does it build the
     * applications.InstalledAppDetails intent with a package: data URI. That fallback is returned
     * without its own check; launchAppDetail hands it to callIfResoled.
     */
    public static Intent getAppDetailIntent(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings",
                "com.android.settings.InstalledAppDetails");
        intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
        intent.putExtra("pkg", packageName);
        if(IntentUtils.isIntentResoled(context, intent)) {
            return intent;
        }else {
            // A fresh Intent, so the class name and both extras set above are not carried into the
            // fallback.
            intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.applications.InstalledAppDetails");
            intent.setData(Uri.fromParts("package", packageName, null));
        }
        return intent;
    }

    /**
     * Starts the ACTION_DELETE flow for package:<name> directly, with no resolution check and no
     * NEW_TASK flag added here.
     */
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = buildUnstainllAppIntent(packageName);
        context.startActivity(intent);
    }

    private static Intent buildUnstainllAppIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        String uriPackage = "package:".concat(packageName);
        intent.setData(Uri.parse(uriPackage));
        return intent;
    }

    public static void feedbackByEmail(Context context) {
        sendEmail(context, R.string.str_feedback_title, Env.getVersion(context));
    }

    /**
     * The subject comes from the format string titleId with titleInfo as its one argument;
     * feedbackByEmail passes the app version. The body is getPhoneInfo's report and the recipient
     * is fixed. A chooser lets the user pick the mail client.
     */
    public static void sendEmail(Context context, int titleId, String titleInfo) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] {"feedback@support.example"});
        i.putExtra(
                android.content.Intent.EXTRA_SUBJECT,
                context.getString(titleId, titleInfo));
        i.putExtra(android.content.Intent.EXTRA_TEXT, getPhoneInfo(context));
        context.startActivity(Intent.createChooser(i,context.getString(R.string.str_select_email_client)));
    }

    /**
     * Same chooser flow as the resource-based overload, but the caller gives the recipient and a
     * literal subject, and there is no body.
     */
    public static void sendEmail(Context context, String address, String subject) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] {address});
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(i,context.getString(R.string.str_select_email_client)));
    }

    public static void sendFileByBluetooth(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName("com.android.bluetooth","com.android.bluetooth.opp.BluetoothOppLauncherActivity");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        intent.setType("*/*");
        context.startActivity(intent);
    }

    /**
     * Starts with three newlines, then the tips string and one "Label:value" line each for board
     * (shown as ROM), SDK level, model, country, IMEI and IMSI. A null telephony value appears as
     * the text null, because string concatenation renders null that way.
     */
    public static String getPhoneInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        String imei = telephonyManager.getDeviceId();
        String phoneMsg;
        String tips = context.getResources().getString(R.string.tips);
        String romInfo = "ROM:" + UploadInfoUtilis.getROMVersion();
        String apiInfo = "API:" + UploadInfoUtilis.getSystemVersion();
        String modelInfo = "Model:" + UploadInfoUtilis.getPhoneModel();
        String countryInfo = "Country:" + UploadInfoUtilis.getCountryCode();
        String imeiInfo = "IMEI:" + imei;
        String imsiInfo = "IMSI:" + imsi;
        phoneMsg = "\n\n\n" +
                tips + "\n" +
                romInfo + "\n" +
                apiInfo + "\n" +
                modelInfo + "\n" +
                countryInfo + "\n" +
                imeiInfo + "\n" +
                imsiInfo;
        return phoneMsg;
    }

    /**
     * Prefers the channel stored in ConfigManager. When none is stored, or the stored value equals
     * 1020000001, it reads the channel string resource instead and stores that only if it differs
     * from 1020000001. So a stored 1020000001 is checked against the resource on every call, while
     * any other stored value wins over the resource.
     */
    public static String getChannel(Context context) {
        ConfigManager cm = ConfigManager.getInstance(context);
        String channel = cm.getChannel();
        if (channel == null || channel.equals("1020000001")) {
            channel = context.getString(R.string.channel);
            if (!channel.equals("1020000001"))
                cm.setChannel(channel);
        }
        return channel;
    }

    /**
     * Reads the resource directly and ignores any channel stored in ConfigManager.
     */
    public static String getLatestChannel(Context context) {
        return context.getString(R.string.channel);
    }

    /**
     * True only for an active mobile connection whose subtype is exactly UMTS and that is not
     * roaming. No active network, Wi-Fi, or mobile subtypes such as HSPA or LTE all give false.
     */
    public static boolean is3GNetwork(Context context) {
        TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if(null == activeNetInfo) return false;
        boolean is3g = (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        && (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS)
        && (!tele.isNetworkRoaming());
        return is3g;
    }

    /**
     * Returns the full locale string, for example "en_US", not only the language code.
     */
    public static String getLocaleLanguage() {
        return Locale.getDefault().toString();
    }

    public static String getLocaleCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Checks the first five IMSI characters with String.contains against a comma-separated list.
     * For a prefix made only of digits, only the three listed five-digit codes can match: 26202
     * gives true, 26203 gives false. A null or empty IMSI returns false before substring runs.
     */
    public static boolean isGermany(Context context) {
        boolean isGermany = false;
        String imsi = ZDWorkdsUUID.getIMSI(context);
        if (null == imsi || imsi.length() == 0) {
            return isGermany;
        }
        String mccSub = imsi.substring(0, 5);
        String mccMndOfDe = "26201, 26202, 26207";
        if (mccMndOfDe.contains(mccSub)) {
            isGermany = true;
        }
        return isGermany;
    }

    /**
     * Reads the metrics only while the cache is still -1 and a context is given, so a null context
     * before the first read returns -1. After that, the cached value is returned for any context.
     */
    public static float getDensity(Context context) {
        if (density == -1 && context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowService.getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        }

        return density;
    }

    /**
     * Width of the default display in pixels, read fresh on every call; only density is cached.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowService.getDefaultDisplay().getWidth();
    }

    /**
     * Height counterpart of getScreenWidth, also read fresh on every call.
     */
    public static int getScreenHeigth(Context context) {
        WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowService.getDefaultDisplay().getHeight();
    }

    public static void startFromMarket(Context context, String pkgName) {
        // The package name is appended to the URI as it is, without encoding.
        String uriStr = "market://details?id=" + pkgName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
        IntentUtils.callIfResoled(context, intent);
    }

    /**
     * Goes through getChannel, so building the info may store the resource channel in
     * ConfigManager as a side effect.
     */
    public static UpdateCheckInfo buildUpdateInfo(Context context, boolean isDebug) {
        return new UpdateCheckInfo(ToolBoxUtils.getChannel(context), isDebug);
    }

    /**
     * Treats the network as connected when an active NetworkInfo exists and reports isAvailable.
     * isConnected is not consulted.
     */
    public static boolean checkNetwork(Context context) {
        boolean connected = false;
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            connected = true;
        }

        return connected;
    }

    /**
     * Language-only check against "zh", so zh_CN, zh_TW and zh_HK all return true.
     */
    public static boolean isChinese() {
        String language = Locale.getDefault().getLanguage();
        return language.equals(Locale.CHINESE.toString());
    }

    /**
     * 从输入流中读取数据
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception {
        // Reads 1024-byte chunks until read returns -1 and returns every byte, holding the whole
        // content in memory. The finally block closes the input stream even when a read throws.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while( (len=inStream.read(buffer)) !=-1 ){
                outStream.write(buffer, 0, len);
            }
        } finally {
            inStream.close();
        }
        return outStream.toByteArray();
    }

    /**
     * Adds the action only to a filter it creates itself. A filter passed in is returned
     * unchanged: passing a filter that holds action A, with action B, returns a filter with only
     * A.
     */
    public static IntentFilter getIntentFilter(IntentFilter intentFilter, String action) {
        if(intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(action);
        }
        return intentFilter;
    }

    public static boolean isAppTrafficAvailable() {
        // Both conditions must hold: SDK level at least ECLAIR, and /proc/uid_stat existing as a
        // directory.
        return Env.getSDKLevel() >= Build.VERSION_CODES.ECLAIR && new File("/proc/uid_stat/").isDirectory();
    }

    @Deprecated
    public static void debugLog(String tag, String msg) {
        // Passes isDebug as false, so this overload never writes anything.
        debugLog(tag, msg, false);
    }

    /**
     * Appends a timestamped entry to <external storage>/.zdbox/<tag>.txt only when isDebug is
     * true; the timestamp is built before that test. The kk pattern gives hours 1 to 24. Any
     * exception becomes a single debug log line under the tag.
     */
    public static void debugLog(String tag, String msg, boolean isDebug) {

        String date = TimeUtils.getDateFormatStr(System.currentTimeMillis(),
                "yyyy-M-dd kk:mm:ss");

        msg = date + "\n" + msg + "\n";

        if (!isDebug)
            return;

        String filename = Environment.getExternalStorageDirectory()
                + "/.zdbox/" + tag + ".txt";
        try {
            File logFile = new File(filename);
            // creatFile makes sure the .zdbox directory exists. It creates applock.txt, not this
            // tag's file; the FileWriter in append mode below creates <tag>.txt when needed.
            if (!logFile.exists()) {
                creatFile();
            }

            // Append mode keeps earlier entries in the file.
            FileWriter fw = new FileWriter(filename, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.append(msg);
            bw.flush();
            bw.close();
            fw.close();
        } catch (Exception e) {
            Log.d(tag, "openFileInputWrong");
        }
    }

    /**
     * Accepts an int and does nothing, so such calls produce no output.
     */
    public static void debugLog(String tag, int i) {
    }

    /**
     * Accepts a long and does nothing, like the int overload.
     */
    public static void debugLog(String tag, long l) {
    }

    /**
     * Creates the .zdbox directory under external storage and an empty applock.txt in it when
     * either is missing. Exceptions from either step are ignored.
     */
    public static void creatFile() {
        String filepath = Environment.getExternalStorageDirectory()
                + "/.zdbox/";

        File file = new File(filepath);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
            }
        }
        File filelock = new File(filepath + "applock.txt");
        if (!filelock.exists()) {
            try {
                filelock.createNewFile();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reuses the caller's Toast and replaces its text with resource RID before showing it.
     * Repeated calls therefore update one toast rather than stacking new ones.
     */
    public static void showToast(Toast toast, int RID) {
        toast.setText(RID);
        toast.show();
    }

    /**
     * Build.DISPLAY, or the four-letter text "null" when the field is null.
     */
    public static String getOSDisplay() {
        return android.os.Build.DISPLAY != null ? android.os.Build.DISPLAY
                : "null";
    }

    /**
     * Wraps the view intent in an untitled chooser, so every handler of marketUri is offered
     * instead of a default app.
     */
    public static void callMarketActivity(Uri marketUri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(marketUri);
        intent = Intent.createChooser(intent, null);
        context.startActivity(intent);
    }

    /**
     * Opens the URI straight in the Play Store app when isGooglePlayAvailable holds and
     * getGoogleMarket finds a Play Store activity for it. In every other case it falls back to the
     * generic chooser.
     */
    public static void callGPMarketActivityFirst(Context context, Uri marketUri) {
        if (isGooglePlayAvailable(context)) {
            Intent intent = getGoogleMarket(context, marketUri);
            if (intent != null) {
                context.startActivity(intent);
                return;
            }
        }
        callMarketActivity(marketUri, context);
    }

    /**
     * Has no fallback. If Play is available but no Play Store activity handles the URI, nothing
     * happens; if Play is unavailable, a short toast is shown.
     */
    public static void callGPMarketActivity(Context context, Uri marketUri) {
        if (isGooglePlayAvailable(context)) {
            Intent intent = getGoogleMarket(context, marketUri);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            Toast.makeText(context, "GP not avaiable!", Toast.LENGTH_SHORT).show();
        }
    }

    public static Uri getMarketUri(Uri data) {

        String nameOfURI = data.getQueryParameter("name");
        String idOfURI = data.getQueryParameter("id");
        Uri marketUri = null;

        if (nameOfURI != null) {
            String nameuri = "market://search?q=" + nameOfURI;
            marketUri = Uri.parse(nameuri);
        } else if (idOfURI != null) {
            String idUri = "market://details?id=" + idOfURI;
            marketUri = Uri.parse(idUri);
        }
        return marketUri;
    }

    /**
     * True only when the Play Store package is installed and getAccounts reports at least one
     * account.
     */
    @SuppressLint("NewApi")
    public static boolean isGooglePlayAvailable(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        boolean isMarketInstalled = 1 == isIstalledPackageName(context, "com.android.vending");
        boolean isGoogleAccountSet = accountManager.getAccountsByType("com.google") != null
                && accountManager.getAccounts().length > 0;
        return isMarketInstalled && isGoogleAccountSet;
    }


    /**
     * Scans every installed package for one whose name starts with the prefix, skipping this app
     * itself. A prefix matched only by this app gives false, and an empty prefix gives true as
     * soon as any other package is installed.
     */
    public static boolean isInstalledPackageNamePrefix(Context context, String packageNamePrefix) {

        List<PackageInfo> pkgList = getInstalledPackages(context);

        for (int x = 0; x < pkgList.size(); x++) {
            PackageInfo p = pkgList.get(x);

            if (p.packageName.equals(context.getPackageName()))
                continue;

            if (p.packageName.startsWith(packageNamePrefix)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Among the activities that handle marketUri as a default view, takes the first one from the
     * Play Store package and pins the intent to that component. Returns null when none belongs to
     * it, and both callers treat null as "do not start".
     */
    private static Intent getGoogleMarket(Context context, Uri marketUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);

        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> list = pManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && list.size() > 0) {
            for (ResolveInfo info : list) {
                if ("com.android.vending".equals(info.activityInfo.packageName)) {
                    intent.setComponent(new ComponentName(
                            info.activityInfo.packageName,
                            info.activityInfo.name));
                    return intent;
                }
            }
        }

        return null;
    }

    /**
     * Returns 1 when getPackageInfo finds the package and 0 when it throws NameNotFoundException.
     * It returns an int, not a boolean, so callers compare against 0 or 1.
     */
    public static int isIstalledPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        int ret = 0;

        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            if (info != null) {
                ret = 1;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return ret;
    }

    /**
     * Opens a connection with default settings and returns its input stream, or null after
     * printing the stack trace on any failure. That includes a malformed address and an HTTP error
     * status, since HttpURLConnection.getInputStream throws for those. The caller must close the
     * stream.
     */
    public static InputStream getStreamFromURL(String address) {
        InputStream is = null;
        try {
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * On any exception it returns Collections.emptyList(), which is immutable. Iterating over it
     * works, for example in isInstalledPackageNamePrefix, which then finds nothing, but adding to
     * it throws.
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        List<PackageInfo> packages = null;
        try {
            packages = context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
            packages = Collections.emptyList();
        }
        return packages;
    }

    public static void installApplication(Context context, String filePath) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setDataAndType(Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        context.startActivity(it);
    }

    /**
     * Below Gingerbread it returns false without looking. Otherwise it reads textColor from the
     * status-bar event title style, defaulting to white, and returns true when isLightColor judges
     * that color light.
     */
    public static boolean isNotifyBarBgBlackColor(Context context) {
        boolean blackColor = false;
        if(Env.getSDKLevel() < Build.VERSION_CODES.GINGERBREAD) {
            return blackColor;
        }
        TypedArray ar = null;
        try {
            ar = context.obtainStyledAttributes(android.R.style.TextAppearance_StatusBar_EventContent_Title, new int[] {
                    android.R.attr.textColor
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
        int color = ar.getColor(0, Color.WHITE);
        if(ar != null) {
            ar.recycle();
        }
        blackColor = isLightColor(color);
        return blackColor;
    }

    /**
     * Uses only the HSV value channel. Pure white and pure red both have V=1 and count as light,
     * while grey 0x404040 has V of about 0.25 and does not.
     */
    private static boolean isLightColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2] > 0.5f;
    }

    /**
     * Sets an absolute size in dip (second AbsoluteSizeSpan argument true) on characters from
     * start up to, but not including, end. Indices outside the text make setSpan throw.
     */
    @SuppressLint("NewApi")
    public static SpannableString getSpannableSizeString(String text, int size, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Enables every StrictMode check. Thread violations are logged and also shown as a dialog,
     * while VM violations are only logged. The thread policy covers only the thread that calls
     * this.
     */
    @SuppressLint("NewApi")
    public static void strictModeTest() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().penaltyDialog().build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build();
        StrictMode.setVmPolicy(vmPolicy);
    }

    /**
     * Offers to open network settings. The negative button cancels the dialog, and
     * setCancelable(true) also lets back dismiss it.
     */
    public static void showNetworkDialog(final Context context) {
        AlertDialog.Builder builder = DialogUtils.getDefaultAlertDialog(context);
        builder.setTitle(R.string.hint_text)
            .setMessage(R.string.set_network_msg_text);
        builder.setPositiveButton(R.string.set_network_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                Intent intent = new Intent();
                // From API 14 the generic Settings action is used and comp goes unused; older
                // versions open the WirelessSettings component directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                } else {
                    intent.setComponent(comp);
                }

                context.startActivity(intent);
            }
        }).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(true).create().show();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });
    }

    public static void startScaleShowAnimation(Context context, final View v) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.menu_scale_show);
        // The view is made visible before the animation starts so the scale-in is drawn.
        v.setVisibility(View.VISIBLE);
        v.startAnimation(animation);
    }

    /**
     * Clicks are disabled for the whole scale-out, and the view is set to GONE only in
     * onAnimationEnd, so it stays visible while it shrinks. Clicks come back once it is hidden.
     */
    public static void startScaleDismissAnimation(Context context, final View v) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.menu_scale_hide);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                v.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                v.setClickable(true);
            }
        });
        v.startAnimation(animation);
    }


    /**
     * Toggles the view: INVISIBLE or GONE scales in, VISIBLE scales out. A second call during a
     * dismiss still sees VISIBLE and restarts the dismiss.
     */
    public static void startScaleAnimation(Context context, final View v) {
        if(v.getVisibility() != View.VISIBLE) {
            startScaleShowAnimation(context, v);
        } else {
            startScaleDismissAnimation(context, v);
        }
    }

    /**
     * Returns null when the package is not found.
     */
    public static Drawable loadAppIconByPackageName(Context context, String packageName) {
        Drawable appIcon = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    0);
            appIcon = info.applicationInfo.loadIcon(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {

        }
        return appIcon;
    }

    public static void startCapture(Activity context, String path, int requestCode) throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(path);
        if(!file.exists()) {
            file.createNewFile();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks from external MediaStore images; the chosen item's URI comes back to the Activity
     * under requestCode.
     */
    public static void startPickImage(Activity context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 比较版本
     *
     * @param targetVersion
     * @param originalVersion
     * @return 1: targetVersion 大于 originalVersion
     *         0: 两个版本相等
     *        -1: targetVersion 小于 originalVersion
     *        -2: 两个版本的段数不同
     */
    public static int compareVersion(String targetVersion, String originalVersion) {
        final String dotRegex = "\\.";
        // Splits on literal dots and compares segments as integers. So 1.10 against 1.9 gives 1,
        // 1.02 against 1.2 gives 0, and 1.2 against 1.2.0 gives -2 because the segment counts
        // differ. A segment that is not a number makes parseInt throw NumberFormatException.
        String[] targetParts = targetVersion.split(dotRegex);
        String[] originalParts = originalVersion.split(dotRegex);
        if(targetParts.length != originalParts.length) {
            return -2;
        }
        for(int i = 0; i < originalParts.length; i++) {
            int curBuildVersion = Integer.parseInt(targetParts[i]);
            int oriBuildVersion = Integer.parseInt(originalParts[i]);
            if(curBuildVersion > oriBuildVersion) {
                return 1;
            } else if(curBuildVersion < oriBuildVersion) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Also tests whether getPackageInfo finds the package, like isPackageIntalled, but asks for
     * GET_ACTIVITIES and prints the stack trace when the package is missing.
     */
    public static boolean isPackageAvaiable(Context contxt, String packageName) {
        PackageManager packageManager = contxt.getPackageManager();
        boolean isInstalled = false;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                isInstalled = true;
            } else {
                isInstalled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * Disables the old launcher entry, then enables the new one, so choosing the current entry
     * leaves it enabled.
     */
    public static void changeLauncherIcon(Context context, ComponentName newIcon, ComponentName oldIcon) {
        // DONT_KILL_APP keeps the app's process running while the two component states change.
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(oldIcon, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(newIcon, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
