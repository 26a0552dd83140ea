/*
 * Records usage events: each method turns string resource ids into an event name, a parameter and
 * a value and hands them to FlurryUtils, to Uploader, or to both. The only state is the context,
 * and start and end pass straight to FlurryUtils. The POSITION constants name screens for
 * logAccessActivityEvent, and FLURRY_NOTIFY is the boolean intent extra it reads.
 */
package com.torvonix.android.applock.logic;

import android.content.Context;
import android.content.Intent;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.utils.FlurryUtils;
import com.torvonix.android.applock.utils.Uploader;

public class FlurryLogic {

    public static final String FLURRY_NOTIFICATION = "from_notify";

    public static final String FLURRY_NOTIFY = "flurry_notify";

    public static final String FLURRY_ICON = "flurry_icon";

    public static final String FLURRY_SHORTCUT = "shortcut";

    public static final String FLURRY_WIDGET = "flurry_widget";

    private final Context mContext;

    public static final int ERROR_POSITION = -1;

    /**
     * Screen positions; logNotifyAccessEvent maps only UPDATE_POSITION.
     */
    public static final int HOME_POSITION = 0;
    public static final int BATTERY_POSITION = 1;
    public static final int TRAFFIC_POSITION = 2;
    public static final int CRON_POSITION = 3;
    public static final int APPLOCK_POSITION = 4;
    public static final int TASK_POSITION = 5;
    public static final int APPINSTALL_POSITION = 6;
    public static final int APP2SD_POSITION = 7;
    public static final int CLEANER_POSITION = 8;
    public static final int ZDSTAR_POSITION = 9;
    public static final int POWER_MODE_POSITION = 10;
    public static final int UPDATE_POSITION = 11;
    public static final int FILESHARE_HISTORY_POSITION = 12;

    /**
     * Package-private, so only code in this package can create it.
     */
    FlurryLogic(Context context) {
        mContext = context;
    }

    public void start() {
        FlurryUtils.flurryStart(mContext);
    }

    public void end() {
        FlurryUtils.flurryEnd(mContext);
    }

    /**
     * Logs the same event to both sinks; Uploader gets the resource ids with the context rather
     * than resolved strings.
     */
    public void logHomeSettingEvent(int paramValueId) {
        FlurryUtils.flurryLogEvent(mContext, R.string.flurry_home_setting_event,
                R.string.flurry_home_setting_param, paramValueId);
        Uploader.event(mContext, R.string.flurry_home_setting_event
                , R.string.flurry_home_setting_param, paramValueId);
    }

    /**
     * Goes to FlurryUtils only; nothing is sent to Uploader.
     */
    public void logEvent(int eventId, int paramId, int paramValueId) {
        FlurryUtils.flurryLogEvent(mContext, eventId, paramId, paramValueId);
    }

    /**
     * FlurryUtils gets the event and parameter ids with the raw value, while Uploader gets all
     * three as resolved strings.
     */
    public void logAccessEvent(String paramValue) {
        FlurryUtils.flurryLogEvent(mContext, R.string.flurry_access_event, R.string.flurry_access_param, paramValue);
        Uploader.event(mContext.getString(R.string.flurry_access_event),
                mContext.getString(R.string.flurry_access_param),
                paramValue);
    }

    /**
     * Resolves the value id to its text, then logs it through the string form.
     */
    public void logAccessEvent(int paramValueId) {
        logAccessEvent(mContext.getString(paramValueId));
    }

    /**
     * Push popup events carry a caller-chosen parameter and value and go to both sinks, by id.
     */
    public void logPushInnerEvent(int paramId, int paramValueId) {
        FlurryUtils.flurryLogEvent(mContext, R.string.flurry_push_inner_popup_event
                , paramId, paramValueId);
        Uploader.event(mContext, R.string.flurry_push_inner_popup_event, paramId
                , paramValueId);
    }

    public void logPushDesktopEvent(int paramId, int paramValueId) {
        FlurryUtils.flurryLogEvent(mContext, R.string.flurry_push_desktop_popup_event
                , paramId, paramValueId);
        Uploader.event(mContext, R.string.flurry_push_desktop_popup_event
                , paramId, paramValueId);
    }

    /**
     * An event with no parameter: FlurryUtils gets only the event id and Uploader gets empty
     * strings for parameter and value.
     */
    public void logPushNotifyEvent() {
        FlurryUtils.flurryLogEvent(mContext, R.string.flurry_push_notify_event);
        Uploader.event(mContext.getString(R.string.flurry_push_notify_event), "", "");
    }

    public void logPushNotifyClickEvent() {
        FlurryUtils.flurryLogEvent(mContext, R.string.flurry_push_notify_download_event);
        Uploader.event(mContext.getString(R.string.flurry_push_notify_download_event), "", "");
    }

    /**
     * Logs only when the intent carries FLURRY_NOTIFY set to true; a missing extra counts as
     * false.
     */
    public void logAccessActivityEvent(Intent intent, int position) {
        if (intent.getBooleanExtra(FLURRY_NOTIFY, false)) {
            logNotifyAccessEvent(position);
        }
    }

    /**
     * Only UPDATE_POSITION is mapped; any other position throws RuntimeException, which reaches
     * the caller of logAccessActivityEvent.
     */
    private void logNotifyAccessEvent(int position) {
        switch (position) {
            case UPDATE_POSITION: {
                logAccessEvent(R.string.flurry_access_param_notify_update);
                break;
            }
            default:
                throw new RuntimeException();
        }
    }

    /**
     * The app lock events use Uploader.eventWithFlurry alone, with event names resolved from
     * resources here.
     */
    public void logApplockActivityEvent(String value) {
        Uploader.eventWithFlurry(mContext.getString(R.string.applock_flurry_event_main),
                mContext.getString(R.string.applock_flurry_param_action),
                value);
    }

    public void logApplockMenuClickEvent(String value) {
        Uploader.eventWithFlurry(mContext.getString(R.string.applock_flurry_event_menu_click),
                mContext.getString(R.string.applock_flurry_param_action),
                value);
    }

    /**
     * Setting, unlock and use-state events take the parameter name from the caller as a string,
     * not a resource id.
     */
    public void logApplockSettingEvent(String param, String value) {
        Uploader.eventWithFlurry(mContext.getString(R.string.applock_flurry_event_setting),
                param,
                value);
    }

    public void logApplockUnlockEvent(String param, String value) {
        Uploader.eventWithFlurry(mContext.getString(R.string.applock_flurry_event_unlock),
                param,
                value);
    }

    public void logApplockUseStateEvent(String param, String packageName) {
        Uploader.eventWithFlurry(mContext.getString(R.string.applock_flurry_event_applock_use_state),
                param,
                packageName);
    }

    public void logDisguiseUseStateEvent(String packageName) {
        Uploader.eventWithFlurry(mContext.getString(R.string.applock_flurry_event_disguise_use_state),
                mContext.getString(R.string.applock_flurry_param_disguise_action),
                packageName);
    }

    /**
     * Both theme events share one event name and differ only in the view or state parameter; the
     * value is the theme name from getUsedThemeName.
     */
    public void logThemeUseViewEvent(int type) {
        Uploader.eventWithFlurry(getString(R.string.theme_use_event),
                getString(R.string.theme_use_param_view),
                getUsedThemeName(type));
    }

    public void logThemeUseStateEvent(int type) {
        Uploader.eventWithFlurry(getString(R.string.theme_use_event),
                getString(R.string.theme_use_param_state),
                getUsedThemeName(type));
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * Types 4 to 8 map to named themes; any other value, such as 0 or 9, gives the default name.
     */
    private String getUsedThemeName(int type) {
        String name = null;
        if (type == 4) {
            name = getString(R.string.theme_use_value_name_red);
        } else if (type == 5) {
            name = getString(R.string.theme_use_value_name_tech);
        } else if (type == 6) {
            name = getString(R.string.theme_use_value_name_green);
        } else if (type == 7) {
            name = getString(R.string.theme_use_value_name_bluewhite);
        } else if (type == 8) {
            name = getString(R.string.theme_use_value_name_metal);
        } else {
            name = getString(R.string.theme_use_value_name_default);
        }

        return name;
    }
}
