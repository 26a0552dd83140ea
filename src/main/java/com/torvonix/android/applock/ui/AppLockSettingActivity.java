/*
 * Builds the app-lock settings screen in code and keeps each option in sync with ConfigManager,
 * the lock logic and the locked-app DAO. onCreate runs fixed steps: set the theme, load the
 * collaborators, create an empty PreferenceScreen, then add four titled sections. Each section
 * adds its preferences with explicit order numbers and then makes most of them depend on the
 * "applockSet" switch, so they are disabled while it is off. Change listeners save the new value
 * at once, and some also put flags on the result intent for the calling screen. Choices that open
 * another screen set mIsRefresh, so onResume rebuilds the preferences whose titles depend on that
 * screen's outcome.
 */
package com.torvonix.android.applock.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.util.SparseArray;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.model.LockInfo;
import com.torvonix.android.applock.ui.course.DisguiseCourseActivity;
import com.torvonix.android.applock.utils.LanguageSelectUtils;
import com.torvonix.android.applock.utils.PasswordUtils;
import com.torvonix.android.applock.utils.Uploader;
import com.torvonix.android.applock.utils.ui.TitleUtils;
import com.torvonix.android.applock.view.preference.CustomCheckPreference;
import com.torvonix.android.applock.view.preference.CustomDiverPreference;
import com.torvonix.android.applock.view.preference.CustomListPreference;
import com.torvonix.android.applock.view.preference.CustomPreference;
import com.torvonix.android.applock.view.preference.CustomPreferenceCategory;
import com.torvonix.android.common.Env;
import com.torvonix.android.common.IntentUtils;

import java.util.Arrays;
import java.util.List;

public class AppLockSettingActivity extends PreferenceActivity {
    /**
     * Request code used to recognise the disguise tutorial's reply in onActivityResult.
     */
    private static final int DISGUISE_COURSE_ACTIVITY_REQUEST_CODE = 0;
    /**
     * List values for password style; the stored style number doubles as both value and array
     * index, so it must stay 0 or 1.
     */
    private static final String[] PASSWORD_MODE_VALUES = {"0", "1"};
    /**
     * Indexed by password style: style 0 picks the first title, style 1 the second.
     */
    private static final int[] MODIFY_PASSWORD_TEXTS = {R.string.applock_modify_number_password_text,
            R.string.applock_modify_pattern_password_text};
    /**
     * Index 0 is used while no security question is saved (index -1), index 1 once one exists.
     */
    private static final int[] SECURITY_QUESTION_TEXTS = {R.string.applock_security_question_set_text,
            R.string.applock_security_question_modify_text};
    public static final int[] iconResIds = {R.drawable.applock_icon, R.drawable.ic_launcher_browser, R.drawable.ic_launcher_download,
            R.drawable.ic_launcher_equalizer, R.drawable.ic_launcher_map, R.drawable.ic_launcher_setting};
    public static final int[] iconNameResIds = {R.string.launcher_icon_name_default, R.string.launcher_icon_name_browser,
            R.string.launcher_icon_name_download, R.string.launcher_icon_name_equalizer, R.string.launcher_icon_name_map,
            R.string.launcher_icon_name_setting};

    private ConfigManager mConfigManager;
    private AppLockLogic mApplockLogic;
    private IAppLockDao mLockedAppDao;
    /**
     * Set as this activity's result in initData; listeners add "protect" and "disguise" extras to
     * it for the caller.
     */
    private Intent mReturnIntent;  // 返回前次界面的参数

    private CustomPreference mPasswordModifyPreference;
    private CustomListPreference mPasswordModePreference;
    private PreferenceScreen mPreferenceScreen;
    private CustomPreference mSecurityPreference;
    private FlurryLogic mFlurryLogic;
    /**
     * Set when a choice opens a screen that can change the password style or security question; it
     * is never cleared, so every later resume rebuilds those preferences.
     */
    private boolean mIsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: data must load before preferences read ConfigManager, and each
        // section must add its preferences before setDependency looks them up by key.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_background);
        setThemeStyle();
        initData();
        initView();
        initLockSettingPreference();
        initPasswordSettingPreference();
        initSecurityProtectPreference();
        initLanguageSelectCategory();
    }

    @Override
    protected void onStart() {
        // Analytics session starts before the platform onStart and ends in onStop, so it covers
        // the visible period.
        mFlurryLogic.start();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The password screen or question screen may have changed stored state. New preference
        // objects are built so titles and summaries reflect it. Orders 4, 5 and 13 put them back
        // in their old slots. Dependencies must be set again because the old links went away with
        // the removed objects.
        if (mIsRefresh) {
            mPreferenceScreen.removePreference(mPasswordModePreference);
            mPreferenceScreen.removePreference(mPasswordModifyPreference);
            mPreferenceScreen.removePreference(mSecurityPreference);
            initPasswordModePreference();
            initModifyPasswordPreference();
            initSecurityQuestionPreference();
            setDependency("applock_pw_style");
            setDependency("applock_modify_password");
            setDependency("applock_security_question");
        }
        Uploader.onResume(this);
        super.onResume();
    }

    private void setThemeStyle() {
        // Holo Light exists only from API 11; older devices keep the default theme.
        if (Env.getSDKLevel() >= Build.VERSION_CODES.HONEYCOMB) {
            setTheme(android.R.style.Theme_Holo_Light);
        }
    }

    private void initData() {
        mConfigManager = ConfigManager.getInstance(this);
        mApplockLogic = LogicFactory.getAppLockLogic(this);
        mFlurryLogic = LogicFactory.newFlurryLogic(this);
        mLockedAppDao = DaoFactory.getAppLockDao(this);
        mReturnIntent = new Intent();
        // Registered as the result immediately, so any way of leaving returns RESULT_OK with this
        // intent and whatever extras the listeners added.
        setResult(RESULT_OK, mReturnIntent);
    }

    private void initView() {
        TitleUtils.backToUp(this, null, R.string.home_setting_text);
        mPreferenceScreen = getPreferenceManager().createPreferenceScreen(this);
        mPasswordModifyPreference = new CustomPreference(this);
        setPreferenceScreen(mPreferenceScreen);
        // With insertion order off, each preference's setOrder value fixes its position. This lets
        // onResume re-add items at the end of the list and still show them in their original
        // places.
        mPreferenceScreen.setOrderingAsAdded(false);
    }

    private void initLockSettingPreference() {
        PreferenceCategory category = new CustomPreferenceCategory(this);
        category.setOrder(0);
        category.setTitle(R.string.applock_lock_setting_title);
        mPreferenceScreen.addPreference(category);

        initApplockSwitchPreference();
        initApplockDisguisedSwitchPreference();
        initApplockIntervalPreference();
        initPasswordModePreference();
        initModifyPasswordPreference();
        // Order 6 closes the first section, right after the modify-password item at 5.
        initDiverPreference(6);

        // Every item in this section except the switch itself follows "applockSet". The lookup
        // needs the keyed preference to be on the screen already.
        setDependency("applock_disguise_enable");
        setDependency("applock_screen_delay");
        setDependency("applock_pw_style");
        setDependency("applock_modify_password");
    }

    private void initPasswordSettingPreference() {
        CustomPreferenceCategory category = new CustomPreferenceCategory(this);
        category.setOrder(7);
        category.setTitle(R.string.applock_pattern_setting_title);
        mPreferenceScreen.addPreference(category);

        initUnlockTracelessPreference();
        initUnlockVibratePreference();
        initDiverPreference(10);

        // Vibration depends on the traceless option, which in turn depends on the main switch.
        // Vibration is therefore disabled when either is off.
        getPreferenceScreen().findPreference("is_vibrate_traceless_unlock").setDependency("is_hide_pw_trace");
        setDependency("is_hide_pw_trace");
    }


    private void initSecurityProtectPreference() {
        PreferenceCategory category = new CustomPreferenceCategory(this);
        category.setOrder(11);
        category.setTitle(R.string.applock_security_title);
        mPreferenceScreen.addPreference(category);

        initUninstallProtectPreference();
        initSecurityQuestionPreference();
        initDiverPreference(14);

        setDependency("applock_uninstall_protect");
        setDependency("applock_security_question");
    }

    private void initLanguageSelectCategory() {
        PreferenceCategory category = new CustomPreferenceCategory(this);
        category.setOrder(15);
        category.setTitle(R.string.language_setting_text);
        mPreferenceScreen.addPreference(category);

        initLanguageSelectPreference();
    }

    private void createLanguageSelectDialog(CustomListPreference languageSelect, String languageSelectValue) {
        List<String> languages = Arrays.asList(getResources().getStringArray(R.array.language_setting_values));

        // With no saved language the dialog opens on the first entry. A saved value missing from
        // the array makes indexOf return -1, and that is passed on unchanged.
        int pos = 0;
        if (languageSelectValue != null) {
            pos = languages.indexOf(languageSelectValue);
        }

        languageSelect.createDialog(getString(R.string.language_select_text), R.array.language_setting_texts, pos);
    }

    /**
     * Besides the summary, this sets the key, labels, values and default, then builds the
     * selection dialog from the saved language.
     */
    private void initLanguageSummary(CustomListPreference languageSelect) {
        languageSelect.setOrder(16);
        languageSelect.setKey("setting_language_select");
        languageSelect.setTitle(R.string.language_setting_text);
        languageSelect.setEntries(R.array.language_setting_texts);
        languageSelect.setValues(R.array.language_setting_values);

        String languageSelectValue = mConfigManager.getLanguageSelect();
        languageSelect.setDefaultValue(languageSelectValue);
        languageSelect.setSummary(LanguageSelectUtils.getSummary(this, languageSelectValue));
        createLanguageSelectDialog(languageSelect, languageSelectValue);
    }

    private void initLanguageSelectPreference() {
        final CustomListPreference languageSelect = new CustomListPreference(this);
        initLanguageSummary(languageSelect);
        languageSelect.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String val = (String) newValue;

                // Saves the choice, updates the summary, and switches the language right away. It
                // then flags a restart and closes the screen so that other screens pick up the new
                // locale.
                mConfigManager.setLanguageSelect(val);
                mConfigManager.setLanguageSettingEnable();
                languageSelect.setSummary(LanguageSelectUtils.getSummary(AppLockSettingActivity.this, val));
                LanguageSelectUtils.changeToSpecificLanguage(AppLockSettingActivity.this, val);
                LanguageSelectUtils.needRestart = true;
                finish();
                return true;
            }
        });

        mPreferenceScreen.addPreference(languageSelect);
    }

    private void setDependency(String key) {
        // Ties the enabled state of the preference with this key to the main "applockSet"
        // checkbox. The key must already be on the screen.
        getPreferenceScreen().findPreference(key).setDependency("applockSet");
    }

    private void initPasswordModePreference() {
        mPasswordModePreference = new CustomListPreference(this);
        mPasswordModePreference.setOrder(4);
        mPasswordModePreference.setKey("applock_pw_style");
        mPasswordModePreference.setTitle(R.string.applock_password_mode_text);
        mPasswordModePreference.setEntries(R.array.applock_password_mode_array);
        mPasswordModePreference.setValues(PASSWORD_MODE_VALUES);

        // The stored style selects both the list value and the summary. For example, style 1 gives
        // value "1" and the second label in the array.
        int summaryIndex = mConfigManager.getApplockPasswordStyle();
        String[] summarys = getResources().getStringArray(R.array.applock_password_mode_array);
        mPasswordModePreference.setValue(Integer.toString(summaryIndex));
        mPasswordModePreference.setSummary(summarys[summaryIndex]);
        mPasswordModePreference.createDialog(getString(R.string.applock_password_mode_text),
                R.array.applock_password_mode_array,
                mConfigManager.getApplockPasswordStyle());

        mPasswordModePreference
                .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(
                            Preference pref, Object newValue) {
                        // The new style is not saved here. If it differs from the stored one, the
                        // password screen is opened in change-mode, and a refresh is requested so
                        // the titles follow whatever that screen stores. The analytics event is
                        // logged even when nothing changed.
                        int value = Integer.parseInt(newValue.toString());
                        int oldValue = mConfigManager.getApplockPasswordStyle();
                        if (oldValue != value) {
                            PasswordUtils.startPasswordActivity(AppLockSettingActivity.this, PasswordUtils.APPLOCK_INTENT_MODIFY_PASSWORD_MODE, getPackageName());
                            mIsRefresh = true;
                        }
                        mFlurryLogic.logApplockSettingEvent(getString(R.string.applock_flurry_param_other),
                                getString(R.string.applock_flurry_value_other_modify_password));
                        return true;
                    }
                });
        mPreferenceScreen.addPreference(mPasswordModePreference);
    }

    private void initModifyPasswordPreference() {
        mPasswordModifyPreference = new CustomPreference(this);
        // A style outside 0..1 would throw from the MODIFY_PASSWORD_TEXTS lookup.
        int titleIndex = mConfigManager.getApplockPasswordStyle();
        mPasswordModifyPreference.setKey("applock_modify_password");
        mPasswordModifyPreference.setOrder(5);
        mPasswordModifyPreference.setTitle(MODIFY_PASSWORD_TEXTS[titleIndex]);
        mPasswordModifyPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Opens the password screen to change the password while keeping the current
                // style.
                PasswordUtils.startPasswordActivity(AppLockSettingActivity.this, PasswordUtils.APPLOCK_INTENT_MODIFY_PASSWORD, getPackageName());
                mFlurryLogic.logApplockSettingEvent(getString(R.string.applock_flurry_param_other),
                        getString(R.string.applock_flurry_value_other_modify_password));
                return true;
            }
        });
        mPreferenceScreen.addPreference(mPasswordModifyPreference);
    }

    /**
     * Adds a divider at the given order number; the order numbers used are 6, 10 and 14, each
     * closing a section.
     */
    private void initDiverPreference(int order) {
        CustomDiverPreference divider = new CustomDiverPreference(this);
        divider.setOrder(order);
        mPreferenceScreen.addPreference(divider);
    }

    private void initSecurityQuestionPreference() {
        mSecurityPreference = new CustomPreference(this);
        mSecurityPreference.setOrder(13);
        // ConfigManager returns -1 when no security question is saved. For example, -1 gives the
        // "set" title, and any other value gives the "modify" title.
        int titleIndex = 0;
        if (-1 != mConfigManager.getSecurityQuestionIndex()) {
            titleIndex = 1;
        }
        String title = getGuideText(SECURITY_QUESTION_TEXTS[titleIndex], 1);
        mSecurityPreference.setKey("applock_security_question");
        // The title text is passed through Html.fromHtml, so any markup in the resource string is
        // rendered.
        mSecurityPreference.setTitle(Html.fromHtml(title));
        mSecurityPreference.setSummary(R.string.applock_security_question_summary);
        mSecurityPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference pref) {
                Bundle bundle = new Bundle();

                // Checked again at click time, not taken from the title: with no question the next
                // screen sets one, otherwise it first checks the existing answer before allowing a
                // change.
                if (-1 == mConfigManager.getSecurityQuestionIndex()) {
                    bundle.putInt("target_key", SecurityQuestionActivity.SET_QUESTION_TARGET);
                } else {
                    bundle.putInt("target_key", SecurityQuestionActivity.CHECK_QUESTION_FOR_MODIFY_TARGET);
                }

                IntentUtils.callActivity(AppLockSettingActivity.this, SecurityQuestionActivity.class, bundle);
                // The question screen may save a question, which would change this title, so
                // onResume must rebuild it.
                mIsRefresh = true;
                mFlurryLogic.logApplockSettingEvent(getString(R.string.applock_flurry_param_other),
                        getString(R.string.applock_flurry_value_other_set_security_question));
                return true;
            }
        });
        mPreferenceScreen.addPreference(mSecurityPreference);
    }

    private void initUninstallProtectPreference() {
        CheckBoxPreference uninstallProPref = new CustomCheckPreference(this);
        String title = getGuideText(R.string.applock_uninstall_protect_text, 2);
        uninstallProPref.setOrder(12);
        uninstallProPref.setKey("applock_uninstall_protect");
        uninstallProPref.setTitle(Html.fromHtml(title));
        uninstallProPref.setSummary(R.string.applock_uninstall_protect_summary);

        // Uninstall protection means locking the system package installer. The checkbox reflects
        // whether the DAO has it locked.
        boolean check = mLockedAppDao.isAppLocked("com.android.packageinstaller");
        uninstallProPref.setChecked(check);

        uninstallProPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                LockInfo info = new LockInfo();
                info.getPackage().setPackageName("com.android.packageinstaller");
                // Both the DAO lock and the config flag follow the new value. The "protect" extra
                // is set to true on any change, on or off, so the caller knows to recheck.
                mLockedAppDao.setLocked(info, (Boolean) newValue);
                mConfigManager.setUninstallProtect((Boolean) newValue);
                pref.setTitle(R.string.applock_uninstall_protect_text);
                mReturnIntent.putExtra("protect", true);
                return true;
            }
        });
        mPreferenceScreen.addPreference(uninstallProPref);
    }

    private void initApplockSwitchPreference() {
        CheckBoxPreference switchPref = new CustomCheckPreference(this);
        switchPref.setOrder(1);
        switchPref.setKey("applockSet");
        switchPref.setTitle(R.string.applock_switch_text);
        switchPref.setChecked(mApplockLogic.isAppLockOpen());
        switchPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                // The switch state is written to ConfigManager and to the lock logic, so both see
                // it.
                mConfigManager.setApplockState((Boolean) newValue);
                mApplockLogic.setAppLockStat((Boolean) newValue);
                return true;
            }
        });
        mPreferenceScreen.addPreference(switchPref);
    }

    private void openDisguiseCourseFirst() {
        // Marked as used before the tutorial opens, so the next toggle goes to the normal branch.
        mConfigManager.setDisguiseLockStateUsed();
        IntentUtils.callActivityForResult(AppLockSettingActivity.this, DisguiseCourseActivity.class, DISGUISE_COURSE_ACTIVITY_REQUEST_CODE);
    }

    @SuppressWarnings("deprecation")
    private void initApplockDisguisedSwitchPreference() {
        CheckBoxPreference disguisedSwitchPref = new CustomCheckPreference(this);
        disguisedSwitchPref.setOrder(2);
        disguisedSwitchPref.setKey("applock_disguise_enable");
        disguisedSwitchPref.setTitle(R.string.applock_disguise_switch_text);
        disguisedSwitchPref.setChecked(mConfigManager.isDisguiseEnable());
        // The checkbox saves its own state only once the tutorial has been seen; before that a tap
        // only launches the tutorial.
        disguisedSwitchPref.setPersistent(mConfigManager.getDisguiseLockStateUsed());
        disguisedSwitchPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                // First use opens the tutorial instead of saving the choice. Its reply is handled
                // in onActivityResult, which closes this screen. Later toggles save the value and
                // flag "disguise" for the caller.
                if (!mConfigManager.getDisguiseLockStateUsed()) {
                    openDisguiseCourseFirst();
                } else {
                    mConfigManager.setDisguiseEnable((Boolean) newValue);
                    mReturnIntent.putExtra("disguise", true);
                }
                return true;
            }
        });
        mPreferenceScreen.addPreference(disguisedSwitchPref);
    }

    private void initApplockIntervalPreference() {
        String[] textStr = getResources().getStringArray(R.array.applock_lock_interval_array);
        String[] valueStr = getResources().getStringArray(R.array.applock_lock_interval_items_value);
        // Maps each numeric delay value to its label, pairing index i of the value array with
        // index i of the text array. The two arrays must have the same length and matching order.
        final SparseArray<String> delaySummaryArray = new SparseArray<String>();

        for (int i = 0; i < valueStr.length; i++) {
            delaySummaryArray.append(Integer.parseInt(valueStr[i]), textStr[i]);
        }
        final CustomListPreference intervalPref = new CustomListPreference(this);
        intervalPref.setOrder(3);
        intervalPref.setKey("applock_screen_delay");
        intervalPref.setTitle(R.string.applock_lock_interval_text);
        intervalPref.setValues(valueStr);

        int delay = mConfigManager.getApplockScreenDelay();
        intervalPref.setValue(Integer.toString(delay));
        // A stored delay not found in the value array gives a null summary.
        intervalPref.setSummary(delaySummaryArray.get(delay));
        // The dialog's first selection comes from the stored click index, not from the delay. The
        // listener keeps the two in step by saving both.
        intervalPref.createDialog(getString(R.string.applock_lock_interval_text),
                R.array.applock_lock_interval_array, mConfigManager.getApplockIntervalClickNum());

        intervalPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                int value = Integer.parseInt(newValue.toString());
                // A negative delay turns screen mode off; zero or any positive delay turns it on.
                // For example, -1 gives setScreenModeEnable(false), while 0 gives true.
                if (value < 0) {
                    mApplockLogic.setScreenModeEnable(false);
                } else {
                    mApplockLogic.setScreenModeEnable(true);
                }
                // Reads the selected position from the list preference itself, so it must match
                // the entry order of the interval array.
                mConfigManager.setApplockIntervalClickNum(intervalPref.getIndex());
                mConfigManager.setApplockScreenDelay(value);
                pref.setSummary(delaySummaryArray.get(value));
                return true;
            }
        });
        mPreferenceScreen.addPreference(intervalPref);
    }

    private void initUnlockTracelessPreference() {
        CustomCheckPreference tracelessPref = new CustomCheckPreference(this);
        tracelessPref.setOrder(8);
        tracelessPref.setKey("is_hide_pw_trace");
        tracelessPref.setTitle(R.string.applock_unlock_traceless_text);
        tracelessPref.setChecked(mConfigManager.isHideTrace());
        tracelessPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                mConfigManager.setHideTrace((Boolean) newValue);
                return true;
            }
        });
        mPreferenceScreen.addPreference(tracelessPref);
    }

    private void initUnlockVibratePreference() {
        CustomCheckPreference vibratePref = new CustomCheckPreference(this);
        vibratePref.setOrder(9);
        vibratePref.setKey("is_vibrate_traceless_unlock");
        vibratePref.setTitle(R.string.applock_unlock_vibrate_text);
        vibratePref.setSummary(R.string.applock_unlock_vibrate_summary);
        vibratePref.setChecked(mConfigManager.isVibrateTracelessUnlock());
        vibratePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                mConfigManager.setVibrateTracelessUnlock((Boolean) newValue);
                return true;
            }
        });
        mPreferenceScreen.addPreference(vibratePref);
    }

    /**
     * Returns only the string resource; the index argument is not used.
     */
    private String getGuideText(int resId, int index) {
        return getString(resId);
    }

    @Override
    protected void onPause() {
        // Pauses the upload helper to pair with the Uploader.onResume call.
        Uploader.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFlurryLogic.end();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the disguise tutorial reply is handled. Its "disguise" flag, false when missing, is
        // copied to the result, and the screen closes so the caller applies it.
        if (requestCode == DISGUISE_COURSE_ACTIVITY_REQUEST_CODE) {
            mReturnIntent.putExtra("disguise", data.getBooleanExtra("disguise", false));
            finish();
        }
    }
}
