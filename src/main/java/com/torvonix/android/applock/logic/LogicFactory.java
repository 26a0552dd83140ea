/*
 * Hands out shared, lazily built instances of the app lock, recommendation and notification logic,
 * and a fresh FlurryLogic on each request. Each getter uses double-checked locking: the volatile
 * read skips the lock once the instance exists, and the second null check inside the LOCK block
 * stops two threads from both constructing it. The Context is used only by the call that builds an
 * instance; later calls ignore their argument.
 */
package com.torvonix.android.applock.logic;

import android.content.Context;

public class LogicFactory {
	private static volatile AppLockLogic appLockLogic;
	private static volatile RecommendLogic recommendLogic;
	private static volatile NotificationLogic notificationLogic;
	/**
	 * One monitor guards all three singletons, so a caller building one briefly blocks a caller
	 * building another.
	 */
	private static final Object LOCK = new Object();
	
	/**
	 * 单例工厂模式，负责本地程序锁业务逻辑代码的创建及提供供重用
	 * @param context
	 * @return {@link AppLockLogic}
	 */
	public static AppLockLogic getAppLockLogic(Context context) {
		if (appLockLogic == null) {
			synchronized (LOCK) {
				if (appLockLogic == null) {
					appLockLogic = new AppLockLogic(context);
				}
			}
		}

		return appLockLogic;
	}
	
	/**
	 * 单例工厂模式，负责本推荐APP的组件管理
	 * @param context
	 * @return {@link RecommendLogic}
	 */
	public static RecommendLogic getRecommendLogic(Context context) {
		if (recommendLogic == null) {
			synchronized (LOCK) {
				if (recommendLogic == null) {
					recommendLogic = new RecommendLogic(context);
				}
			}
		}
		
		return recommendLogic;
	}
	
	/**
	 * 单例工厂模式，负责通知栏显示的公共逻辑的创建管理
	 * @param context
	 * @return {@link NotificationLogic}
	 */
	public static NotificationLogic getNotificationLogic(Context context) {
		if (notificationLogic == null) {
			synchronized (LOCK) {
				if (notificationLogic == null) {
					notificationLogic = new NotificationLogic(context);
				}
			}
		}

		return notificationLogic;
	}
	
	/**
	 * 工厂类，负责创建FlurryLogic对象
	 * @param context
	 * @return {@link FlurryLogic}
	 */
	public static FlurryLogic newFlurryLogic(Context context) {
		// Not cached: each caller gets its own instance, which the push code starts, logs with and
		// ends within one method.
		return new FlurryLogic(context);
	}
}
