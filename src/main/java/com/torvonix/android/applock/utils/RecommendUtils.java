/*
 * Builds query strings and parameter maps that describe the device and install (uuid, locale,
 * channel, version, network and hardware identifiers) for recommendation requests, and opens
 * recommended-app pages either in RecommendActivity or in a browser. initUUID supplies the
 * identifier every builder uses, and getClickId turns it into an AES-encrypted, suffixed click id.
 * checkNeedAddUrlParams fills values into placeholder keys already present in a download URL
 * through StringUtils.addSufValue, while the other builders compose query strings from scratch.
 * The browser helpers first aim at the stock Android browser activity by class name.
 */
package com.torvonix.android.applock.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.ui.recommend.RecommendActivity;
import com.torvonix.android.common.Env;
import com.torvonix.android.common.IntentUtils;
import com.torvonix.android.common.ZDWorkdsUUID;
import com.torvonix.android.common.utils.ChannelUtils;
import com.torvonix.jvm.common.utils.HashUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class RecommendUtils {

    /**
     * Prefixes of "key=value" query entries; checkNeedAddUrlParams looks for each one in a
     * download URL and has the whole entry containing it rewritten as prefix plus a computed
     * value.
     */
    public static final String APP_DOWNLOAD_URL_UID_SUF 		= "uid=";
    public static final String APP_DOWNLOAD_URL_IP_ADDRESS_SUF 	= "ip_address=";
    public static final String APP_DOWNLOAD_URL_MAC_ADDRESS_SUF = "mac_address=";
    public static final String APP_DOWNLOAD_URL_ANDROID_ID_SUF 	= "aid=";
    public static final String APP_DOWNLOAD_URL_CLICK_ID_SUF 	= "click_id=";

    /**
     * Returned by initUUID when the platform helper yields null, so callers always receive a
     * non-null string.
     */
    private static final String DEFAULT_UUID 		= "000000000000000000000000000000";
    /**
     * Appended only after a successful encryption; when encryption throws, the click id is the
     * empty string with no suffix.
     */
    private static final String AES_VALUE_SUF 		= "_ver1";
    /**
     * Passed as the first argument to HashUtils.encryptAESString when the click id is built.
     */
    public static final String AES_KEY_UID 			= "key_uid";

    /**
     * Every URL and parameter builder in this class takes its uuid from here.
     */
    public static String initUUID(Context context) {
        String uuid = ZDWorkdsUUID.getUUIDNoNULL(context);

        if (uuid == null) uuid = DEFAULT_UUID;
        return uuid;
    }

    /**
     * If any of the three caught exceptions occurs, the stack trace is printed and "" is returned,
     * so a click_id entry can end up as "click_id=" with no value.
     */
    private static String getClickId(Context context) {
        String aesClickId = "";
        try {
            aesClickId = HashUtils.encryptAESString(AES_KEY_UID, initUUID(context));
            aesClickId += AES_VALUE_SUF;
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return aesClickId;
    }

    public static String checkNeedAddUrlParams(Context context, String downloadUrl){
        if (downloadUrl.contains(APP_DOWNLOAD_URL_CLICK_ID_SUF))
            downloadUrl = StringUtils.addSufValue(downloadUrl,
                    APP_DOWNLOAD_URL_CLICK_ID_SUF, getClickId(context));

        if (downloadUrl.contains(APP_DOWNLOAD_URL_ANDROID_ID_SUF))
            downloadUrl = StringUtils.addSufValue(downloadUrl,
                    APP_DOWNLOAD_URL_ANDROID_ID_SUF, Env.getAndroidId(context));

        if (downloadUrl.contains(APP_DOWNLOAD_URL_MAC_ADDRESS_SUF))
            downloadUrl = StringUtils.addSufValue(downloadUrl,
                    APP_DOWNLOAD_URL_MAC_ADDRESS_SUF, Env.getLocalMacAdress(context));

        if (downloadUrl.contains(APP_DOWNLOAD_URL_IP_ADDRESS_SUF))
            downloadUrl = StringUtils.addSufValue(downloadUrl,
                    APP_DOWNLOAD_URL_IP_ADDRESS_SUF, Env.getLocalIpAddress());

        if (downloadUrl.contains(APP_DOWNLOAD_URL_UID_SUF))
            downloadUrl = StringUtils.addSufValue(downloadUrl,
                    APP_DOWNLOAD_URL_UID_SUF, initUUID(context));

        return downloadUrl;
    }

    /**
     * @param connectString  get请求等一些由网络上传递的数据。这些数据以key=value形式表达
     * 用“$”连接来表示最终的channel值。
     */
    public static String getURLParameters(String connectString, Context context) {
        // No "&" precedes uuid, so connectString must end with "?" or "&". The channel value is
        // the latest channel, a "$", then the channel. Example: "?" yields
        // "?uuid=<uuid>&locale=en_US&channel=<latest>$<channel>".
        return connectString
                + "uuid=" + initUUID(context)
                + "&locale=" + Locale.getDefault().toString()
                + "&channel=" + ToolBoxUtils.getLatestChannel(context)
                + "$" + ToolBoxUtils.getChannel(context);
    }

    public static String getWebViewURLParameters(String connectString, Context context) {
        String params = getURLParameters(connectString, context);
        // Appended last, after the channel pair, so it is the final query entry.
        params += "&version=" + Env.getVersion(context);
        return params;
    }

    public static String getURL(Context context) {
        // Passing "?" makes the parameters open a fresh query on the fixed endpoint.
        String params = getURLParameters("?", context);
        return "http://recommend.example/1/switch" + params;
    }

    /**
     * The "&" separator is added only once params has grown past the initial "?". Entry order
     * follows HashMap iteration, not insertion order, and values are concatenated without URL
     * encoding.
     */
    public static String getRecommendedAppsParameters(Context context) {
        String params = "?";
        Map<String, String> mapPrams = RecommendUtils.getBasicParameters(context);
        Set<String> keys = mapPrams.keySet();
        for(String key : keys) {
            if(!params.equals("?"))
                params += "&";
            String value = mapPrams.get(key);
            params += key + "=" + value;
        }
        return params;
    }

    /**
     * A new map is built on each call. Spaces in phone_model become %20 because
     * getRecommendedAppsParameters inserts values unencoded. Concatenating "" with the IP and MAC
     * turns a null result into the text "null".
     */
    public static Map<String, String> getBasicParameters(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_version", "2.0");
        params.put("phone_model", Env.getModels().replaceAll(" ", "%20"));
        params.put("uuid", initUUID(context));
        params.put("channel", context.getString(R.string.channel));
        // 加入sid
        params.put("sid", ChannelUtils.getSID(context));
        params.put("platform", "0");
        params.put("app_version", Env.getVersion(context));
        params.put("system_version", Env.getSystemVersion());
        params.put("region", Locale.getDefault().toString());
        params.put("ip_addrss", "" + Env.getLocalIpAddress());
        params.put("mac_address", "" + Env.getLocalMacAdress(context));
        params.put("android_id", Env.getAndroidId(context));
        params.put("country", Env.getCountry(context));
        return params;
    }

    /**
     * The two bundle keys must match the names RecommendActivity reads.
     */
    public static void loadAppUrl(Context context, String url, String name) {
        Bundle mBundle = new Bundle();
        mBundle.putString("recommended_app_url", url);
        mBundle.putString("recommended_app_name", name);
        IntentUtils.callActivity(context, RecommendActivity.class, mBundle);
    }

    /**
     * An ACTION_VIEW intent on the parsed URL with no target component, so the system chooses the
     * handler.
     */
    private static Intent getChooseIntent(String url) {
        final Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);

        return intent;
    }

    /**
     * 启动某个浏览器
     */
    public static Intent getBrowserIntent(Context context, String url) {
        Intent intent = new Intent();

        try {
            // 打开第1浏览器
            intent = getChooseIntent(url);
            // setClassName only sets the target; whether the stock browser exists is found out
            // when the caller starts the returned intent.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        } catch (ActivityNotFoundException e) {
            intent = getChooseIntent(url);
        }
        return intent;
    }

    /**
     * Tries the stock browser first; if startActivity throws ActivityNotFoundException, it starts
     * the plain ACTION_VIEW intent instead. The second startActivity is outside the try, so its
     * failure propagates to the caller.
     */
    public static void startBrowserActivity(Context context, String url) {
        Intent intent = new Intent();

        try {
            intent = getChooseIntent(url);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = getChooseIntent(url);
            context.startActivity(intent);
        }
    }

}
