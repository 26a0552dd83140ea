/*
 * Holds recommendation and download constants and helpers. It starts DownloadService for an app,
 * builds the uid and ad-request query strings, asks a server for a recharge status, and expands
 * image names from a URI query parameter into absolute URLs. The message codes and extra keys here
 * are shared with the download service and its handlers. It keeps the context and ConfigManager it
 * was built with, and LogicFactory keeps one instance for the process.
 */
package com.torvonix.android.applock.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.RecommendInfo;
import com.torvonix.android.applock.service.DownloadService;
import com.torvonix.android.applock.utils.RecommendUtils;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.applock.utils.UploadInfoUtilis;

import java.net.HttpURLConnection;
import java.net.URL;

public class RecommendLogic {

    // 消息码
	public static final int DO_UPDATE_MSG_CODE = 1;
    public static final int NOT_UPDATE_MSG_CODE = 2;
    /**
     * The download codes reuse values 1 and 2 from the update codes, so a receiver must know which
     * group a message belongs to.
     */
    public static final int ADD2_DOWNLOADLIST_MSG_CODE = 1;
    public static final int DOWNLOADING_MSG_CODE = 2;
    public static final int DOWNLOAD_FAIL_MSG_CODE = 3;
    public static final int DOWNLOAD_SUCCESS_MSG_CODE = 4;
    
    // 内部消息key
    public static final String UPDATE_JSON_MSG = "updateJsonMsg";
    public static final String DOWNLOAD_MSG = "downloadMsg";
    
    // 下载服务参数标记
    public static final String RECOMMEND_INFO_MARK = "recommendInfo";
    public static final String APP_NAME = "appName";
    public static final String APP_URL_MARK = "appUrl";
    public static final String APP_NOTIFYID_MARK = "appNotifyId";
    
    public static final String DOWNLOAD_STATE_MARK = "downloadState";
    public static final String DOWNLOAD_NOTIFYID_MARK = "downloadNotifyID";   
    public static final String DOWNLOAD_JOB_MARK = "downloadJob";
    
    @Deprecated
    public static boolean is_zdstar_enable = false;
    public final String RECOMMEND_PAGE_URL = "http://wap.recommend.example/applist/applist0.html";
    public final String ERROR_PAGE_URL = "file:///android_asset/app.htm";
    public final String UID = "uid";
    public final String PLUGIN_NAME = "app";
    
    private final Context mContext;
    private ConfigManager mConfig;
    
    /**
     * Computed once when the class loads, from the external storage path at that moment.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.zdbox/downlodApps";
    
    public RecommendLogic(Context context){
    	this.mContext = context;
    	mConfig = ConfigManager.getInstance(context);
    }
    
    /**
     * 立即下载 appUrl对应的软件
     * @param appName
     * @param appUrl
     */
    public void downloadNow(String appName,String appUrl) {
    	// Hands the app name and URL to DownloadService wrapped in a RecommendInfo under
    	// RECOMMEND_INFO_MARK; the download itself happens in the service.
    	Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra(RECOMMEND_INFO_MARK, new RecommendInfo(appName, appUrl));
		mContext.startService(intent);
	}
    
    /**
     * 获取uid= + uid地址
     * @return
     */
    public String getUid() {
       // Produces a query fragment of the form uid=<value from RecommendUtils.initUUID>, ready to
       // append to a URL.
       return UID + "=" + RecommendUtils.initUUID(mContext);
    }
    
    /**
     * 获取应用推广链接
     * @param context
     * @return
     */
    public String getAppAdUrl(Context context){
    	TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
    	StringBuilder appAdUrlBuilder = new StringBuilder();
    	// uuid is the device id directly followed by the subscriber id, and appVer is the version
    	// name of the toolbox package rather than of this app.
    	appAdUrlBuilder.append("http://wap.appad.example/recomsofts?")
    	.append("type=" + 0).append("&apiVersion=" + 1)
    	.append("&pm=" + UploadInfoUtilis.getPhoneModel())
    	.append("&uuid=" + mTelephonyMgr.getDeviceId() + mTelephonyMgr.getSubscriberId())
    	.append("&appVer=" + UploadInfoUtilis.getSWVersionName(context, "com.torvonix.android.toolbox"))
    	.append("&channel=" + ToolBoxUtils.getChannel(context))
    	.append("&platform=" + 0);
    	return appAdUrlBuilder.toString();
    }
    
    /**
     * 从服务器端读取充值版本状态， status - 1 有效用户, 0无效用户(没有充值), -1 其他
     * @return
     */
    private final int readStatusFromServer() throws Exception{
    	// Only the response code is used; the body is never read.
    	URL url = new URL(RecommendUtils.getURL(mContext));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Five-second limits on connecting and on reading bound the wait on a silent server; a
        // timeout surfaces as the thrown exception.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.connect();
        int statuscode = conn.getResponseCode();
        
        // 有效用户
        if(statuscode == 800){
        	return 1;
        
        // 无效用户
        }else if(statuscode == 801){
        	return 0;
        }
        return -1;
    }
    
	/**
	 * 从Uri中获取参数名为name的的参数值，如果没有返回null<br>
	 * To get Parameter by name from uri, if can't, return null.
	 * @param uri
	 * @param name
	 * @return
	 */
	public String[] getImgurlsFromUri(Uri uri, final String name) {
		String[] result = null;
		
		// A missing parameter yields null rather than an empty array, so callers must check.
		if(uri.getQueryParameter(name)==null)
		    return result;
		
		result = uri.getQueryParameter(name).split("\\|");
		for (int i = 0; i < result.length; i++) {
			result[i] = "http://" + uri.getHost() + "/" + result[i];
		}
		
		return result;
	}
}
