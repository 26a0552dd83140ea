/*
 * Shows a pattern lock screen that either checks a drawn pattern against the stored one or records
 * a new pattern, depending on the int extra "password_intent" read into calledIntent.
 * ApplockPatternListener receives each finished drawing and acts on it only when it matches the
 * string last reported while cells were added. Unlock modes go through finishUnlockPassword, which
 * runs a per-mode action and closes. Set and reset modes go through finishLockPassword, which
 * needs two identical drawings of at least four cells. The listener and AutoClearThread share
 * autoClearTag so that only the newest scheduled clear wipes the view.
 */
package com.torvonix.android.applock.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.ui.themestore.ThemeHelper;
import com.torvonix.android.applock.utils.IntentUtilsLevel4;
import com.torvonix.android.applock.utils.PasswordUtils;
import com.torvonix.android.applock.utils.Uploader;
import com.torvonix.android.applock.utils.ui.ViewUtils;
import com.torvonix.android.common.widget.LockPatternView;
import com.torvonix.android.applock.view.LongClickDialog;
import com.torvonix.android.common.Env;
import com.torvonix.android.common.IntentUtils;

import java.util.List;

public class ApplockPatternActivity extends Activity implements View.OnClickListener {

	/**
	 * Built when the activity is constructed, so its postDelayed runnables run on the main thread;
	 * AutoClearThread objects are only posted here and never started as threads.
	 */
	private final Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between a detected pattern and its automatic clearing.
     */
    private static final int AUTO_CLEAR_PATTERN_TIME = 1000;

    /**
     * Constructing one stamps the current time into both tag and autoClearTag. run() clears only
     * if no newer stamp has replaced it. Example: a clear posted at t=1000 runs at t=2000, but a
     * new drawing started at t=1500 set autoClearTag to 1500, so 1000 != 1500 and the new drawing
     * stays.
     */
    private class AutoClearThread extends Thread {

        private final long tag;

        private AutoClearThread() {
            tag = System.currentTimeMillis();
            autoClearTag = tag;
        }

        public void run() {
            if (autoClearTag == tag) {
                mLockView.clearPattern();
            }
        }
    }

    private class ApplockPatternListener implements LockPatternView.OnPatternListener {

        /**
         * String form of the current drawing as of the last added cell; compared against each
         * detected pattern.
         */
        String crtPattern;

        public void onPatternStart() {
            // Restamping here voids any clear still pending from the previous drawing, so it
            // cannot erase the one now in progress.
            autoClearTag = System.currentTimeMillis();
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            String patternStr = PasswordUtils.patternToString(pattern);
            mHandler.postDelayed(new AutoClearThread(), AUTO_CLEAR_PATTERN_TIME);

            // A detected pattern is handled only when it equals the last cell-added string;
            // otherwise it is stored, and nothing happens until a later detection matches.
            if (crtPattern.equals(patternStr)) {
                // In set and reset modes the stored pattern is never compared, so every drawing
                // reaches finishInputPassword.
                if (!checkpattern(patternStr) && (calledIntent != PasswordUtils.APPLOCK_INTENT_SET_PASSWORD) && (calledIntent != PasswordUtils.APPLOCK_INTENT_RESET_PASSWORD)) {
                    setPatternState(false);
                    Toast.makeText(ApplockPatternActivity.this, R.string.input_fail, Toast.LENGTH_SHORT).show();
                    mFlurryLogic.logApplockUnlockEvent(getString(R.string.applock_flurry_param_password_wrong),
          				getString(R.string.applock_flurry_value_password_wrong_pattern));

    				// Restores the mode hint, which also logs the mode event again for each failed
    				// attempt.
    				initTitle();
                } else {
                    setPatternState(true);
                    finishInputPassword(patternStr);
                }
            } else {
                crtPattern = patternStr;
            }
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            crtPattern = PasswordUtils.patternToString(pattern);
        }

        public void onPatternCleared() {
        }
    }

    private ThemeHelper mThemeHelper;

    /**
     * The order matters: the theme helper must exist before setContentView, and calledIntent must
     * be read before the init methods branch on it. initData must run before initTitle, which uses
     * mFlurryLogic.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataPreSetView();
        setContentView(mThemeHelper.getPatternLayoutId(mThemeHelper.getThemeType()));
        calledIntent = getIntent().getIntExtra("password_intent", -1);
        initData();
        initTopLabel();
        initTitle();
        initView();
    }

    @Override
	protected void onStart() {
    	// Paired with mFlurryLogic.end() in onStop.
    	mFlurryLogic.start();
    	super.onStart();
	}

	@Override
	protected void onResume() {
		// Paired with Uploader.onPause in onPause.
		Uploader.onResume(this);
		super.onResume();
	}

	private void initDataPreSetView() {
        mThemeHelper = ThemeHelper.getInstance(this);
    }

    private void initData() {
        mConfigmManager = ConfigManager.getInstance(this);
        mFlurryLogic = LogicFactory.newFlurryLogic(this);
        mAppLockLogic = LogicFactory.getAppLockLogic(this);
    }

    private ConfigManager mConfigmManager;
	private LinearLayout mForgetPassword;
	private AppLockLogic mAppLockLogic;

	public void setPatternState(boolean correct) {
        mLockView.setDisplayMode(correct ? LockPatternView.DisplayMode.Correct : LockPatternView.DisplayMode.Wrong);
    }

    /**
     * Exact string comparison with the pattern loaded once in initView; a stored value changed
     * later is not seen by this instance.
     */
    public boolean checkpattern(String patternStr) {
        return patternStr.equals(patternPassword);
    }
    /**
     * False while the first drawing is awaited in set or reset mode, and true while its
     * confirmation is awaited.
     */
    private boolean ensure = false;
    private LockPatternView mLockView;
    /**
     * First accepted drawing in set or reset mode, kept for comparison with the confirmation
     * drawing.
     */
    private String password;
    private int calledIntent;
    private String patternPassword;
    /**
     * Set once an unlock succeeds, so handleCancel does not send the user to the home screen.
     */
    private boolean passed = false;
    private FlurryLogic mFlurryLogic;

    /**
     * initLockView and initLayoutBg do not touch mLockView, so they can run before it is looked
     * up.
     */
    private void initView() {
        initLockView();
        initLayoutBg();
        patternPassword = mConfigmManager.getApplockPasswordPattern();
        mLockView = (LockPatternView) findViewById(R.id.password);
        mForgetPassword = (LinearLayout)findViewById(R.id.forget_password_hint);
        mLockView.setOnPatternListener(new ApplockPatternListener());

        // The forgot-password link appears only when a security question index is stored (not -1)
        // and the screen is verifying rather than setting a pattern.
        if(-1 != mConfigmManager.getSecurityQuestionIndex()){
        	if(calledIntent != PasswordUtils.APPLOCK_INTENT_SET_PASSWORD && calledIntent != PasswordUtils.APPLOCK_INTENT_RESET_PASSWORD){
        		mForgetPassword.setVisibility(View.VISIBLE);
        		TextView tv = (TextView)findViewById(R.id.forget_text);
        		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        		mForgetPassword.setOnClickListener(this);
    		}
        }
        mLockView.enableInput();
        mLockView.setInStealthMode(mConfigmManager.isHideTrace());
        mLockView.setInVibrateMode(mConfigmManager.isVibrateTracelessUnlock());
        ((TextView)findViewById(R.id.forget_text)).setTextColor(mThemeHelper.getForgetPwColor(mThemeHelper.getThemeType()));
    }

	/**
	 * Millisecond stamp of the latest drawing start or clear scheduling; an AutoClearThread acts
	 * only while its own tag still equals this.
	 */
	private long autoClearTag;

    /**
     * The disguise layer is shown only when disguise is enabled in config and the launching intent
     * also has is_disguised set to true.
     */
    private void initLockView() {
        if (mConfigmManager.isDisguiseEnable()) {
            if (getIntent().getBooleanExtra("is_disguised", false)) {
                findViewById(R.id.pattern_breakup_layout).setVisibility(View.VISIBLE);
                showDialog();
            } else {
                findViewById(R.id.pattern_breakup_layout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.pattern_breakup_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Long-pressing the positive button removes the disguise layer and exposes the pattern view. A
     * plain click passes the locked package to AppLockLogic.setRunnigApp and then cancels.
     * Dismissing the dialog only cancels.
     */
    private void showDialog() {
        final LongClickDialog longClickDialog = LongClickDialog.getInstance(this);
        String title = getString(R.string.applock_break_up_dialog_message1)
                       + getIntent().getStringExtra("applock_label_name") + " "
                       + getString(R.string.applock_break_up_dialog_message2);
        longClickDialog.setMessage(title).setPositiveButton(getString(R.string.finish_text),
                new LongClickDialog.OnClickListener() {

                    public boolean onLongClick() {
                        findViewById(R.id.pattern_breakup_layout).setVisibility(View.GONE);
                        longClickDialog.dismiss();
                        return true;
                    }

                    public void onClick() {
                        longClickDialog.dismiss();
                        AppLockLogic.setRunnigApp(getIntent().getStringExtra(LOCKED_PACKAGENAME));
                        handleCancel();
                    }

                    public void onCancel() {
                        handleCancel();
                    }
                }).createAndShowLongClickDialog();
    }

    private void initLayoutBg() {
        View view = findViewById(R.id.applock_pattern_relativelayout);
        mThemeHelper.initDefaultThemeLockBg(view);
    }

    private String pkgName;
    /**
     * Extra key for the locked app's package name; PasswordBaseActivity reads the same key as a
     * literal.
     */
    public static final String LOCKED_PACKAGENAME ="package name";
    /**
     * Only protect mode shows the locked app's label and icon. If the package is not found, the
     * trace is printed and the top area stays visible with the layout's default contents.
     */
    private void initTopLabel() {
        if (calledIntent == PasswordUtils.APPLOCK_INTENT_PROTECT) {
            pkgName = getIntent().getStringExtra(LOCKED_PACKAGENAME);
            try {
            	findViewById(R.id.topinfo).setVisibility(View.VISIBLE);
                PackageInfo packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
                TextView AppName = (TextView) findViewById(R.id.appname);
                ImageView AppIcon = (ImageView) findViewById(R.id.appicon);
                // The system package installer gets a fixed uninstall label instead of its own.
                if ("com.android.packageinstaller".equals(pkgName)) {
                    AppName.setText(R.string.applock_system_uninstall_text);
                } else {
                    AppName.setText(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                }
                AppIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the hint text from calledIntent. In set and reset modes, ensure switches between the
     * first-entry and confirm prompts. The unlock and modify modes also log a pattern-mode event.
     */
    protected void initTitle(){
        final TextView passwordText = (TextView)findViewById(R.id.applock_password_hint);
        if(calledIntent == PasswordUtils.APPLOCK_INTENT_CHECK_ACTIVITY || calledIntent == PasswordUtils.APPLOCK_INTENT_PROTECT){
        	passwordText.setText(R.string.input_password);
        	mFlurryLogic.logApplockUnlockEvent(getString(R.string.applock_flurry_param_mode), getString(R.string.applock_flurry_value_mode_pattern));
        } else if(calledIntent == PasswordUtils.APPLOCK_INTENT_DISABLE_PASSWORD){
        	passwordText.setText(R.string.disable_applock_text);
        } else if((calledIntent == PasswordUtils.APPLOCK_INTENT_SET_PASSWORD) || (calledIntent == PasswordUtils.APPLOCK_INTENT_RESET_PASSWORD)){
        	if(!ensure){
        		passwordText.setText(getString(R.string.set_password));
        	}else{
                passwordText.setText(getString(R.string.ensure_password));
            }
        } else if (calledIntent == PasswordUtils.APPLOCK_INTENT_MODIFY_PASSWORD || calledIntent == PasswordUtils.APPLOCK_INTENT_MODIFY_PASSWORD_MODE) {
            passwordText.setText(R.string.confirm_pattern_password_text);
            mFlurryLogic.logApplockUnlockEvent(getString(R.string.applock_flurry_param_mode), getString(R.string.applock_flurry_value_mode_pattern));
        }
    }

    protected void finishInputPassword(String pattern) {
        if((calledIntent == PasswordUtils.APPLOCK_INTENT_SET_PASSWORD) || (PasswordUtils.APPLOCK_INTENT_RESET_PASSWORD == calledIntent)){
			finishLockPassword(pattern);
		} else{
			finishUnlockPassword(pattern);
		}
    }

    /**
     * Example: a first drawing of 3 cells shows the too-short toast and stays on the first step. A
     * 5-cell drawing is stored and ensure becomes true. A differing second drawing resets ensure
     * and returns to the first step, while a matching one saves the pattern.
     */
    private void finishLockPassword(String pattern){
    	if(!ensure){
			if(PasswordUtils.stringToPattern(pattern).size() < 4){
				Toast.makeText(ApplockPatternActivity.this, R.string.pattern_password_short, Toast.LENGTH_SHORT).show();
				setPatternState(false);
			} else {
				password = pattern;
				ensure = true;
				initTitle();
			}
		} else {
		    if(!this.password.equals(pattern)) {
		    	Toast.makeText(this, getString(R.string.set_password_fail), Toast.LENGTH_SHORT).show();
		    	ensure = false;
		    	initTitle();
		    	setPatternState(false);
		    } else  {
		    	finishLockPasswordSuccess(pattern);
		    }
		}
    }

    /**
     * passed is set before the mode action so that any later handleCancel does not redirect home;
     * every mode ends by closing this screen.
     */
    private void finishUnlockPassword(String pattern){
    	passed = true;
    	if(calledIntent == PasswordUtils.APPLOCK_INTENT_CHECK_ACTIVITY) {
			IntentUtils.callActivity(this, AppLockActivity.class);
		} else if (calledIntent == PasswordUtils.APPLOCK_INTENT_PROTECT) {
		    AppLockLogic.setRunnigApp(getIntent().getStringExtra(LOCKED_PACKAGENAME));
		} else if (calledIntent == PasswordUtils.APPLOCK_INTENT_DISABLE_PASSWORD) {
		    LogicFactory.getAppLockLogic(this).setAppLockStat(false);
		} else if (calledIntent == PasswordUtils.APPLOCK_INTENT_MODIFY_PASSWORD) {
		    // Both modify modes first confirm the old pattern here and then open the set-pattern
		    // screen; the mode variant passes an extra true argument.
		    PasswordUtils.startSetPasswordActivity(this, getPackageName(), PasswordUtils.APPLOCK_INTENT_SET_PASSWORD);
		} else if (calledIntent == PasswordUtils.APPLOCK_INTENT_MODIFY_PASSWORD_MODE) {
            PasswordUtils.startSetPasswordActivity(this, getPackageName(), PasswordUtils.APPLOCK_INTENT_SET_PASSWORD, true);
        }
		finish();
    }

    /**
     * hasPassword() is checked before setPatternPassword stores the new pattern; that order is
     * what tells first-time setup from a change. Only first-time setup also opens
     * security-question setup.
     */
    private void finishLockPasswordSuccess(String pattern){
    	if(calledIntent == PasswordUtils.APPLOCK_INTENT_SET_PASSWORD){
            if(mAppLockLogic.hasPassword()){
                ViewUtils.showToast(this, R.string.modify_password_success, Toast.LENGTH_SHORT);
            } else {
                ViewUtils.showToast(this, R.string.set_password_success, Toast.LENGTH_SHORT);
                Bundle bundle = new Bundle();
                bundle.putInt(SecurityQuestionActivity.TARGET_KEY, SecurityQuestionActivity.FIRST_SET_QUESTION_TARGET);
                IntentUtils.callActivity(this, SecurityQuestionActivity.class, bundle);
            }

            mAppLockLogic.setPatternPassword(pattern);
            mAppLockLogic.setAppLockStat(true);
            finish();
    	} else if(calledIntent == PasswordUtils.APPLOCK_INTENT_RESET_PASSWORD){
            ViewUtils.showToast(this, R.string.reset_password_success, Toast.LENGTH_SHORT);
            LogicFactory.getAppLockLogic(this).setPatternPassword(pattern);
            // In reset mode the locked package is passed to setRunnigApp after the new pattern is
            // stored.
            AppLockLogic.setRunnigApp(getIntent().getStringExtra(LOCKED_PACKAGENAME));
    		finish();
    	}
    }

	/**
	 * In protect or check mode before a successful unlock, this starts the home screen instead of
	 * returning to the locked app; it always finishes.
	 */
	protected void handleCancel() {
	    if (!passed && (calledIntent == PasswordUtils.APPLOCK_INTENT_PROTECT || calledIntent == PasswordUtils.APPLOCK_INTENT_CHECK_ACTIVITY)) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            PackageManager pm = getPackageManager();
            ResolveInfo resolveInfo = pm.resolveActivity(homeIntent, 0);
            // When the resolved activity belongs to the "android" package, the first matching home
            // activity is pinned as the intent's package; setPackageName is applied only on DONUT
            // or later.
            if (resolveInfo.activityInfo.packageName.equals("android")) {
                List<ResolveInfo> allHomes = pm.queryIntentActivities(homeIntent, 0);
                if (allHomes != null) {
                    ResolveInfo homeInfo = allHomes.get(0);
                    if (Env.getSDKLevel() >= Build.VERSION_CODES.DONUT) {
                        IntentUtilsLevel4.setPackageName(homeIntent, homeInfo.activityInfo.packageName);
                    }
                }
            }
            startActivity(homeIntent);
	    }
	    finish();
    }

	/**
	 * Back cancels, and returning true consumes every key, so no other key has an effect in this
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode){
			handleCancel();
    	}
		return true;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * Opens the security-question check and forwards the locked package name.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.forget_password_hint){
			Bundle bundle = new Bundle();
			bundle.putInt(SecurityQuestionActivity.TARGET_KEY, SecurityQuestionActivity.CHECK_QUESTION_TARGET);
			bundle.putString(LOCKED_PACKAGENAME, getIntent().getStringExtra(LOCKED_PACKAGENAME));
			IntentUtils.callActivity(this, SecurityQuestionActivity.class, bundle);
		}
	}

	public static final String HOME_PKG = "home_pkg";

	@Override
    protected void onPause() {
	    // Paired with Uploader.onResume in onResume.
	    Uploader.onPause(this);
	    super.onPause();
	}

	@Override
    protected void onStop() {
	    // Ends the session started in onStart.
	    mFlurryLogic.end();
	    super.onStop();
	}
}
