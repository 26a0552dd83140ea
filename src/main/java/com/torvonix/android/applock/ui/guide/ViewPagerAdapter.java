/*
 * Supplies the guide's five image pages to a ViewPager and reports taps on an image, along with
 * its position, to an optional listener.
 */
package com.torvonix.android.applock.ui.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torvonix.android.applock.R;

public class ViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private OnImageViewClickListener mListener;
	private int[] mGuideViewDrawableId = new int[] {
		R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3,
		R.drawable.guide_4, R.drawable.guide_5
	};
	
	public ViewPagerAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setImageViewOnClickListener(OnImageViewClickListener l) {
		this.mListener = l;
	}
	
	@Override
	public int getCount() {
		// The page count is fixed by the drawable array, which the guide's five indicator items
		// and flipper pages must match.
		return mGuideViewDrawableId.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's inflated root view is also the key object returned by instantiateItem, so
		// identity is enough here.
		return view == object;
	}
	
	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}
	
	@Override
	public Object instantiateItem(View collection, int position) {
		// Each page is inflated on demand and added to the pager, then removed again in
		// destroyItem; the click listener captures this page's position.
		View view = LayoutInflater.from(mContext).inflate(R.layout.guide_viewpager, null);
		final ViewHolder holder = new ViewHolder();
		holder.img = (ImageView) view.findViewById(R.id.guide_imageview);
		holder.img.setImageResource(mGuideViewDrawableId[position]);
		view.setTag(holder);
		
		((ViewPager) collection).addView(view, 0);
		initImageViewOnClickEvent(holder.img, position);
		return view;
	}
	
	private void initImageViewOnClickEvent(final ImageView imgView, final int position) {
		imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, taps are ignored.
				if (mListener != null) {
					mListener.onImageViewClick(imgView, position);
				}
			}
		});
	}
	
	private class ViewHolder{
		private ImageView img;
	}
	
	interface OnImageViewClickListener {
		void onImageViewClick(ImageView v, int position);
	}
}
