/*
 * Keeps the app's settings in its default SharedPreferences through one instance for the whole
 * process, with typed getters and setters for lock state, the numeric and pattern passwords, the
 * security question, theme, language, dialog flags and timestamps. Every setter builds an editor
 * and calls commit, so each write finishes synchronously before the call returns. Getters fall
 * back to a default set per key when the key is absent. The keys for the update, auto-update-check
 * and notification settings come from string resources, and the update and colour values are
 * stored as strings and parsed to ints. Callers get the instance through getInstance, which keeps
 * the first Context it receives.
 */
package com.torvonix.android.applock.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.torvonix.android.applock.R;
import com.torvonix.android.common.Env;
import com.torvonix.android.common.IntentUtils;

public class ConfigManager {

    // 是否开启app lock功能
    public static final String APPLOCK_STATE = "applock_state";

    // 是否隐藏密码轨迹
    public static final String ISHIDE_PW_TRACE = "is_hide_pw_trace";

    // 是否开启屏幕模式
    public static final String APPLOCK_SCREEN_MODE = "applock_screen_mode";

    /**
     * Backs needShowSyncZdboxDataDialog and its setter; an absent value reads as true.
     */
    private static final String APPLOCK_FIRST_OPEN = "applock_first_open";
    private static final String IS_RECOMMEND_ENABLE = "is_recommend_enable";

    private static final String KEY_THEME_LOCAL_TYPE = "theme_local_type";

    //数字
    public static final int APPLOCK_STYLE_NUMBER  = 0;
    //手势
    public static final int APPLOCK_STYLE_PATTERN = 1;

    /**
     * Created lazily by getInstance and, being static, shared by every caller for the rest of the
     * process.
     */
    private static ConfigManager mConfigManager;
    /**
     * Opened once in the constructor; every getter and setter here reads or writes this same
     * preferences store.
     */
    private final SharedPreferences mSharedPre;
    private final Context mContext;

    private static final String APPLOCK_FIRST_DAY_USE_LOCK_FUNCTION_TIME = "applock_first_day_use_lock_function_time";
    private static final String APPLOCK_SCORE_STATE = "applock_score_state";
    private static final String APPLOCK_CURRENT_TIME = "applock_current_time";
    private static final String APPLOCK_DISGUISE_GUIDE_SHOW_STATE = "applock_disguise_guide_show_state";

    public static final String APPLOCK_PASSWORD_MODE_CLICK_NUM = "applock_password_mode_click_num";

    /**
     * Pattern password kept as a string, separate from the numeric one under APPLOCK_PW;
     * APPLOCK_PW_STYLE holds APPLOCK_STYLE_NUMBER or APPLOCK_STYLE_PATTERN.
     */
    private static final String APPLOCK_PW_PATTERN = "applock_pw_pattern";
    /**
     * Public so other code can use the same enable flag; isApplockEnable reads it with a default
     * of false.
     */
    public static final String APPLOCK_SET = "applockSet";
    /**
     * The numeric password is stored as an int; getApplockPassword returns -1 when nothing is
     * stored.
     */
    private static final String APPLOCK_PW = "applockPassword";
    
    /**
     * Holds the index of the chosen question, not its text; the getter returns -1 when none is
     * set.
     */
    private static final String SECURITY_QUESTION_QUESTION = "security_question_question";
    private static final String SECURITY_QUESTION_ANSWER = "security_question_answer";

    private static final String CHANNEL_KEY = "channel";

    /**
     * Both dates are stored as longs and read back as -1 until first recorded.
     */
    private static final String REPORT_DATE_KEY = "report_date";
    private static final String UPDATE_CHECK_DATE_KEY = "updatecheck_date";
    /**
     * Holds a count of whole days since the epoch rather than milliseconds; see getLastStoreTime.
     */
    private static final String LAST_STORE_TIME = "last_store_time";
    /**
     * Holds the version string for which the change log was last marked as shown.
     */
    private static final String CHANGE_LOG = "log_version";

    public static final String SETTING_KEY_LANGUAGE_SELECT = "setting_language_select";
    
    private static final String SETTING_KEY_LANGUAGE_SELECT_ENABLE = "setting_language_select_enable";
    
    public static final String APPLOCK_LOCKAPP_LABEL = "applock_lockapp_label";
    public static final String APPLOCK_LOCKAPP_REPORT_TIME = "applock_lockapp_report_time";

    public static final String APPLOCK_INTERVAL_CLICK_NUM = "applock_interval_clicknum";
    
	/**
	 * Read through getInt, so it defaults to -1, unlike the click counters, which default to 0.
	 */
	public final static String APPLOCK_SCREEN_DELAY = "applock_screen_delay";
    
    // 是否开启震动无痕解锁，默认为true表示开启
    public static final String IS_VIBRATE_TRACELESS_UNLOCK = "is_vibrate_traceless_unlock";

    public static final String IS_UNINSTALL_PROTECT = "is_uninstall_protect";

    // 是否开启disguise功能
    public static final String APPLOCK_DISGUISE_ENABLE = "applock_disguise_enable";

    public static final String APPLOCK_PW_STYLE = "applock_pw_style";
    
    public static final String APPLOCK_DISGUISE_STATE_USED = "applock_disguise_state_used";
    
	//主题配置相关
	public static final int VALUE_THEME_LOCAL_BG_NOBG = 2;
	/**
	 * NOBG (2) is the default of getThemeLocalBgType and HASBG (3) is the default of getThemeType.
	 */
	public static final int VALUE_THEME_LOCAL_BG_HASBG = 3;
	private static final String KEY_THEME_LOCAL_BG_TYPE = "theme_local_bg_type";

	// 当前启用的桌面图标 (index into LauncherIcons.components)
	private static final String LOCK_ICON_INDEX = "lock_icon_index";

    /**
     * Private, so instances come only from getInstance; it reads the default preferences of the
     * context it is given.
     */
    private ConfigManager(Context context) {
        mContext = context;
        mSharedPre = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first call creates the instance; later calls return it unchanged, so any Context they
     * pass is ignored.
     */
    public static ConfigManager getInstance(Context context) {
        if (mConfigManager == null) {
            mConfigManager = new ConfigManager(context);
        }
        return mConfigManager;
    }

    private String getUpdateSettingsKey() {
        return mContext.getString(R.string.update_setting_key);
    }

    /**
     * Goes through getIntFromString, so an absent or non-numeric value gives 0.
     */
    public int getUpdateSetting() {
        return getIntFromString(getUpdateSettingsKey(), 0);
    }

    /**
     * The value is unboxed into putBoolean and written at once with commit.
     */
    public void setApplockSetting(Boolean flags) {
        Editor editor = mSharedPre.edit();
        editor.putBoolean(APPLOCK_SET, flags);
        editor.commit();
    }

    public void setApplockPassword(int password) {
        Editor editor = mSharedPre.edit();
        editor.putInt(APPLOCK_PW, password);
        editor.commit();
    }
    
    /**
     * Returns false until setApplockSetting stores a value.
     */
    public Boolean isApplockEnable() {
        return mSharedPre.getBoolean(APPLOCK_SET, false);
    }

    /**
     * Returns -1 when no numeric password has been saved.
     */
    public int getApplockPassword() {
        return mSharedPre.getInt(APPLOCK_PW, -1);
    }

    private String getNotificationIconKey() {
        return mContext.getString(R.string.notification_icon_key);
    }

    /**
     * Reads a value stored as a string and parses it: "3" gives 3, while a missing key or a value
     * such as "abc" (NumberFormatException) gives defaultValue.
     */
    private int getIntFromString(String key, int defaultValue) {
        final String value = mSharedPre.getString(key, null);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    public void setLastReportDate(long time) {
        setLong(REPORT_DATE_KEY, time);
    }
    
	/**
	 * Returns -1 if setLastReportDate was never called.
	 */
	public long getLastReportDate() {
		return mSharedPre.getLong(REPORT_DATE_KEY, -1);
	}
	
	public void setLastUpdateCheckDate(long time) {
        setLong(UPDATE_CHECK_DATE_KEY, time);
    }
	
	public long getLastUpdateCheckDate() {
		return mSharedPre.getLong(UPDATE_CHECK_DATE_KEY, -1);
	}
	
	/**
	 * Defaults to true, so automatic update checks count as on until the user turns them off.
	 */
	public boolean isAutoUpdateCheckSet() {
		return mSharedPre.getBoolean(mContext.getString(R.string.auto_update_check_key), true);
	}
	
	public void setBoolean(String key , boolean value) {
		Editor editor = mSharedPre.edit();
	    editor.putBoolean(key, value);
	    editor.commit();
	}
	
	/**
	 * An absent key reads as false.
	 */
	public boolean getBoolean(String key) {
		return mSharedPre.getBoolean(key, false);
	}
        
    //存放String
    public void setString(String key , String value) {
        Editor editor = mSharedPre.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * Returns null when the key is absent; use the two-argument overload for another default.
     */
    public String getString(String key) {
        return mSharedPre.getString(key, null);
    }
    
    //读取String
    public String getString(String key, String defValue) {
        return mSharedPre.getString(key, defValue);
    }
    
    public void setInt(String key, int value) {
        Editor editor = mSharedPre.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    public void setLong(String key, long value) {
        Editor editor = mSharedPre.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    
    /**
     * Returns -1 when the key is absent.
     */
    public long getLong(String key) {
    	return mSharedPre.getLong(key, -1);
    }
    
    public void setFloat(String key, float value) {
        Editor editor = mSharedPre.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    
    /**
     * Returns -1 when the key is absent; the overload below takes its own default.
     */
    public int getInt(String key) {
        return mSharedPre.getInt(key, -1);
    }
    
    public int getInt(String key, int defValue) {
        return mSharedPre.getInt(key, defValue);
    }
    
    /**
     * Read, increment and write back as separate steps: a missing key reads as 0, so the first
     * call stores 1 and a stored 4 becomes 5.
     */
    public void addInt(String key) {
        int now = mSharedPre.getInt(key, 0);
        setInt(key, ++now);
    }

    /**
     * Returns null until setChannel stores a value.
     */
    public String getChannel(){
        return mSharedPre.getString(CHANNEL_KEY, null);
    }
    public void setChannel(String channel){
        Editor editor = mSharedPre.edit();
        editor.putString(CHANNEL_KEY, channel);
        editor.commit();
    }


    /**
     * The colour is stored as a string under a resource key; when it is absent, the default "0"
     * parses to 0.
     */
    public int getNotificationColor() {
        return Integer.parseInt(mSharedPre.getString(mContext.getString(R.string.notification_color_key), "0"));
    }

    /**
     * The first call with nothing stored computes today's day index by integer division and saves
     * it: for example, 200,000,000 ms / 86,400,000 (Consts.DAY_MILLIS) gives 2. Later calls return
     * that same day until setLastStoreTime replaces it.
     */
    public long getLastStoreTime() {
        long day = mSharedPre.getLong(LAST_STORE_TIME, -1);
        if (-1 == day) {
            day = System.currentTimeMillis() / Consts.DAY_MILLIS;
            setLong(LAST_STORE_TIME, day);
        }
        return day;
    }
    
    public void setLastStoreTime(long day) {
        setLong(LAST_STORE_TIME, day);
    }

    public void setApplockPasswordPattern(String password) {
        setString(APPLOCK_PW_PATTERN, password);
    }

    public void setApplockPasswordStyle(int style) {
        setInt(APPLOCK_PW_STYLE, style);
    }

    public String getApplockPasswordPattern() {
        return mSharedPre.getString(APPLOCK_PW_PATTERN, "");
    }

    /**
     * Defaults to APPLOCK_STYLE_NUMBER (0) when no style was saved.
     */
    public int getApplockPasswordStyle() {
        return mSharedPre.getInt(APPLOCK_PW_STYLE, APPLOCK_STYLE_NUMBER);
    }

    /**
     * Chains edit, put and commit inline, with the same synchronous write as setBoolean.
     */
    public void setHideTrace(boolean flags) {
        mSharedPre.edit().putBoolean(ISHIDE_PW_TRACE, flags).commit();
    }

    public boolean isHideTrace() {
        return mSharedPre.getBoolean(ISHIDE_PW_TRACE, false);
    }
    
    public boolean isApplockScreenMode() {
        return mSharedPre.getBoolean(APPLOCK_SCREEN_MODE, false);
    }

    public void setApplockScreenModeEnable(boolean enable) {
        setBoolean(APPLOCK_SCREEN_MODE, enable);
    }

    public boolean getRecommendEnable(){
        return getBoolean(IS_RECOMMEND_ENABLE);
    }
    
    public void setSecurityQuestionIndex(int index) {
    	setInt(SECURITY_QUESTION_QUESTION, index);
    }
    
    public int getSecurityQuestionIndex() {
    	return getInt(SECURITY_QUESTION_QUESTION, -1);
    }
    
    public void setSecurityQuestionAnswer(String answer) {
    	setString(SECURITY_QUESTION_ANSWER, answer);
    }
    
    public String getSecurityQuestionAnswer() {
    	return getString(SECURITY_QUESTION_ANSWER, "");
    }

    public void setVibrateTracelessUnlock(boolean value) {
        setBoolean(IS_VIBRATE_TRACELESS_UNLOCK, value);
    }

    /**
     * Defaults to true, unlike most boolean flags here, which read as false when absent.
     */
    public boolean isVibrateTracelessUnlock() {
        return mSharedPre.getBoolean(IS_VIBRATE_TRACELESS_UNLOCK, true);
    }
    
    public void setApplockScreenDelay(int delay) {
    	setInt(APPLOCK_SCREEN_DELAY, delay);
    }
    
    public void setApplockIntervalClickNum(int num) {
    	setInt(APPLOCK_INTERVAL_CLICK_NUM, num);
    }
    
    public void setApplockState(boolean state) {
    	setBoolean(APPLOCK_STATE, state);
    }
    
    /**
     * Defaults to true and uses a key separate from APPLOCK_SET, which isApplockEnable reads with
     * a default of false.
     */
    public boolean getApplockState() {
		return mSharedPre.getBoolean(APPLOCK_STATE, true);
	}
    
    public void setDisguiseEnable(boolean state) {
    	setBoolean(ConfigManager.APPLOCK_DISGUISE_ENABLE, state);
    }
    
    public boolean isDisguiseEnable() {
        return mSharedPre.getBoolean(ConfigManager.APPLOCK_DISGUISE_ENABLE, false);
    }

    /**
     * Only ever writes true; nothing in this class clears the flag again.
     */
    public void setDisguiseLockStateUsed() {
        setBoolean(APPLOCK_DISGUISE_STATE_USED, true);
    }
    
	public boolean getDisguiseLockStateUsed() {
		return mSharedPre.getBoolean(APPLOCK_DISGUISE_STATE_USED, false);
	}
	
	public void setAppLockDisguiseGuideShow() {
		setBoolean(APPLOCK_DISGUISE_GUIDE_SHOW_STATE, true);
	}
	
	public boolean isAppLockDisguiseGuideShow() {
		return mSharedPre.getBoolean(APPLOCK_DISGUISE_GUIDE_SHOW_STATE, false);
	}
	
	public void setNeedShowSyncZdboxDataDialog(boolean state) {
		setBoolean(APPLOCK_FIRST_OPEN, state);
		
	}
	/**
	 * Reads true until the setter stores false under APPLOCK_FIRST_OPEN.
	 */
	public boolean needShowSyncZdboxDataDialog() {
		return mSharedPre.getBoolean(APPLOCK_FIRST_OPEN, true);
	}
	
	public void setApplockFirstDayUseLockFunctionTime(long time) {
		setLong(APPLOCK_FIRST_DAY_USE_LOCK_FUNCTION_TIME, time);
	}
	
	public void setUserHasGraded(boolean state) {
		setBoolean(APPLOCK_SCORE_STATE, state);
	}
	
	public void setScoreDialogLastShowTime(long time) {
		setLong(APPLOCK_CURRENT_TIME, time);
	}
	
	/**
	 * Returns -1 when the score dialog has never been recorded as shown.
	 */
	public long getScoreDialogLastShowTime() {
		return getLong(APPLOCK_CURRENT_TIME);
	}
	
	public boolean getUserHasGraded() {
		return getBoolean(APPLOCK_SCORE_STATE);
	}
	
	public long getApplockFirstDayUseLockFunctionTime() {
		return getLong(APPLOCK_FIRST_DAY_USE_LOCK_FUNCTION_TIME);
	}

	/**
	 * Returns -1 when no delay was set, through getInt.
	 */
	public int getApplockScreenDelay() {
		return getInt(APPLOCK_SCREEN_DELAY);
	}

	public int getApplockIntervalClickNum() {
		return mSharedPre.getInt(APPLOCK_INTERVAL_CLICK_NUM, 0);
	}

	/**
	 * This class has no dedicated setter; the key is public, so callers write it with setInt or
	 * addInt.
	 */
	public int getApplockPasswordModeClickNum() {
		return mSharedPre.getInt(APPLOCK_PASSWORD_MODE_CLICK_NUM, 0);
	}

	public void setApplockLockappLabel(String label) {
		setString(APPLOCK_LOCKAPP_LABEL, label);
	}

	public String getApplockLockappLabel() {
		return getString(APPLOCK_LOCKAPP_LABEL);
	}

	public void setLockappReportTime(long time) {
		setLong(APPLOCK_LOCKAPP_REPORT_TIME, time);
	}

	public long getLockappReportTime() {
		return getLong(APPLOCK_LOCKAPP_REPORT_TIME);
	}

    public void setUninstallProtect(boolean value) {
        setBoolean(IS_UNINSTALL_PROTECT, value);
    }

    /**
     * Reads false until setUninstallProtect(true) is called.
     */
    public boolean isUninstallProtect() {
        return getBoolean(IS_UNINSTALL_PROTECT);
    }
    
	public void setThemeType(int localType) {
		setInt(KEY_THEME_LOCAL_TYPE, localType);
	}
	
	/**
	 * Falls back to VALUE_THEME_LOCAL_BG_HASBG (3) when no theme type is stored.
	 */
	public int getThemeType() {
		return getInt(KEY_THEME_LOCAL_TYPE,VALUE_THEME_LOCAL_BG_HASBG);
	}
	
	public void setThemeLocalBgType(int type) {
		setInt(KEY_THEME_LOCAL_BG_TYPE, type);
	}
	
	public int getThemeLocalBgType() {
		return getInt(KEY_THEME_LOCAL_BG_TYPE,VALUE_THEME_LOCAL_BG_NOBG);
	}

	 //多语言相关
	public boolean isLanguageSettingEnable() {
		// Reads false until setLanguageSettingEnable runs; that setter only ever stores true.
		return getBoolean(SETTING_KEY_LANGUAGE_SELECT_ENABLE);
	}
	
	public void setLanguageSettingEnable() {
		setBoolean(SETTING_KEY_LANGUAGE_SELECT_ENABLE, true);
	}
	
	/**
	 * Returns "system" when no language has been chosen.
	 */
	public String getLanguageSelect() {
		return getString(SETTING_KEY_LANGUAGE_SELECT, "system");
	}
	
	public void setLanguageSelect(String language) {
		 setString(SETTING_KEY_LANGUAGE_SELECT, language);
	}

	/**
	 * A missing entry reads as "0", so this returns true only after setChangelogVersion has stored
	 * exactly the string Env.getVersion returns now; once that string changes, it becomes false
	 * again.
	 */
	public boolean isShowedChangeLog() {
		String version = mSharedPre.getString(CHANGE_LOG, "0");
		return version.equals(Env.getVersion(mContext));
	} 
	
	/**
	 * Records the current version so that isShowedChangeLog returns true for it.
	 */
	public void setChangelogVersion() {
	    Editor editor = mSharedPre.edit();
	    editor.putString(CHANGE_LOG, Env.getVersion(mContext));
	    editor.commit();
	}

	public void setLockIconIndex(int index) {
		setInt(LOCK_ICON_INDEX, index);
	}

	/**
	 * 0, the default launcher entry, until another icon is chosen.
	 */
	public int getLockIconIndex() {
		return getInt(LOCK_ICON_INDEX, 0);
	}

	/**
	 * The package of the default home app; null when no home activity resolves.
	 */
	public String getHomePackage(Context context) {
		// MATCH_DEFAULT_ONLY keeps only activities in the DEFAULT category; when several home apps
		// match and none is preferred, the platform may resolve to its chooser activity instead of
		// a launcher.
		ResolveInfo info = context.getPackageManager().resolveActivity(IntentUtils.getHomeIntent(),
				PackageManager.MATCH_DEFAULT_ONLY);
		return info == null ? null : info.activityInfo.packageName;
	}
}
