/*
 * Number-password screen whose behaviour is chosen by the "password_intent" extra. In set and
 * reset modes, entry takes two steps: the first number is held and the second must match it,
 * otherwise the screen starts over. Every other mode checks the number with mAppLockLogic, then
 * opens the lock list, releases the protected app, turns the lock off, or opens the set screen
 * again. finishInputPassword handles each entered number and handleCancel handles leaving. A
 * cancel in the protect and check modes sends the user to the home screen unless the check has
 * already passed.
 */
package com.torvonix.android.applock.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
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
import com.torvonix.android.applock.utils.IntentUtilsLevel4;
import com.torvonix.android.applock.utils.PasswordUtils;
import com.torvonix.android.applock.utils.Uploader;
import com.torvonix.android.applock.utils.ui.ViewUtils;
import com.torvonix.android.applock.view.LongClickDialog;
import com.torvonix.android.common.Env;
import com.torvonix.android.common.IntentUtils;

import java.util.List;

public class AppLockPasswordActivity extends PasswordBaseActivity {
    public static final String HOME_PKG = "home_pkg";
    // 0: set password, 1: close lock, 2: unlock running app, 3: unlock AppLock,
    // 4: modify password, 5/6: confirm in AppLock settings
    private int calledIntent;
    /**
     * Set only after a correct check; handleCancel sends the user home only while this is false.
     */
    private boolean passed = false;
    /**
     * False while waiting for the first entry and true while waiting for the confirmation;
     * updateView picks the prompt from it.
     */
    private boolean ensure = false;
    /**
     * Holds the first entry until the confirmation is compared with it.
     */
    private int password;
    /**
     * Filled only in protect mode, by initTopLabel.
     */
    private String pkgName;

    private LinearLayout mForgetPassword;
    private ConfigManager mConfigManager;
    private FlurryLogic mFlurryLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.calledIntent = getIntent().getIntExtra(
                "password_intent", -1);
        initData();
        initLockView();
        initTopLabel();
        updateView();
    }

    private void initLockView() {
        // The break-up layout and its dialog appear only when disguise is enabled in the config
        // and the intent marks the app as disguised.
        if (mConfigManager.isDisguiseEnable()) {
            if (getIntent().getBooleanExtra("is_disguised", false)) {
                findViewById(R.id.password_breakup_layout).setVisibility(View.VISIBLE);
                showDialog();
            } else {
                findViewById(R.id.password_breakup_layout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.password_breakup_layout).setVisibility(View.GONE);
        }
    }

    private void showDialog() {
        // A missing label extra shows as "null" in the message. A long press hides the layout and
        // keeps the password screen. A tap records the package as running and then cancels.
        // Because passed is still false, a tap in protect or check mode still ends on the home
        // screen.
        final LongClickDialog longClickDialog = LongClickDialog.getInstance(this);
        longClickDialog.setMessage(getString(R.string.applock_break_up_dialog_message1) +
                getIntent().getStringExtra("applock_label_name")
                + " " + getString(R.string.applock_break_up_dialog_message2))
                .setPositiveButton(getString(R.string.finish_text), new LongClickDialog.OnClickListener() {

                    @Override
                    public boolean onLongClick() {
                        findViewById(R.id.password_breakup_layout).setVisibility(View.GONE);
                        longClickDialog.dismiss();
                        return true;
                    }

                    @Override
                    public void onClick() {
                        longClickDialog.dismiss();
                        AppLockLogic.setRunnigApp(getIntent()
                                .getStringExtra("package name"));
                        handleCancel();
                    }

                    @Override
                    public void onCancel() {
                        handleCancel();
                    }
                })
                .createAndShowLongClickDialog();
    }

    protected void onStart() {
        // Paired with mFlurryLogic.end in onStop.
        mFlurryLogic.start();
        super.onStart();
    }

    protected void onResume() {
        // Paired with Uploader.onPause in onPause.
        Uploader.onResume(this);
        super.onResume();
    }

    private void initData() {
        mConfigManager = ConfigManager.getInstance(this);
        mFlurryLogic = LogicFactory.newFlurryLogic(this);
    }

    private void initTopLabel() {
        // Protect mode only: shows the target app's name and icon, with a fixed uninstall text for
        // the package installer. If the package is not found, the exception is caught, and the top
        // area stays visible but is not filled.
        if (calledIntent == PasswordUtils.APPLOCK_INTENT_PROTECT) {
            pkgName = getIntent().getStringExtra("package name");
            try {
                findViewById(R.id.topinfo).setVisibility(View.VISIBLE);
                PackageInfo info = getPackageManager().getPackageInfo(pkgName, 0);
                TextView textView = (TextView) findViewById(R.id.appname);
                ImageView imageView = (ImageView) findViewById(R.id.appicon);
                if ("com.android.packageinstaller".equals(pkgName)) {
                    textView.setText(R.string.applock_system_uninstall_text);
                } else {
                    textView.setText(info.applicationInfo.loadLabel(getPackageManager()).toString());
                }
                imageView.setImageDrawable(info.applicationInfo.loadIcon(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    protected void updateView() {
        // Runs again after each attempt to reset the prompt. In the check and modify modes, that
        // logs the mode event again every time.
        super.updateView();
        TextView passwordText = (TextView) findViewById(R.id.applock_password_hint);
        this.mForgetPassword = (LinearLayout) findViewById(R.id.forget_password_hint);
        if ((calledIntent == PasswordUtils.APPLOCK_INTENT_CHECK_ACTIVITY)
                || (calledIntent == PasswordUtils.APPLOCK_INTENT_PROTECT)) {
            passwordText.setText(R.string.input_password);
            mFlurryLogic.logApplockUnlockEvent(getString(R.string.applock_flurry_param_mode), getString(R.string.applock_flurry_value_mode_num));
        } else if (calledIntent == PasswordUtils.APPLOCK_INTENT_DISABLE_PASSWORD) {
            passwordText.setText(R.string.disable_applock_text);
        } else if ((calledIntent == PasswordUtils.APPLOCK_INTENT_SET_PASSWORD)
                || (calledIntent == PasswordUtils.APPLOCK_INTENT_RESET_PASSWORD)) {
            // The first step asks for a new number; once ensure is true, the prompt asks for
            // confirmation.
            if (!ensure) {
                passwordText.setText(getString(R.string.set_password));
            } else {
                passwordText.setText(getString(R.string.ensure_password));
            }
        } else if (calledIntent == PasswordUtils.APPLOCK_INTENT_MODIFY_PASSWORD
                || calledIntent == PasswordUtils.APPLOCK_INTENT_MODIFY_PASSWORD_MODE) {
            passwordText.setText(R.string.confirm_number_password_text);
            mFlurryLogic.logApplockUnlockEvent(getString(R.string.applock_flurry_param_mode), getString(R.string.applock_flurry_value_mode_num));
        }

        // The forgot-password link appears only when a security question has been set (index not
        // -1) and the screen is not setting or resetting the password. This activity handles its
        // clicks.
        if (-1 != mConfigManager.getSecurityQuestionIndex() && calledIntent != PasswordUtils.APPLOCK_INTENT_SET_PASSWORD &&
                calledIntent != PasswordUtils.APPLOCK_INTENT_RESET_PASSWORD) {
            this.mForgetPassword.setVisibility(View.VISIBLE);
            TextView mForgetText = (TextView) findViewById(R.id.forget_text);
            mForgetText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            this.mForgetPassword.setOnClickListener(this);

        }
    }

    /**
     * Set and reset take the two-step path; every other mode, including -1, checks against the
     * stored password.
     */
    protected void finishInputPassword(int password) {
        if ((calledIntent == PasswordUtils.APPLOCK_INTENT_SET_PASSWORD)
                || (calledIntent == PasswordUtils.APPLOCK_INTENT_RESET_PASSWORD)) {
            finishLockPassword(password);
        } else {
            finishUnlockPassword(password);
        }
    }

    private void finishLockPassword(int password) {
        // Trace: entering 1234 holds it and sets ensure, and the prompt turns to confirm. Entering
        // 1234 again succeeds. Entering 5678 instead shows the fail toast, clears ensure, and
        // returns to the first step.
        if (!ensure) {
            this.password = password;
            ensure = true;
            updateView();
        } else {
            if (this.password != password) {
                Toast.makeText(this, getString(R.string.set_password_fail),
                        Toast.LENGTH_SHORT).show();
                ensure = false;
                updateView();
            } else {
                finishLockPasswordSuccess(password);
            }
        }
    }

    private void finishUnlockPassword(int password) {
        // A wrong number shows a toast, logs the event and redraws the prompt. The screen stays
        // open for another try, and no attempt limit applies here.
        if (!mAppLockLogic.checkNumberPassword(password)) {
            Toast.makeText(this, getString(R.string.input_fail),
                    Toast.LENGTH_SHORT).show();
            mFlurryLogic.logApplockUnlockEvent(
                    getString(R.string.applock_flurry_param_password_wrong),
                    getString(R.string.applock_flurry_value_password_wrong_num));
            updateView();
        } else {
            // Marked before acting so that a later handleCancel does not send the user home.
            passed = true;
            if (calledIntent == PasswordUtils.APPLOCK_INTENT_CHECK_ACTIVITY) {
                IntentUtils.callActivity(this, AppLockActivity.class);
            } else if (calledIntent == PasswordUtils.APPLOCK_INTENT_PROTECT) {
                // Records the protected package through AppLockLogic.setRunnigApp.
                AppLockLogic.setRunnigApp(getIntent().getStringExtra("package name"));
            } else if (calledIntent == PasswordUtils.APPLOCK_INTENT_DISABLE_PASSWORD) {
                LogicFactory.getAppLockLogic(this).setAppLockStat(false);
            } else if (calledIntent == PasswordUtils.APPLOCK_INTENT_MODIFY_PASSWORD) {
                // Both modify modes open the set screen in SET mode; the MODE variant also passes
                // true.
                PasswordUtils.startSetPasswordActivity(this, this.getPackageName(),
                        PasswordUtils.APPLOCK_INTENT_SET_PASSWORD);
            } else if (calledIntent == PasswordUtils.APPLOCK_INTENT_MODIFY_PASSWORD_MODE) {
                PasswordUtils.startSetPasswordActivity(this, this.getPackageName(),
                        PasswordUtils.APPLOCK_INTENT_SET_PASSWORD, true);
            }
            // Every successful check closes this screen.
            finish();
        }
    }

    private void finishLockPasswordSuccess(int password) {
        // hasPassword is read before setNumberPassword stores the new number, which is how a
        // change is told apart from a first setup. Only a first setup opens the security-question
        // screen.
        if (calledIntent == PasswordUtils.APPLOCK_INTENT_SET_PASSWORD) {
            if (LogicFactory.getAppLockLogic(this).hasPassword()) {
                ViewUtils.showToast(this, R.string.modify_password_success,
                        Toast.LENGTH_SHORT);
            } else {
                ViewUtils.showToast(this, R.string.set_password_success,
                        Toast.LENGTH_SHORT);
                Bundle bundle = new Bundle();
                bundle.putInt(SecurityQuestionActivity.TARGET_KEY, SecurityQuestionActivity.FIRST_SET_QUESTION_TARGET);
                IntentUtils.callActivity(this, SecurityQuestionActivity.class, bundle);
            }
            mAppLockLogic.setNumberPassword(password);
            // The lock is turned on after the number is saved.
            mAppLockLogic.setAppLockStat(true);
            finish();
        } else if (calledIntent == PasswordUtils.APPLOCK_INTENT_RESET_PASSWORD) {
            // Reset saves the new number and releases the package named in the extra.
            ViewUtils.showToast(this, R.string.reset_password_success,
                    Toast.LENGTH_SHORT);
            LogicFactory.getAppLockLogic(this).setNumberPassword(password);
            AppLockLogic.setRunnigApp(getIntent()
                    .getStringExtra("package name"));
            finish();
        }
    }

    protected void handleCancel() {
        // Only an unpassed protect or check screen sends the user home, so leaving does not
        // uncover the locked app. When the home intent resolves to the "android" package, the
        // first home activity from queryIntentActivities is used, and on level 4 (DONUT) and above
        // the intent is aimed at it directly.
        if ((!passed)
                && (calledIntent == PasswordUtils.APPLOCK_INTENT_PROTECT || calledIntent == PasswordUtils.APPLOCK_INTENT_CHECK_ACTIVITY)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            PackageManager pm = getPackageManager();
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info.activityInfo.packageName.equals("android")) {
                List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                if (list != null) {
                    ResolveInfo homeInfo = list.get(0);
                    //on API level 4+, setPackageName for Intent to choose target.
                    if (Env.getSDKLevel() >= Build.VERSION_CODES.DONUT) {
                        IntentUtilsLevel4.setPackageName(intent, homeInfo.activityInfo.packageName);
                    }
                }
            }
            startActivity(intent);
        }

        // The screen finishes in every case.
        finish();
    }

    protected void onPause() {
        // Paired with Uploader.onResume in onResume.
        Uploader.onPause(this);
        super.onPause();
    }

    protected void onStop() {
        // Paired with mFlurryLogic.start in onStart.
        mFlurryLogic.end();
        super.onStop();
    }
}
