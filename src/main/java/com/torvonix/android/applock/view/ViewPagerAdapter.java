/*
 * Supplies a ViewPager from a fixed list of prebuilt views. Each page's key object is the view
 * itself. The view is added to the container when the page is created and removed when it is
 * destroyed, so it must not already have another parent.
 */
package com.torvonix.android.applock.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over the views it is given, one view a page.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final List<View> mViews;

	public ViewPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
