/*
 * Gives a view a lasting translation by means of TranslateAnimation. One proxy per view is kept in
 * a weak map, so a proxy can be dropped once its view is no longer referenced elsewhere. Each
 * setter animates from the last stored offset to the new one, keeps the other axis where it was,
 * and fills after the end so the view stays moved.
 */
package com.torvonix.android.applock.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

import java.util.WeakHashMap;

/**
 * Moves a view where View.setTranslationX/Y are missing (before API 11): a translate animation
 * that stays at its end, starting from where the last one ended.
 */
public final class AnimationProxy {
	private static final WeakHashMap<View, AnimationProxy> sProxies = new WeakHashMap<View, AnimationProxy>();
	private final View mView;
	private long mDuration;
	private float mTranslationX;
	private float mTranslationY;

	private AnimationProxy(View view) {
		mView = view;
	}

	public static synchronized AnimationProxy getAnimationProxyInstance(View view, long duration) {
		AnimationProxy proxy = sProxies.get(view);
		if (proxy == null) {
			proxy = new AnimationProxy(view);
			sProxies.put(view, proxy);
		}
		// Every lookup overwrites the duration, so the last caller's value applies to all later
		// moves of that view.
		proxy.mDuration = duration;
		return proxy;
	}

	public void setTranslationX(float x) {
		move(x, mTranslationY);
	}

	public void setTranslationY(float y) {
		move(mTranslationX, y);
	}

	private void move(float x, float y) {
		// For example, with a stored offset of 0,0, setTranslationX(50) animates x from 0 to 50,
		// and a later setTranslationY(20) animates y from 0 to 20 while x stays at 50.
		TranslateAnimation animation = new TranslateAnimation(mTranslationX, x, mTranslationY, y);
		animation.setDuration(mDuration);
		animation.setFillAfter(true);
		mTranslationX = x;
		mTranslationY = y;
		mView.startAnimation(animation);
	}
}
