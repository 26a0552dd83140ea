/*
 * Moves a view horizontally or vertically, using the View translation setters on Honeycomb and
 * later and an AnimationProxy with the given duration on older releases, as chosen by
 * PRE_HONEYCOMB. The single-offset overloads apply maxDistance as given. The distance-plus-limit
 * overloads apply only negative offsets; the X variant clamps against maxDistance, the Y variant
 * rejects offsets beyond it.
 */
package com.torvonix.android.applock.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import com.torvonix.android.common.Env;

public class SlideUtils {
	
	/**
	 * Evaluated once at class load and shared by all four methods.
	 */
	public static final boolean PRE_HONEYCOMB = Env.getSDKLevel() < Build.VERSION_CODES.HONEYCOMB;
	
	/**
	 * duration is used only on the pre-Honeycomb proxy path; newer releases set the offset
	 * instantly.
	 */
	@SuppressLint("NewApi")
	public static void setTranslationX(View slideView, float maxDistance, long duration) {
		if (slideView == null)
			return;

		if (PRE_HONEYCOMB) {
			AnimationProxy proxy = AnimationProxy.getAnimationProxyInstance(slideView, duration);
			proxy.setTranslationX(maxDistance);
		} else {
			slideView.setTranslationX(maxDistance);
		}
	}
	
	@SuppressLint("NewApi")
	public static void setTranslationX(View slideView, float distance, float maxDistance, long duration) {
		// maxDistance acts as a lower bound, expected to be negative. Example: distance -300 with
		// maxDistance -200 becomes -200 and is applied; distance 50 stays 50 and nothing moves
		// because only negative offsets pass the check below.
		if(distance <= maxDistance)
			distance = maxDistance;
		
		if (slideView == null)
			return;
		
		if(distance < 0) {
			if(PRE_HONEYCOMB) {
				AnimationProxy proxy = AnimationProxy.getAnimationProxyInstance(slideView, duration);
				proxy.setTranslationX(distance);
			} else {
				slideView.setTranslationX(distance);
			}
		}
	}
	
	/**
	 * Same as the horizontal single-offset overload: duration matters only on the proxy path.
	 */
	@SuppressLint("NewApi")
	public static void setTranslationY(View slideView, float maxDistance, long duration) {
		if (slideView == null)
			return;
		
		if(PRE_HONEYCOMB) {
			AnimationProxy proxy = AnimationProxy.getAnimationProxyInstance(slideView, duration);
			proxy.setTranslationY(maxDistance);
		} else {
			slideView.setTranslationY(maxDistance);
		}
	}
	
	@SuppressLint("NewApi")
	public static void setTranslationY(View slideView, float distance, float maxDistance, long duration) {
		if (slideView == null)
			return;
		
		// Unlike the horizontal variant this does not clamp: with maxDistance -200, distance -150
		// is applied, -250 is ignored, and 30 is ignored by the negative check below.
		if(Math.abs(distance) > Math.abs(maxDistance))
			return;
		
		if(distance < 0) {
			if(PRE_HONEYCOMB) {
				AnimationProxy proxy = AnimationProxy.getAnimationProxyInstance(slideView, duration);
				proxy.setTranslationY(distance);
			} else {
				slideView.setTranslationY(distance);
			}
		}
	}
}
