/*
 * Lets a list row be dragged left to reveal a hidden view under its top layout, then animates the
 * row when the finger lifts. Sliding runs only after setListViewItemSlideEnable(true) and while
 * the count set by setAdaptNum is not 0; otherwise plain ListView handling takes every touch.
 * ACTION_DOWN picks the row under the finger and sizes the slide range from the hidden view's
 * width. ACTION_MOVE drags the row's top layout once the gesture turns horizontal, and ACTION_UP
 * picks an animation by drag length. Callers get row callbacks through OnAnimationListener and can
 * read the dragged row's tag and whether the gesture counted as a drag.
 */
package com.torvonix.android.applock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.utils.SlideUtils;
import com.torvonix.android.applock.utils.ToolBoxUtils;

/**
 * 自定义带有拖动效果的ListView
 * 
 * 
 */
public class SlideListView extends ListView {

	/**
	 * 自定义带有拖动效果的ListView的子布局包含的隐藏视图的Id
	 */
	private int mBottomViewId;

	/**
	 * SlideListView的子布局
	 */
	private View mChild;

	/**
	 * 当前滑动的位置
	 */
	private int mCurrentSlidePos;

	/**
	 * SlideListView的适配器的项
	 */
	private int mAdapterNum = -1;

	/**
	 * 最大的X坐标
	 */
	private float mMaxXCoordinate = -1;

	/**
	 * 按下时的X坐标
	 */
	private float mDownX = 0;

	/**
	 * 按下时的Y坐标
	 */
	private float mDownY = 0;

	/**
	 * 移动时X的增值
	 */
	private float mDeltaX = 0;

	/**
	 * 移动时Y的增值
	 */
	private float mDeltaY = 0;

	/**
	 * 移动的最小值
	 */
	private float mListViewItemLeastSlideDistanceX;

	/**
	 * 是否是水平拉动
	 */
	private boolean mIsHorizontalSlip;

	/**
	 * 是否拉动或点击
	 */
	private boolean mSlideOrClick;

	/**
	 * 控制自定义ListView的子布局是否可以拉动的控制
	 */
	private boolean mListViewSlideItem;

	/**
	 * ListView的子布局的状态变化时的监听器
	 */
	private OnAnimationListener mOnAnimationListener;

	/**
	 * 是否复位或全部滑出
	 */
	private boolean mIsListViewItemStateChanged;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 */
	public SlideListView(Context context) {
		super(context);
		// Reset threshold of -50 dp in pixels, so at density 2 it is -100. The negative sign
		// matches leftward drags.
		mListViewItemLeastSlideDistanceX = -50 * ToolBoxUtils.getDensity(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param attrs
	 */
	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListViewItemLeastSlideDistanceX = -50 * ToolBoxUtils.getDensity(context);
	}

	/*
	 * Description: 触摸事件的处理 Input: event
	 * 
	 * Returns: onTouchEvent(event);
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// mAdapterNum starts at -1, so only an explicit setAdaptNum(0) takes this branch. The next
		// branch does the same while item sliding is off, which is the default.
		if (mAdapterNum == 0) {
			result = super.onTouchEvent(event);
		} else if (!mListViewSlideItem) {
			result = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Null when no row is under the finger. Every later step checks mChild, so such a
				// gesture only scrolls or clicks as usual.
				mChild = getListViewChild(mAdapterNum, event);
				// 按隐藏视图的宽度自动适配滑动距离
				if (mChild != null
						&& mChild.findViewById(mBottomViewId) != null
						&& mMaxXCoordinate != -mChild.findViewById(mBottomViewId)
								.getWidth()) {
					// The range is the negative width of the hidden view. For example, an 80 px
					// hidden view gives -80, and the threshold then clamps from -100 to -80. This
					// replaces any value given to setMaxXCoordinate whenever a row with that
					// hidden view is touched.
					mMaxXCoordinate = -mChild.findViewById(mBottomViewId)
							.getWidth();
					// 复位阈值默认为-50dp,超过最大值时和最大值一样
					if (Math.abs(mListViewItemLeastSlideDistanceX) > Math
							.abs(mMaxXCoordinate)) {
						mListViewItemLeastSlideDistanceX = mMaxXCoordinate;
					}
				}
				// 重置增值
				mDeltaX = 0;
				mDeltaY = 0;
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				// Cleared on each down, so getSlideOrClickState reports only the current gesture.
				mSlideOrClick = false;
				break;
			case MotionEvent.ACTION_MOVE:
				mDeltaY = event.getRawY() - mDownY;
				mDeltaX = event.getRawX() - mDownX;
				// 记录水平移动位移量
				if (Math.abs(mDeltaX) > Math.abs(mDeltaY)) {
					// Once a gesture is horizontal it stays so until ACTION_UP or ACTION_CANCEL,
					// even if later moves are mostly vertical.
					mIsHorizontalSlip = true;
				}
				if (mIsHorizontalSlip) {
					if (mChild != null) {
						SlideUtils.setTranslationX(
								mChild.findViewById(R.id.item_top_relativelayout),
								mDeltaX, mMaxXCoordinate, 0);
					}
					// A horizontal move returns false without going through ListView's own
					// handling, so the list's scrolling never sees it while a row is dragged.
					return result;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag changes nothing: the row slides back and the next gesture
				// starts afresh.
				if (mIsHorizontalSlip && mChild != null) {
					mIsListViewItemStateChanged = false;
					playSlideRightAnimation(mChild, mDeltaX, 300);
				}
				mIsHorizontalSlip = false;
				break;
			case MotionEvent.ACTION_UP:
				// 点击事件
				if (!mIsHorizontalSlip) {
					// A gesture that never turned horizontal counts as a tap: with mDeltaX at 0,
					// no animation plays below and mSlideOrClick stays false.
					mDeltaX = 0;
				}
				mIsHorizontalSlip = false;
				slideToOriginalPosition();
				break;
			default:
				break;
			}
			// Down, up, cancel and non-horizontal moves still reach ListView, so taps, item clicks
			// and vertical scrolling keep working.
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * 滑动复位、展开动画的执行情况
	 * 
	 * @Title: slideToOriginalPosition
	 */
	private void slideToOriginalPosition() {
		if (mChild != null) {
			// Three outcomes by drag length, using a range of -160 and a threshold of -100. A drag
			// of -200 passes the range and animates from -160 to 0. A drag of -120 passes only the
			// threshold; it animates toward -160, then starts the -160 to 0 animation. A drag of
			// -60 animates from -60 to 0 with no callbacks, because the state flag is false. Only
			// leftward (negative) deltas animate.
			if (Math.abs(mDeltaX) >= Math.abs(mMaxXCoordinate)) {
				mIsListViewItemStateChanged = true;
				// 滑出展开动画
				playSlideRightAnimation(mChild, mDeltaX, 500);
			} else if (Math.abs(mDeltaX) > Math
					.abs(mListViewItemLeastSlideDistanceX)) {
				mIsListViewItemStateChanged = true;
				// 复位动画
				playSlideLeftAnimation(mChild, mDeltaX, 200);
				// 滑出展开动画
				playSlideRightAnimation(mChild, mMaxXCoordinate, 500);
			} else {
				mIsListViewItemStateChanged = false;
				// 默认复位动画
				playSlideRightAnimation(mChild, mDeltaX, 300);
			}

			// A drag of 10 px or more in either direction marks the gesture as a slide for
			// getSlideOrClickState.
			if (Math.abs(mDeltaX) >= 10) {
				mSlideOrClick = true;
			}
		}
	}

	/**
	 * 获取ListView的子布局
	 * 
	 * @Title: getListViewChild
	 * @param adapterNum
	 *            适配器序号
	 * @param event
	 *            触摸事件
	 * @return SlideListView的子布局
	 */
	private View getListViewChild(int adapterNum, MotionEvent event) {
		View listViewItem = null;
		int[] location = new int[2];
		getLocationOnScreen(location);
		// Converts screen coordinates into this list's own, the same space as each child's hit
		// rect.
		int x = (int) event.getRawX() - location[0];
		int y = (int) event.getRawY() - location[1];
		for (int k = 0; k < getChildCount(); k++) {
			View tempItem = getChildAt(k);
			if (getChildRect(tempItem).contains(x, y)) {
				// Each row must carry an Integer tag on its item_lable view. That tag, not the
				// child index, becomes the current slide position.
				mCurrentSlidePos = (Integer) tempItem.findViewById(
						R.id.item_lable).getTag();
				listViewItem = tempItem;
				break;
			}
		}
		return listViewItem;
	}

	/**
	 * 移动动画，滑出展开动画,可在此处做拖动的控制
	 * 
	 * @Title: playSlideRightAnimation
	 * @param child
	 *            SlideListView的子布局
	 * @param deltaX
	 *            增值
	 * @param duration
	 *            动画持续时间
	 */
	@SuppressLint("NewApi")
	private void playSlideRightAnimation(final View child, float deltaX,
			long duration) {
		if (deltaX < 0) {
			// When SlideUtils.PRE_HONEYCOMB is false, the drag translation is reset first so the
			// animation offset is not added on top of it.
			if (!SlideUtils.PRE_HONEYCOMB) {
				child.findViewById(R.id.item_top_relativelayout)
						.setTranslationX(0);
			}
			float fromX;
			// fromX is clamped to the range: with a range of -160, a delta of -200 starts at -160.
			if (Math.abs(mMaxXCoordinate) < Math.abs(deltaX)) {
				fromX = mMaxXCoordinate;
			} else {
				fromX = deltaX;
			}
			Animation rightTranslateAnimation = new TranslateAnimation(fromX,
					0, 0, 0);
			rightTranslateAnimation.setDuration(duration);
			rightTranslateAnimation
					.setAnimationListener(initAnimationListener(child));
			child.findViewById(R.id.item_top_relativelayout).startAnimation(
					rightTranslateAnimation);
		}
	}

	/**
	 * 左滑动画，复位动画
	 * 
	 * @Title: playSlideLeftAnimation
	 * @param child
	 * @param deltaX
	 * @param duration
	 */
	private void playSlideLeftAnimation(final View child, float deltaX,
			long duration) {
		if (deltaX < 0) {
			// When SlideUtils.PRE_HONEYCOMB is false, the view is placed at the range end before
			// the animation starts.
			if (!SlideUtils.PRE_HONEYCOMB) {
				child.findViewById(R.id.item_top_relativelayout)
						.setTranslationX(mMaxXCoordinate);
			}
			float fromX = deltaX;
			if (Math.abs(mMaxXCoordinate) < Math.abs(deltaX)) {
				fromX = mMaxXCoordinate;
			}
			Animation leftTranslateAnimation = new TranslateAnimation(fromX,
					mMaxXCoordinate, 0, 0);
			leftTranslateAnimation.setDuration(duration);
			leftTranslateAnimation
					.setAnimationListener(initAnimationListener(child));
			child.findViewById(R.id.item_top_relativelayout).startAnimation(
					leftTranslateAnimation);
		}
	}

	/**
	 * 初始化动画监听器
	 * 
	 * @Title: initAnimationListener
	 * @param child
	 * @return Animation.AnimationListener
	 */
	private Animation.AnimationListener initAnimationListener(final View child) {
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Callbacks reach mOnAnimationListener only while the state flag is set, so
				// setOnAnimationListener must be called before any drag can pass the threshold.
				if (mIsListViewItemStateChanged) {
					mOnAnimationListener.onAnimationStart(animation, child);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mIsListViewItemStateChanged) {
					// The flag is cleared before forwarding, so only the first animation to end
					// after a state change reports it.
					mIsListViewItemStateChanged = false;
					mOnAnimationListener.onAnimationEnd(animation, child);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (mIsListViewItemStateChanged) {
					mOnAnimationListener.onAnimationRepeat(animation, child);
				}
			}
		};
		return listener;
	}

	/**
	 * 获取children的区域
	 * 
	 * @param child
	 *            子视图
	 * @return 子视图的区域
	 */
	private Rect getChildRect(View child) {
		Rect rect = new Rect();
		// getHitRect gives the child's bounds in this list's coordinates.
		child.getHitRect(rect);
		return rect;
	}

	/**
	 * 自定义带有拖动效果的ListView的子布局的监听器
	 */
	public interface OnAnimationListener {
		public void onAnimationStart(Animation animation, View child);

		public void onAnimationRepeat(Animation animation, View child);

		public void onAnimationEnd(Animation animation, View child);
	}

	/**
	 * 设置是否能够拉动SlideListView的子布局
	 * 
	 * @param state
	 *            true 能够拉动; false：不能够拉动
	 */
	public void setListViewItemSlideEnable(boolean state) {
		mListViewSlideItem = state;
	}

	/**
	 * 设置隐藏视图的Id
	 * 
	 * @param bottomViewId
	 */
	public void setBottomViewId(int bottomViewId) {
		this.mBottomViewId = bottomViewId;
	}

	/**
	 * 设置适配器序号
	 * 
	 * @param adapterNum
	 *            适配器序号
	 */
	public void setAdaptNum(int adapterNum) {
		// Only 0 changes behaviour here: it turns sliding off.
		this.mAdapterNum = adapterNum;
	}

	/**
	 * 设置最大的X坐标
	 * 
	 * @param maxXCoordinate
	 *            最大的X坐标
	 */
	public void setMaxXCoordinate(float maxXCoordinate) {
		// Replaced on the next down on a row whose hidden view width differs.
		this.mMaxXCoordinate = maxXCoordinate;
	}

	/**
	 * 设置拉动或点击的状态
	 * 
	 * @param state
	 *            拉动或点击的状态
	 */
	public void setSlideOrClickState(boolean state) {
		this.mSlideOrClick = state;
	}

	/**
	 * 获取拉动或点击状态
	 * 
	 * @return 拉动或点击状态
	 */
	public boolean getSlideOrClickState() {
		return mSlideOrClick;
	}

	/**
	 * 设置自定义带有拉动功能ListView的子布局的监听器
	 * 
	 * @param onAnimationListener
	 *            自定义带有拉动功能ListView的子布局的监听器
	 */
	public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
		this.mOnAnimationListener = onAnimationListener;
	}

	/**
	 * 获取当前拉动的位置
	 */
	public int getCurrentSlidePosition() {
		// Set from the touched row's tag on each down that lands on a row; otherwise it keeps its
		// last value.
		return mCurrentSlidePos;
	}

}
