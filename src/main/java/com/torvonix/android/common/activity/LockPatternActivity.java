/*
 * Shows a pattern-drawing screen that either checks a drawn pattern against a given password or
 * records a new one drawn twice, with all settings taken from Intent extras. onCreate reads the
 * extras into fields, and each finished pattern then flows from onPatternDetected through a length
 * check and an optional hex digest into handleAuth or handleSettingPassword. Results go through
 * setResultEx, so mResultCode always mirrors what setResult received. The overridden finish passes
 * that code and the launch extras to an annotated method on a serializable listener. Handler
 * timers drive the cool-down after repeated failures and an optional auto-finish after idle time.
 */
package com.torvonix.android.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.torvonix.android.common.R;
import com.torvonix.android.common.utils.WakeLockHelper;
import com.torvonix.android.applock.utils.PasswordUtils;
import com.torvonix.android.common.widget.LockPatternView;
import com.torvonix.jvm.common.utils.HashUtils;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Implements the pattern callbacks itself, so the view reports pattern start, each added cell and
 * completion straight into this activity's fields.
 */
public class LockPatternActivity extends Activity implements
        LockPatternView.OnPatternListener {

    private static final String TAG = "LockPatternActivity";
    /**
     * Keys of the extras read in initData; getAuthIntent and getSettingIntent set only INPUT_TYPE
     * and PASSWORD, so every other key falls back to its default.
     */
    public static final String INPUT_TYPE = "input_type";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String MIN_INPUT_COUNT = "min_input_count";
    public static final String IS_IN_STEALTH_MODE = "is_in_stealth_mode";
    public static final String PASSWORD = "password";
    /**
     * Takes one of the DIGEST_TYPE_ constants below; any other value, including the default
     * DIGEST_TYPE_NONE, leaves the input unhashed.
     */
    public static final String DIGEST_TYPE = "digest_type";
    public static final String COOL_DOWN_COUNT = "cool_down_count";
    public static final String COOL_DOWN_TIME = "cool_down_time";
    public static final String ICON = "icon";
    public static final String AUTO_FINISH_TIME = "auto_finish_time";
    public static final String ON_FINISH_LISTENER = "on_finish_listener";

    /**
     * Recorded when the back key is pressed; it differs from RESULT_OK (-1) and RESULT_CANCELED
     * (0), so a caller can tell that the user backed out.
     */
    private static final int RESULT_BACK = 5;

    public static final int DIGEST_TYPE_NONE = 0;
    public static final int DIGEST_TYPE_MD5 = 1;
    public static final int DIGEST_TYPE_SHA1 = 2;
    public static final int DIGEST_TYPE_SHA256 = 3;

    public static final int INPUT_TYPE_AUTHENTICATE = 1;
    public static final int INPUT_TYPE_SETTING = 2;

    /**
     * 10 * 60 * 1000 = 600000 ms; the cool-down message shows mCoolDownTime / 1000, which is 600
     * with this default.
     */
    private static final int DEFAULT_COOL_DOWN_TIME = 10 * 60 * 1000;
    /**
     * Zero turns the auto-finish timer off, because startAutoFinishTimerIfNeed posts nothing in
     * that case.
     */
    private static final int DEFAULT_AUTO_FINISH_TIME = 0;
    private static final int DEFAULT_MIN_INPUT_COUNT = 4;
    private static final int DEFAULT_COOL_DOWN_COUNT = 5;

    public static final String IS_KEEP_SCREEN_UNLOCK = "is_keep_screen_unlock";

    /**
     * Activity has no getter for the code passed to setResult, so this copy is what finish hands
     * to the listener.
     */
    private int mResultCode;
    private int mInputType;
    private int mDigestType;
    private int mCoolDownCount;
    private int mCoolDownTime;
    /**
     * Counts wrong authentications since the last cool-down and goes back to zero each time a
     * cool-down starts.
     */
    private int mFailedCount;
    private int mMinInputCount;
    private long mAutoFinishTime;
    private boolean mInStealthMode;
    private boolean mIsKeepScreenUnlock;
    /**
     * Wall-clock time of the last pattern start or added cell; finishIfTimeOut measures idle time
     * from it.
     */
    private long mInputTime;
    /**
     * Orientation request saved by lockOrientation and restored by unlockOrientation.
     */
    private int mOrientation;

    private Serializable mListener;

    private TextSwitcher mDescriptionView;
    private LockPatternView mLockPatternView;

    /**
     * In authenticate mode this is the expected value, compared with the processed input, so with
     * a digest set it must already be that hex digest; in setting mode it holds the first pattern
     * until it is confirmed.
     */
    private String mPassword;
    private MessageDigest mMessageDigest;
    private Bundle mData;

    private Drawable mIcon;
    private String mTitle;
    private String description;

    private WakeLockHelper mWakeLockHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting as cancelled means any exit without a successful pattern or the back key
        // reports RESULT_CANCELED.
        setResultEx(Activity.RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            Log.w(TAG, "There is no extra-data in Intent");
            finish();
        } else {
            // Order matters: the layout must be inflated before the views are looked up, and
            // initData must fill mIcon, mTitle and description before initOtherViews shows them.
            initActivity();
            initData(extras);
            initLockPatternView();
            initOtherViews();

            // Seeds mInputTime so that the first auto-finish check measures idle time from launch.
            refreshInputTime();
            startAutoFinishTimerIfNeed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The keyguard is held off only between onStart and onStop, so it is turned back on
        // whenever the screen is no longer visible.
        if (mIsKeepScreenUnlock) {
            mWakeLockHelper.disableKeyguard();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mIsKeepScreenUnlock) {
            mWakeLockHelper.enableKeyguard();
        }
    }

    private void initActivity() {
        setContentView(R.layout.lock_pattern);

        mDescriptionView = (TextSwitcher) findViewById(R.id.description);
        // A TextSwitcher needs its factory before the first setText; each text change uses a view
        // made from lock_pattern_description.
        mDescriptionView.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                return getLayoutInflater().inflate(R.layout.lock_pattern_description, null);
            }
        });

        mWakeLockHelper = WakeLockHelper.getInstance(this);
    }

    private void initData(Bundle data) {
        mData = data;
        mMinInputCount = data.getInt(MIN_INPUT_COUNT, DEFAULT_MIN_INPUT_COUNT);
        mDigestType = data.getInt(DIGEST_TYPE, DIGEST_TYPE_NONE);
        mInputType = data.getInt(INPUT_TYPE, INPUT_TYPE_AUTHENTICATE);
        // In setting mode a PASSWORD extra is ignored, so handleSettingPassword always starts from
        // null and asks for the pattern twice.
        mPassword = (mInputType == INPUT_TYPE_AUTHENTICATE) ? data.getString(PASSWORD) : null;
        mCoolDownCount = data.getInt(COOL_DOWN_COUNT, DEFAULT_COOL_DOWN_COUNT);
        mCoolDownTime = data.getInt(COOL_DOWN_TIME, DEFAULT_COOL_DOWN_TIME);
        mAutoFinishTime = data.getLong(AUTO_FINISH_TIME, DEFAULT_AUTO_FINISH_TIME);
        mIsKeepScreenUnlock = data.getBoolean(IS_KEEP_SCREEN_UNLOCK, false);
        mInStealthMode = data.getBoolean(IS_IN_STEALTH_MODE, false);

        // Without an ICON extra the app's own icon is used; if that lookup fails, mIcon stays
        // null.
        Bitmap icon = data.getParcelable(ICON);
        if (icon != null) {
            mIcon = new BitmapDrawable(icon);
        } else {
            try {
                mIcon = getPackageManager().getApplicationInfo(
                        getPackageName(),
                        0).loadIcon(getPackageManager());
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "Error on loading icon", e);
            }
        }
        mTitle = data.getString(TITLE);
        if (mTitle == null) {
            try {
                mTitle = getPackageManager().getApplicationInfo(
                        getPackageName(),
                        0).loadLabel(getPackageManager()).toString();
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "Error on loading label", e);
            }
        }

        description = data.getString(DESCRIPTION);
        if (description == null) {
            switch (mInputType) {
                case INPUT_TYPE_SETTING:
                    description = getString(R.string.lock_pattern_setting_description);
                    break;

                default:
                    description = getString(R.string.lock_pattern_auth_description);
                    break;
            }
        }

        // Authentication has nothing to compare against without a password, so the screen finishes
        // with the RESULT_CANCELED set in onCreate.
        if (mInputType == INPUT_TYPE_AUTHENTICATE) {
            if (mPassword == null) {
                Log.w(TAG, "the input-type of INPUT_TYPE_AUTHENTICATE need a password");
                finish();
                return ;
            }
        }

        // These names go to MessageDigest.getInstance; a name that is not available is logged and
        // treated like DIGEST_TYPE_NONE, so the input stays plain.
        String algorithm = null;
        switch (mDigestType) {
            case DIGEST_TYPE_MD5:
                algorithm = "md5";
                break;

            case DIGEST_TYPE_SHA1:
                algorithm = "sha1";
                break;

            case DIGEST_TYPE_SHA256:
                algorithm = "sha256";
                break;

            default:
                algorithm = null;
                break;
        }

        try {
            mMessageDigest = algorithm == null ? null : MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            Log.w(TAG, "", e);
            mMessageDigest = null;
        }

        // The listener's class is searched by reflection in onFinish, so any Serializable object
        // can serve as long as one of its methods carries the annotation.
        mListener = data.getSerializable(ON_FINISH_LISTENER);
    }

    private void initLockPatternView() {
        mLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        mLockPatternView.setOnPatternListener(this);
        mLockPatternView.enableInput();
        mLockPatternView.setInStealthMode(mInStealthMode);
    }

    private void initOtherViews() {
        ImageView iconView = (ImageView) findViewById(R.id.icon);
        TextView titleView = (TextView) findViewById(R.id.title);

        iconView.setImageDrawable(mIcon);
        titleView.setText(mTitle);

        setDescription(description);
    }

    /**
     * The orientation is pinned while drawing, so a rotation in the middle of a gesture cannot
     * change the layout under the user's finger.
     */
    public void onPatternStart() {
        lockOrientation();
        refreshInputTime();
    }

    private void lockOrientation() {
        mOrientation = getRequestedOrientation();
        // Maps the current orientation to a fixed request; any other value leaves the request
        // unchanged.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            default:
                break;
        }

    }

    private void unlockOrientation() {
        setRequestedOrientation(mOrientation);
    }

    public void onPatternCleared() {
    }

    /**
     * Each added cell counts as activity, so a slow but ongoing drawing keeps pushing back the
     * auto-finish.
     */
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        refreshInputTime();
    }

    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        String input = PasswordUtils.patternToString(pattern);
        // The orientation is released before validation, so the screen can rotate again even when
        // the pattern is rejected.
        unlockOrientation();
        // With the default minimum of 4, a pattern string shorter than 4 characters is rejected
        // before any hashing, and no new timer is started.
        if (isPasswordAvailable(input)) {
            input = getInputPassword(input);

            switch (mInputType) {
                case INPUT_TYPE_SETTING:
                    handleSettingPassword(input);
                    break;

                case INPUT_TYPE_AUTHENTICATE:
                default:
                    handleAuth(input);
                    break;
            }

            // Every accepted pattern posts another timer; earlier ones still fire, but
            // finishIfTimeOut acts only once the idle time since mInputTime has reached
            // mAutoFinishTime.
            startAutoFinishTimerIfNeed();
        }
    }


    /**
     * Example: with AUTO_FINISH_TIME 30000, a check runs 30 s after posting and finishes the
     * screen only if no pattern start or cell came in during those 30 s.
     */
    private void startAutoFinishTimerIfNeed() {
        if (mAutoFinishTime != 0) {
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    finishIfTimeOut();
                }
            }, mAutoFinishTime);
        }
    }

    private void refreshInputTime() {
        mInputTime = System.currentTimeMillis();
    }

    private void finishIfTimeOut() {
        // A screen that already finished keeps its one finish and listener call.
        if (!isFinishing() && System.currentTimeMillis() - mInputTime >= mAutoFinishTime) {
            finish();
        }
    }

    private boolean isPasswordAvailable(String input) {
        boolean isAvailable = true;

        // Only the string length is checked; a rejected pattern is shown in the Wrong mode with
        // the minimum count in the message.
        if (input.length() < mMinInputCount) {
            setDescription(getString(R.string.lock_pattern_password_too_less, mMinInputCount));
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            isAvailable = false;
        }

        return isAvailable;
    }

    /**
     * First accepted pattern is stored; the second must equal it, and a mismatch resets mPassword
     * to null, so the user starts over. On success the processed value, a hex digest if one was
     * set, is returned under PASSWORD, the form that authentication with the same DIGEST_TYPE
     * compares against.
     */
    private void handleSettingPassword(String input) {
        if (mPassword == null) {
            mPassword = input;
            setDescription(R.string.lock_pattern_confirm_password);
        } else {
            if (mPassword.equals(input)) {
                setDescription(R.string.lock_pattern_password_success);

                Intent intent = new Intent();
                intent.putExtra(PASSWORD, input);

                setResultEx(RESULT_OK, intent);
                finish();
            } else {
                setDescription(R.string.lock_pattern_password_not_match);
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

                mPassword = null;
            }
        }
    }

    private void handleAuth(String input) {
        // Example with the defaults: the fifth wrong pattern in a row disables the view for 600000
        // ms, after which input is enabled again and the original description is shown.
        if (input.equals(mPassword)) {
            setDescription(R.string.lock_pattern_auth_success);

            setResultEx(RESULT_OK);
            finish();
        } else {
            setDescription(R.string.lock_pattern_auth_fail);

            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // Each run of mCoolDownCount wrong patterns stops input for mCoolDownTime.
            if (++mFailedCount >= mCoolDownCount) {
                mFailedCount = 0;
                setDescription(getString(R.string.lock_pattern_cool_down, mCoolDownTime / 1000));
                mLockPatternView.setEnabled(false);
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        mLockPatternView.setEnabled(true);
                        setDescription(description);
                    }
                }, mCoolDownTime);
            }
        }
    }

    private void setDescription(String descriptionStr) {
        // Html.fromHtml lets the description and resource strings carry simple markup.
        mDescriptionView.setText(Html.fromHtml(descriptionStr));
    }

    private void setDescription(int res) {
        setDescription(getString(res));
    }

    /**
     * When a digest is set, the bytes of the pattern string in the platform default charset are
     * hashed, and the text from HashUtils.bytes2HexStr replaces the input; otherwise the input is
     * returned unchanged.
     */
    private String getInputPassword(String password) {
        if (mMessageDigest != null) {
            byte[] digestBytes = mMessageDigest.digest(password.getBytes());
            password = HashUtils.bytes2HexStr(digestBytes);
        }

        return password;
    }

    /**
     * No DIGEST_TYPE is set here, so the given password is compared against the raw pattern
     * string.
     */
    public static Intent getAuthIntent(Context context, String password) {
        Intent intent = new Intent(context, LockPatternActivity.class);
        intent.putExtra(INPUT_TYPE, INPUT_TYPE_AUTHENTICATE);
        intent.putExtra(PASSWORD, password);

        return intent;
    }

    public static Intent getSettingIntent(Context context) {
        Intent intent = new Intent(context, LockPatternActivity.class);
        intent.putExtra(INPUT_TYPE, INPUT_TYPE_SETTING);

        return intent;
    }


    @Override
    public void finish() {
        // The listener is called after super.finish on every path, including auto-finish and the
        // early finishes during setup; it gets mResultCode and the launch extras, not the result
        // intent.
        super.finish();
        onFinish(mResultCode, mData);
    }

    private void setResultEx(int resultCode) {
        // Both overloads keep mResultCode in step with setResult; calling setResult directly would
        // leave the listener with a stale code.
        setResult(resultCode);
        mResultCode = resultCode;
    }

    private void setResultEx(int resultCode, Intent data) {
        setResult(resultCode, data);
        mResultCode = resultCode;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // RESULT_BACK is recorded before the default back-key handling, so it is in place when
            // that handling ends the activity.
            setResultEx(RESULT_BACK);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Invokes the listener method annotated with {@link LockPatternFinishListener}, if any. */
    private void onFinish(int resultCode, Bundle data) {
        if (mListener != null) {
            // getMethods returns only public methods, inherited ones included, in no fixed order,
            // so with several annotated methods the one chosen is not fixed. The method is called
            // with this activity, the result code and the extras, and any exception, including a
            // signature mismatch, is only logged.
            Method[] methods = mListener.getClass().getMethods();

            Method finishMethod = null;
            for (Method method : methods) {
                Annotation annotation = method.getAnnotation(LockPatternFinishListener.class);
                if (annotation != null) {
                    finishMethod = method;
                    break;
                }
            }

            if (finishMethod != null) {
                try {
                    finishMethod.invoke(mListener, this, resultCode, data);
                } catch (Exception e) {
                    Log.w(TAG, "error onFinish", e);
                }
            }
        }
    }
}
