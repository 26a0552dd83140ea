/*
 * Cycles the view's background through four hand drawables as a looping demo. A Timer thread paces
 * the frames and posts one message per frame to a Handler, which changes the background on the
 * thread that built the view. playAnimation starts the loop and releaseTimer stops it; after a
 * release, the next playAnimation builds a fresh Timer.
 */
package com.torvonix.android.applock.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.torvonix.android.applock.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ImageView特效
 * 
 * @ClassName: GestureImageView
 */
public class GestureImageView extends ImageView {

	/**
	 * 动画效果的imageview资源id数组
	 */
	private int[] mImageViewResId;

	/**
	 * 动画执行的下标
	 */
	private int mIndex;

	/**
	 * 计时器
	 */
	private Timer mTimer;

	/** 
	 * 手势演示帮助——更新view（动画效果）
	 */
	private static final int UPDATE_POPUPWINDOW_IMAGEVIEW = 1;

	/**
	 * Handler：更新UI
	 */
	private Handler mHandler;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public GestureImageView(Context context) {
		super(context);
		// 初始化参数
		defaultInit();
		// 设置默认的背景图片
		setBackgroundResource(mImageViewResId[0]);
	}

	/**
	 * 默认初始化
	 * 
	 * @Title: defaultInit
	 */
	private void defaultInit() {
		mImageViewResId = new int[] { R.drawable.hand_1, R.drawable.hand_2,
				R.drawable.hand_3, R.drawable.hand_4 };
		mIndex = 0;
		// new Handler() binds to the constructing thread's Looper, so the view must be built on a
		// thread that has one, normally the UI thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				updatePopupWindowImageViewResId();
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 播放图片动画
	 * 
	 * @Title: playAnimation
	 */
	public void playAnimation() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// Fixed-delay schedule: each run starts 180 ms after the previous one ends, so the sleeps
		// inside push later frames back. With four frames, run one waits 800 ms, runs two and
		// three follow quickly, and run four resets num and waits 2000 ms, which gives a pause
		// after each cycle.
		mTimer.schedule(new TimerTask() {
			int num = 0;

			@Override
			public void run() {
				num++;
				if (num == 1) {
					try {
						Thread.sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (num == mImageViewResId.length) {
					num = 0;
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				sendPopupWindowImageViewResId();
			}
		}, 0, 180);
	}

	/**
	 * 释放计时器
	 * 
	 * @Title: releaseTimer
	 */
	public void releaseTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 发送消息更新UI
	 * 
	 * @Title: sendPopupWindowImageViewResId
	 */
	private void sendPopupWindowImageViewResId() {
		Message msg = mHandler.obtainMessage();
		msg.what = UPDATE_POPUPWINDOW_IMAGEVIEW;
		mHandler.sendMessage(msg);
	}

	/**
	 * 手势演示帮助动画——更新UI
	 * 
	 * @Title: updatePopupWindowImageViewResId
	 */
	private void updatePopupWindowImageViewResId() {
		mIndex++;
		if (mIndex == mImageViewResId.length) {
			mIndex = 0;
		}
		setBackgroundResource(mImageViewResId[mIndex]);
	}

}
