/*
 * Keypad adapter for the numeric lock screen; each pressed key's value goes to the owning
 * PasswordBaseActivity's getInput. It also holds hide-trace and vibrate flags that the activity
 * copies from config after construction.
 */
package com.torvonix.android.applock.ui;

import com.torvonix.android.applock.ui.themestore.ThemeHelper;

class PasswordAdapter extends PasswordBaseAdapter {

    private PasswordBaseActivity activity;

    private boolean isHidetrace = false;
    /**
     * Defaults to true until the activity sets it from ConfigManager.
     */
    private boolean mInVibrateMode = true;

    PasswordAdapter(PasswordBaseActivity activity) {
        super(activity, true, ThemeHelper.getInstance(activity).getThemeType());
        this.activity = activity;
        initEvent();
    }
    
    private void initEvent() {
        setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(int value) {
                // getInput treats -1 as backspace, -2 as cancel and any other value as a digit.
                activity.getInput(value);
            }
        });
    }

    public boolean isHideTrace() {
        return isHidetrace;
    }

    public void setHideTrace(boolean isHideTrace) {
        this.isHidetrace = isHideTrace;
    }

    public boolean isInVibrateMode() {
        return mInVibrateMode;
    }

    public void setInVibrateMode(boolean inVibrateMode) {
        this.mInVibrateMode = inVibrateMode;
    }

}
