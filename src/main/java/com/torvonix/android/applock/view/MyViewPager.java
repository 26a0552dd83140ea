/*
 * Keeps the pager from taking over a leftward finger move unless setScrollLeftEnable(true) was
 * called. Other touches go through the normal ViewPager interception.
 */
package com.torvonix.android.applock.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager
 * 
 * 
 */
public class MyViewPager extends ViewPager {
	/**
	 * x坐标
	 */
	private float mXCoordinate = 0;

	/**
	 * 能否向左滑动
	 */
	private boolean isScrollLeft;

	/**
	 * @param context
	 *            上下文对象
	 */
	public MyViewPager(Context context) {
		super(context);
	}

	/**
	 * @param context
	 *            上下文对象
	 */
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * Description: 控制滑动事件 Input: ev
	 * 
	 * Returns: boolean
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取起始点的坐标
			mXCoordinate = ev.getRawX();
			// Lets ancestor views intercept again at the start of each gesture.
			this.requestDisallowInterceptTouchEvent(false);
			break;
		// A raw X below the down point means the finger moved left. For example, a down at 300 and
		// a move to 260 gives -40, so the method returns false and the move stays with child views
		// instead of starting a page drag.
		case MotionEvent.ACTION_MOVE:
			// 不允许向左滑动时，手指向左移动则不拦截
			if (!isScrollLeft && ev.getRawX() - mXCoordinate < 0)
				return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 设置向左滑动是否开启，默认为false
	 * 
	 * @param isScrollLeft
	 *            开启与否
	 */
	public void setScrollLeftEnable(boolean isScrollLeft) {
		this.isScrollLeft = isScrollLeft;
	}
}
