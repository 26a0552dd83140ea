/*
 * Shows a frame-by-frame loading indicator and fades itself out when loading ends. A daemon Timer
 * ticks every 100 ms and posts to a Handler, which swaps the image on the thread that built the
 * view. showLoadingView or startLoading starts the ticks and stopLoading cancels them.
 * finishLoadingAndDismiss stops the ticks, shows the final frame, then fades and hides the whole
 * view.
 */
package com.torvonix.android.applock.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvonix.android.applock.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载动画
 * 
 * @ClassName: LoadingView
 * 
 */
public class LoadingView extends RelativeLayout {

	/** 显示的图片数组 **/
	private int[] mIconResIds;

	/** 设置成员变量 */
	private ImageView mLoadingImage;
	private Timer mTimer;
	private int mLength;
	/**
	 * stopLoading does not reset this index, so a restart continues from where the loop stopped.
	 */
	private int mIndex;

	/** 用于更新imageview，刷新动画 */
	private Handler mHander;

	/** 更新图片 */
	private static final int UPDATE_IMG = 0x001;

	public LoadingView(Context context) {
		super(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 * 
	 * @Title: init
	 */
	private void init() {
		initValue();
		initView();
		initEvent();
	}

	/**
	 * 初始化值
	 * 
	 * @Title: initValue
	 */
	private void initValue() {
		mIconResIds = new int[] { R.drawable.loading_icon_1,
				R.drawable.loading_icon_2, R.drawable.loading_icon_3,
				R.drawable.loading_icon_4, R.drawable.loading_icon_5,
				R.drawable.loading_icon_6, R.drawable.loading_icon_7 };
		// A daemon timer does not keep the process alive. The constructor makes one, and
		// startLoading builds another only after stopLoading has nulled it.
		mTimer = new Timer(true);
		// 图片数量
		mLength = mIconResIds.length;
	}

	/**
	 * 初始化View
	 * 
	 * @Title: initView
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, this);
		mLoadingImage = (ImageView) findViewById(R.id.loading_img);
	}

	/**
	 * 初始化Event
	 * 
	 * @Title: initEvent
	 */
	private void initEvent() {
		initHandler();
	}

	/**
	 * 初始化hander
	 * 
	 * @Title: initHandler
	 */
	private void initHandler() {
		// Bound to the constructing thread's Looper, so ticks from the Timer thread reach the
		// ImageView on that thread.
		mHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == UPDATE_IMG) {
					updateImageView();
				}
			}
		};
	}

	/**
	 * 更新imageview
	 * 
	 * @Title: updateImageView
	 */
	private void updateImageView() {
		mLoadingImage.setImageResource(mIconResIds[mIndex]);
		mIndex++;
		// The index wraps when it reaches mLength - 1, so the loop shows only frames 0 to 5 of the
		// 7: after frame 5 is set, mIndex becomes 6 and wraps to 0. The last frame appears only
		// through finishLoadingAndDismiss.
		if (mIndex == mLength - 1) {
			mIndex = 0;
		}
	}

	/**
	 * 显示界面并加载动画
	 * 
	 * @Title: showLoadingView
	 */
	public void showLoadingView() {
		// 显示界面
		setVisibility(VISIBLE);
		// 加载出现动画
		startLoading();
	}

	/**
	 * 开始加载
	 * 
	 * @Title: startLoading
	 */
	public void startLoading() {
		// A cancelled Timer cannot schedule again, which is why stopLoading nulls it and a new one
		// is made here.
		if (mTimer == null) {
			mTimer = new Timer(true);
		}
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				mHander.sendEmptyMessage(UPDATE_IMG);
			}
		};
		// 调用定时器执行动画
		mTimer.schedule(task, 0, 100);
	}

	/**
	 * 异步加载完成后调用，执行进度条走完并消失的动画
	 * 
	 * @Title: finishLoadingAndDismiss
	 */
	public void finishLoadingAndDismiss() {
		// Stopping first ends the ticks, so the loop does not keep replacing the final frame.
		stopLoading();
		// 最后一张图片表示满进度
		mLoadingImage.setImageResource(mIconResIds[mIconResIds.length - 1]);
		loadDismissAnimation();
	}

	/**
	 * 播放消失动画
	 * 
	 * @Title: loadDismissAnimation
	 */
	private void loadDismissAnimation() {
		// 最后一张图片渐渐消失动画
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_out_400);
		startAnimation(animation);
		animation.setAnimationListener(createAnimationListener());
	}

	/**
	 * 创建动画监听
	 * 
	 * @Title: createAnimationListener
	 * @return Animation.AnimationListener
	 */
	private Animation.AnimationListener createAnimationListener() {
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once faded, GONE takes the view out of layout; showLoadingView makes it VISIBLE
				// again.
				setVisibility(GONE);
				mLoadingImage.clearAnimation();
			}
		};
		return listener;
	}

	/**
	 * 停止加载动画
	 * 
	 * @Title: stopLoading
	 */
	public void stopLoading() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

}
