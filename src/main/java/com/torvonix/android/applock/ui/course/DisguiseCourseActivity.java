/*
 * Runs a two-step guide that turns on the app's disguise mode and reports whether it was turned on
 * through the activity result. Pressing the first button hides the first layout and the title bar
 * and opens a dialog. When the dialog takes focus, a hint animation and a caption are placed on
 * screen as separate windows near the dialog's positive button. A long press on that button
 * dismisses the dialog, shows the second layout, saves the disguise settings and removes the
 * overlay. Pressing back in the dialog removes the overlay and closes the screen instead.
 */
package com.torvonix.android.applock.ui.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.utils.ui.TitleUtils;
import com.torvonix.android.applock.view.GestureImageView;
import com.torvonix.android.applock.view.LongClickDialog;

public class DisguiseCourseActivity extends Activity {
	
	private ConfigManager mConfigManager;
	private TextView mDisguiseCourseBtn1;
	private TextView mDisguiseCourseBtn2;
	private RelativeLayout mDisguiseCourse1;
	private RelativeLayout mDisguiseCourse2;
	private LongClickDialog mLongClickDialog;
	/**
	 * Result data returned on every finish; it gets the "disguise" extra only after the long press
	 * succeeds, so a plain exit returns RESULT_OK without it.
	 */
	private Intent mReturnIntent;
	/**
	 * Overlay views added straight to the WindowManager rather than to the layout, so they must be
	 * removed by hand before the activity goes away.
	 */
	private GestureImageView mGestureImageViewAnimation;
	private TextView mTextViewAnimation;
	private WindowManager mWindowManager;
	/**
	 * Set when the dialog is shown and cleared on the next loss of focus, so the overlay is added
	 * only once for each dialog.
	 */
	private boolean mShowPopupAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disguise_course);
		initData();
		initView();
		initEvent();
	}
	
	private void initData() {
		mShowPopupAnimation = false;
		mConfigManager = ConfigManager.getInstance(this);
		mReturnIntent = new Intent();
	}
	
	private void initView() {
		TitleUtils.backToUp(this, null, R.string.home_disguise_text); 
		mDisguiseCourseBtn1 = (TextView)findViewById(R.id.disguise_course1_button);
		// The first button's label reflects whether disguise is already on, read once when the
		// activity is created.
		if (mConfigManager.isDisguiseEnable()) {
			mDisguiseCourseBtn1.setText(getString(R.string.applock_disguise_course_1_button_text1));
		} else {
			mDisguiseCourseBtn1.setText(getString(R.string.applock_disguise_course_1_button_text));
		}
		mDisguiseCourseBtn2 = (TextView)findViewById(R.id.disguise_course2_button);
		mDisguiseCourse1 = (RelativeLayout)findViewById(R.id.disguise_course_layout1);
		mDisguiseCourse2 = (RelativeLayout)findViewById(R.id.disguise_course_layout2);
	}
	
	private void initEvent() {
		mDisguiseCourseBtn1.setOnClickListener(getClickListener());
		mDisguiseCourseBtn2.setOnClickListener(getClickListener());	
	}
	
	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.disguise_course1_button) {
					// The first step's layout and the title bar are hidden while the dialog is up;
					// both come back in dismissDialogAndShowSecondDisguiseCourse.
					mDisguiseCourse1.setVisibility(View.GONE);
					findViewById(R.id.tbar).setVisibility(View.GONE);
					showDialog();
				} else if (v.getId() == R.id.disguise_course2_button) {
					finish();
				}
			}
		};
	}
	
	private void showDialog() {
		mLongClickDialog = LongClickDialog.getInstance(this);
		mLongClickDialog.setMessage(
				getString(R.string.applock_break_up_disguised_dialog_message))
		.setPositiveButton(getString(R.string.finish_text),
				getLongClickDialogClickListener())
		.createAndShowLongClickDialog();
		
		// Touches outside and back presses must not close the dialog silently, or the overlay
		// windows would stay on screen; back is handled by the key listener instead.
		mLongClickDialog.setCanceledOnTouchOutside(false);
		mLongClickDialog.setOnKeyListener(getKeyListener());
		
		// Arms onWindowFocusChanged: the dialog taking focus away from this window is what
		// triggers the overlay.
		mShowPopupAnimation = true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Waits for the focus loss because the positive button only has a screen position once the
		// dialog is on screen.
		if (!hasFocus && mLongClickDialog != null) {
			if (mShowPopupAnimation) {
				mShowPopupAnimation = false;
				int[] location = new int[2];
				// With no positive button, location stays {0, 0} and the overlay is placed with
				// zero offsets.
				if (mLongClickDialog.getPositiveButton() != null) {
				    mLongClickDialog.getPositiveButton().getLocationOnScreen(location);
				    getPopupWindowCoornative(location, 
				    		mLongClickDialog.getPositiveButton().getWidth(), 
				    		mLongClickDialog.getPositiveButton().getHeight());
				}
				int coornativeX = location[0];
				int coornativeY = location[1];
				initPopupWindowAnimation(coornativeX, coornativeY);
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	private LongClickDialog.OnClickListener getLongClickDialogClickListener() {
		return new LongClickDialog.OnClickListener() {
			
			@Override
			public void onClick() {
				
			}

			@Override
			public boolean onLongClick() {
				// Completes the guide and removes the overlay; returning true consumes the long
				// press.
				dismissDialogAndShowSecondDisguiseCourse();
				removeWindowManager();
				return true;
			}

			@Override
			public void onCancel() {
				
			}
		};
	}
	
	private void dismissDialogAndShowSecondDisguiseCourse() {
		mLongClickDialog.dismiss();
		findViewById(R.id.tbar).setVisibility(View.VISIBLE);
		mDisguiseCourse2.setVisibility(View.VISIBLE);
		Toast.makeText(this, getString(R.string.disguise_course_toast_text), Toast.LENGTH_SHORT).show();
		// Saves both settings before the extra is set, so they are stored even if the user leaves
		// the second step without pressing its button.
		mConfigManager.setDisguiseEnable(true);
		mConfigManager.setDisguiseLockStateUsed();
		mReturnIntent.putExtra("disguise", true);
	}
	
	private void removeWindowManager() {
		mWindowManager.removeView(mGestureImageViewAnimation);
		mWindowManager.removeView(mTextViewAnimation);
		mWindowManager = null;
		if (mGestureImageViewAnimation != null) {
            mGestureImageViewAnimation.releaseTimer();
		}
	}
	
	private LongClickDialog.OnKeyListener getKeyListener() {
		return new LongClickDialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				//按返回键
				if (keyCode == KeyEvent.KEYCODE_BACK 
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// mWindowManager is non-null only while the overlay is attached, which keeps
					// the views from being removed twice.
					if (mWindowManager != null) {
						if (mGestureImageViewAnimation != null) {
				            mGestureImageViewAnimation.releaseTimer();
						}
						mWindowManager.removeView(mGestureImageViewAnimation);
						mWindowManager.removeView(mTextViewAnimation);
						mWindowManager = null;
					}
					finish();
				}
				// Returning false leaves the dialog's own key handling in place.
				return false;
			}
		};
	}
	
	/**
	 * Turns the button's top-left screen position into an offset from the screen centre, shifted
	 * by the button's size. Example: a 1080x1920 screen and a 300x120 button at (700, 1200) give x
	 * = 700 - 540 + 300 - 30 = 430 and y = 1200 - 960 + 120 = 360.
	 */
	private void getPopupWindowCoornative(int[] location, int width, int height) {
		int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		location[0] = location[0] - screenWidth / 2 + width - 30;
		location[1] = location[1] - screenHeight / 2 + height;
	}
	
	private void initPopupWindowAnimation(int coornativeX, int coornativeY) {
		mGestureImageViewAnimation = new GestureImageView(this);
		mTextViewAnimation = new TextView(this);
		mTextViewAnimation.setText(getString(R.string.applock_disguise_course_2_text));
		mTextViewAnimation.setTextSize(18);
		mTextViewAnimation.setTextColor(getResources().getColor(R.color.white));
		
		// Keeps the WindowManager in a field because its being non-null marks the overlay as
		// attached.
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mWindowManager.addView(
				mGestureImageViewAnimation, initViewWMParams(coornativeX, coornativeY));
		// The caption is placed at x = 0 and 120 pixels below the animation's y.
		mWindowManager.addView(
				mTextViewAnimation, initViewWMParams(0, coornativeY + 120));
	    mGestureImageViewAnimation.playAnimation();
	}
	
	private WindowManager.LayoutParams initViewWMParams(int x, int y) {
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		// Uses the highest application window type, so the overlay windows belong to this app.
		wmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		wmParams.format = PixelFormat.RGBA_8888;
		// Let touches outside pass through; take no input focus or key events
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.x = x;
	    wmParams.y = y;
	    
	    return wmParams;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through the override below, so the result is set; the key is then still
		// passed to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// The guide's overlay goes with the activity, also when it is torn down while showing.
		if (mWindowManager != null) {
			removeWindowManager();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Setting the result here covers every exit path: the second button, back on either the
		// screen or the dialog, and any other call to finish.
		setResult(Activity.RESULT_OK, mReturnIntent);
		super.finish();
	}
}
