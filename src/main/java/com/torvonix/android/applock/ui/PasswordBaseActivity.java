/*
 * Four-digit numeric lock screen. Keypad presses reach getInput, which packs the digits into an
 * int and fills one indicator image per digit. After the fourth digit a short background thread
 * posts FINISH_INPUT to the main-thread handler, which calls finishInputPassword. The base
 * finishInputPassword and handleCancel only close the screen; subclasses override them to act on
 * the number.
 */
package com.torvonix.android.applock.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.ui.themestore.ThemeHelper;
import com.torvonix.android.common.IntentUtils;

public class PasswordBaseActivity extends Activity implements View.OnClickListener{
	/**
	 * Reuses a resource id as the message code checked in the handler.
	 */
	public static final int FINISH_INPUT = R.id.password;
    /**
     * Both are negative so they cannot collide with the digit values 0 to 9 that getInput also
     * receives.
     */
    public static final int BACKBUTTON = -1;
	public static final int CANCELBUTTON = -2;

	/**
	 * Digits entered so far, from 0 to 4; also selects which indicator image setPasswordText
	 * changes.
	 */
	private int count;
	/**
	 * Digits packed in decimal, so leading zeros are lost: entering 0, 0, 1, 2 gives 12, not a
	 * four-character value.
	 */
	private int password;
	private ImageView[] text;
	protected AppLockLogic mAppLockLogic;

	/**
	 * Created on the main thread, so finishInputPassword runs there even though the message is
	 * sent from a worker thread.
	 */
	private Handler handler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            if (msg.what == PasswordBaseActivity.FINISH_INPUT){
	            finishInputPassword(msg.arg1);
	        }
        }
    };

    private ThemeHelper mThemeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataPreSetView();
        setContentView(mThemeHelper.getPasswordLayoutId(mThemeHelper.getThemeType()));
        initData();
        initView();
    }

    private void initDataPreSetView() {
        mThemeHelper = ThemeHelper.getInstance(this);
    }

    private void initData() {
        mConfigManager = ConfigManager.getInstance(this);
        mAppLockLogic = LogicFactory.getAppLockLogic(this);
    }
    /**
     * Clears the digits and indicators. Once count reaches 4, getInput ignores every key until
     * this resets it.
     */
    protected void updateView(){
    	count = 0;
    	password = 0;
    	for(ImageView item : text){
    		item.setImageResource(mThemeHelper.getPasswordUnCheckDrawableId(mThemeHelper.getThemeType()));
    	}
    }

	private void initView(){
		initLayoutBg();
		GridView password = (GridView)findViewById(R.id.password);
		text = new ImageView[4];
		text[0] = (ImageView)findViewById(R.id.password1);
		text[1] = (ImageView)findViewById(R.id.password2);
		text[2] = (ImageView)findViewById(R.id.password3);
		text[3] = (ImageView)findViewById(R.id.password4);
		PasswordAdapter pwAdapter = new PasswordAdapter(this);
		password.setAdapter(pwAdapter);
		pwAdapter.setHideTrace(mConfigManager.isHideTrace());
		pwAdapter.setInVibrateMode(mConfigManager.isVibrateTracelessUnlock());
		((TextView)findViewById(R.id.forget_text)).setTextColor(mThemeHelper.getForgetPwColor(mThemeHelper.getThemeType()));
	}

	private void initLayoutBg() {
        View view = findViewById(R.id.applock_num_relativelayout);
        mThemeHelper.initDefaultThemeLockBg(view);
    }

    private ConfigManager mConfigManager;

    public void getInput(int type){
		// After four digits even cancel is ignored; only the hardware back key still reaches
		// handleCancel.
		if(count < 4){
			if(type == CANCELBUTTON){
				handleCancel();
			} else if(type == BACKBUTTON){
				if(count > 0){
					// Integer division drops the last digit, for example 123 becomes 12. The
					// indicator is cleared before count is decremented because setPasswordText
					// indexes count - 1.
					password = password / 10;
					setPasswordText(false);
					count--;
				}
			}else{
				// Example: with password 12 and count 2, pressing 7 gives 127 and count 3, and the
				// third indicator is checked.
				password = password * 10 + type;
				count ++;
				setPasswordText(true);
				if(count == 4){
					// The number is read after a 10 ms sleep on a separate thread and handed to
					// the handler, so finishInputPassword runs on the main thread after the fourth
					// indicator has been updated.
					new Thread(){
						@Override
						public void run() {
							try {
								Thread.sleep(10);
								Message msg = new Message();
								msg.what = FINISH_INPUT;
								msg.arg1 = password;
								handler.sendMessage(msg);
							} catch (InterruptedException e) {
								Log.v("password", "fail to sleep");
							}
						}
					}.start();
				}
			}
		}
	}

    /**
     * Indexes text[count - 1], so callers must call it after incrementing count when showing a
     * digit and before decrementing it when hiding one.
     */
    public void setPasswordText(boolean isshow){
    	int type = mThemeHelper.getThemeType();
        text[count - 1].setImageResource(isshow ? mThemeHelper.getPasswordCheckDrawableId(type)
                : mThemeHelper.getPasswordUnCheckDrawableId(type));
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels; returning true here and in the two handlers below consumes all keys.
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
	 * Receives the packed four-digit number; the base version ignores it and only closes.
	 */
	protected void finishInputPassword(int password) {
	    finish();
    }

	protected void handleCancel() {
        finish();
    }

	public void onClick(View v) {
		if(v.getId() == R.id.forget_password_hint){
			Bundle bundle = new Bundle();
			// Uses the same "package name" extra key as ApplockPatternActivity.LOCKED_PACKAGENAME.
			bundle.putString("package name", getIntent().getStringExtra("package name"));
			bundle.putInt(SecurityQuestionActivity.TARGET_KEY, SecurityQuestionActivity.CHECK_QUESTION_TARGET);
			IntentUtils.callActivity(this, SecurityQuestionActivity.class, bundle);
		}
	}
}
