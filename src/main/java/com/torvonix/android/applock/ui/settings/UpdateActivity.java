/*
 * Shows the update preference screen with the installed version and a status preference whose
 * title, summary and click action follow the shared UpdateLogic. onCreate and the IUpdate
 * callbacks only post STATE_WAIT or STATE_DOWNLOAD to handler. When handler processes a message,
 * it reads the current UpdateModel from mUpdateLogic and rewrites the status. handleWait also sets
 * mUpdateStep, and a click on the status preference runs the action for that step. onKeyDown
 * counts consecutive Menu presses to reveal channel information.
 */
package com.torvonix.android.applock.ui.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.applock.utils.ui.TitleUtils;
import com.torvonix.android.common.Env;
import com.torvonix.android.common.update.IUpdate;
import com.torvonix.android.common.update.UpdateLogic;
import com.torvonix.android.common.update.UpdateModel;

public class UpdateActivity extends PreferenceActivity implements IUpdate {

    private ConfigManager mConfigManager;
    private String[] mUpdateSettingTexts;
    private UpdateLogic mUpdateLogic;
    private FlurryLogic mFlurryLogic;
    private Preference mUpdateStat;
    /**
     * Action a status click takes: 0 none, 1 start the offered update, 2 check again, 3 install
     * the downloaded package; handleWait sets it, and actions 1 and 2 reset it to 0.
     */
    private int mUpdateStep = 0;
    private static final int STATE_WAIT = 68;
    private static final int STATE_DOWNLOAD = 69;

    // 连按菜单键的次数,达到8次时显示渠道信息
    private int mKeyCount = 0;

    /**
     * Makes onStart log the access event once per activity instance, while mFlurryLogic start and
     * end still run on every start and stop.
     */
    private boolean mIsAccessed = false;

    /**
     * Messages carry only the what code, and the model is read from mUpdateLogic when a message is
     * handled, so the latest state is shown. The handler is created on the activity's thread, so
     * the preference updates run on that thread's looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            UpdateModel model = mUpdateLogic.getUpdateModel();

            if (msg.what == STATE_WAIT) {
                handleWait(model);
            } else if (msg.what == STATE_DOWNLOAD) {
                handleDownload(model);
            }
        }

        // For 1536000 of 3072000 bytes loaded, the summary is the progress text followed by
        // "1500K/3000K".
        private void handleDownload(UpdateModel model) {
            String stat = getString(R.string.update_progress_text).concat(
                    getSizeString(model.getLoaded()).concat("/").concat(getSizeString(model.getSize())));
            mUpdateStat.setSummary(stat);
        }

        private void handleWait(UpdateModel model) {
            // Result 1 offers the update, 2 offers install and posts a notification, 3 starts a
            // new check, and the other listed codes only set an error or no-update summary.
            int result = model.getResult();
            if (result == 1) {
                String info = getString(R.string.update_available_text, model.getVersionName(), getSizeString(model.getSize()));
                mUpdateStep = 1;
                mUpdateStat.setTitle(getString(R.string.update_stat_text).concat(
                        getString(R.string.click_for_update)));
                mUpdateStat.setSummary(info);
            } else if (result == -2) {
                mUpdateStat.setSummary(getString(R.string.updateini_err_text));
            } else if (result == -1) {
                mUpdateStat.setSummary(getString(R.string.network_err_text));
            } else if (result == 0) {
                mUpdateStat.setSummary(getString(R.string.no_update_detail_text));
            } else if (result == -4) {
                mUpdateStat.setSummary(getString(R.string.space_err_text));
            } else if (result == -3) {
                mUpdateStat.setSummary(getString(R.string.package_err_text));
            } else if (result == 2) {
                mUpdateStep = 3;
                mUpdateStat.setTitle(R.string.update_stat_text);
                mUpdateStat.setSummary(getString(R.string.click_to_install));

                LogicFactory.getNotificationLogic(UpdateActivity.this).showUpdateNotification(
                        getString(R.string.update_download_finished, model.getVersionName()),
                        getString(R.string.click_to_install));

            } else if (result == 3) {
                checkUpdate();
            }

            // Every result of 0 or below, including codes not listed above, switches the title to
            // the check prompt and sets step 2 so a tap checks again.
            if (model.getResult() <= 0) {
                mUpdateStat.setTitle(getString(R.string.update_stat_text).concat(
                        getString(R.string.click_for_check)));
                mUpdateStep = 2;
            }
        }

        // Integer division truncates, so 1023 bytes shows as "0K".
        private String getSizeString(int size) {
            return Integer.toString(size / 1024).concat("K");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preference_background);
        initView();
        loadVersion();

        // Assigned before the STATE_WAIT message below is sent, so handleWait can read the model.
        mUpdateLogic = UpdateLogic.getInstance(this);

        mFlurryLogic = LogicFactory.newFlurryLogic(this);

        Message msg = new Message();
        msg.what = STATE_WAIT;

        // Shows whatever result the shared UpdateLogic already holds when the screen opens.
        handler.sendMessage(msg);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mFlurryLogic.start();

        if (!mIsAccessed) {
            mFlurryLogic.logAccessActivityEvent(getIntent(), FlurryLogic.UPDATE_POSITION);
            mIsAccessed = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        mFlurryLogic.end();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void checkUpdate() {
        mUpdateLogic.updateCheck(this, "http://update.example/", ToolBoxUtils.buildUpdateInfo(this, true));
    }

    private void initView() {
        TitleUtils.backToUp(this, null, R.string.home_update_text);

        mConfigManager = ConfigManager.getInstance(this);

        // 加载xml配置文件到当前帧
        addPreferencesFromResource(R.xml.home_update);

        mUpdateSettingTexts = getResources().getStringArray(R.array.update_setting_texts);
    }

    private void loadVersion() {
        Preference version = getPreferenceManager().findPreference(getString(R.string.version_key));
        version.setSummary(Env.getVersion(this));

        mUpdateStat = getPreferenceManager().findPreference(getString(R.string.new_version_key));
        mUpdateStat.setSummary(getString(R.string.default_detail_text));
        mUpdateStat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Steps 1 and 2 show the default detail text and drop to step 0 until the next
                // result arrives, so repeated taps do not start the action again; step 3 stays set
                // so the install can be retried. Returning false leaves the default preference
                // click handling in place.
                if (mUpdateStep == 1) {
                    mUpdateLogic.doUpdate(UpdateActivity.this,
                            "market://details?id=" + getPackageName(), "http://update.example/");
                    mUpdateStat.setSummary(getString(R.string.default_detail_text));
                    mUpdateStep = 0;
                } else if (mUpdateStep == 2) {
                    checkUpdate();
                    mUpdateStat.setSummary(getString(R.string.default_detail_text));
                    mUpdateStep = 0;
                } else if (mUpdateStep == 3) {
                    mUpdateLogic.installPkg(UpdateActivity.this);
                }
                return false;
            }
        });
    }

    private void loadUpdateSetting() {
        final Preference updateSetting = getPreferenceManager()
                .findPreference(getString(R.string.update_setting_key));
        updateSetting.setSummary(mUpdateSettingTexts[mConfigManager
                .getUpdateSetting()]);
        updateSetting
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        updateSetting
                                .setSummary(mUpdateSettingTexts[Integer
                                        .parseInt((String) newValue)]);
                        return true;
                    }
                });
    }

    @Override
    public void handleUpdateStart(UpdateModel model) {

    }

    @Override
    public void handleUpdateResult(UpdateModel model) {
        // A finished download (result 2) is installed right away here, and handleWait then also
        // sets step 3 so a tap can install again.
        if (model.getResult() == 2) {
            mUpdateLogic.installPkg(this);
        }

        Message msg = new Message();
        msg.what = STATE_WAIT;

        handler.sendMessage(msg);
    }

    @Override
    public void handleUpdateProgress(UpdateModel model) {
        // Only triggers a redraw; handleDownload reads the loaded and total sizes from the model
        // itself.
        Message msg = new Message();
        msg.what = STATE_DOWNLOAD;

        handler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Eight Menu presses in a row show the channel toast and restart the count; any other
            // key resets it to zero, and every key still reaches super.onKeyDown.
            mKeyCount++;
            if (mKeyCount >= 8) {
                Toast.makeText(this, getString(R.string.channel) + ", "
                        + mConfigManager.getChannel() + ", " + ToolBoxUtils.getChannel(this), Toast.LENGTH_SHORT).show();
                mKeyCount = 0;
            }

        } else {
            mKeyCount = 0;
        }

        return super.onKeyDown(keyCode, event);
    }

}
