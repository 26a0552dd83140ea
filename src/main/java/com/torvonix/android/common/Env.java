/*
 * Static readers of device and package facts: app version, SDK level, model, addresses, ids and
 * country, plus a switch for the app's resource locale. Nothing is cached, so each call asks the
 * system again. Most readers catch failures and return null or an empty string instead of
 * throwing.
 */
package com.torvonix.android.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Facts about the device and this package.
 */
public final class Env {

    private Env() {
    }

    /** The versionName of this package, "" when it can't be read. */
    public static String getVersion(Context context) {
        try {
            // Flag 0 asks for basic package info only, which is enough to get versionName.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getSDKLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSDK() {
        // Same value as getSDKLevel, as text; for example, 19 gives "19".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getModels() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The first non-loopback IPv4 address of the device, null when there is none. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null interface list, is printed and ends in null.
            e.printStackTrace();
        }
        return null;
    }

    /** The Wi-Fi MAC address, null when it can't be read. */
    public static String getLocalMacAdress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            // A missing permission or any other failure gives null.
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The country code of the SIM, else of the network, else of the locale. */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        // At each step an empty string counts as missing, just like null.
        if (country == null || country.length() == 0) {
            country = tm == null ? null : tm.getNetworkCountryIso();
        }
        if (country == null || country.length() == 0) {
            // This last fallback can itself be empty when the locale has no country.
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return country;
    }

    /** Applies the locale to the app's resources; Locale.getDefault() stays as it is. */
    public static void changeToSpecificLanguage(Context context, Locale locale) {
        Resources res = context.getApplicationContext().getResources();
        // A copy is changed, so the live configuration object is not modified in place.
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        // When the caller's context has Resources of its own, such as an activity, those are
        // updated too; otherwise that context would keep the old locale.
        if (context.getResources() != res) {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }
}
