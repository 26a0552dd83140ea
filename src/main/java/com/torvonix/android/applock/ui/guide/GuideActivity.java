/*
 * Shows the first-run guide, where the user picks a number or pattern lock before the app can be
 * used. Five guide images in a ViewPager are kept in step with five text pages in a ViewFlipper
 * and with five indicator items, and all three are indexed by the same page position. The main
 * service is started on creation. Once a password exists, the guide closes: right away on creation
 * (after opening the check screen), or on resume after returning from setting one.
 */
package com.torvonix.android.applock.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.service.ServiceManager;
import com.torvonix.android.applock.utils.PasswordUtils;

public class GuideActivity extends Activity {
	
	private ViewFlipper mViewFlipper;
	private ViewPager mViewPager;
	/**
	 * mLastPageNumber records the last selected page, so viewFlipperAnimation can tell forward
	 * moves from backward ones.
	 */
	private int mLastPageNumber = 0;
	private int mCurrentPageNumber = 0;
	/**
	 * The five ids must match the adapter's five images and the five flipper pages, since page
	 * positions index all three.
	 */
	private int[] mSlideItemId = new int[]{R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5};
	private TextView[] mSlideItem = new TextView[mSlideItemId.length];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initData();
		initView();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Catches a return from the set-password screen started below: once a password exists, the
		// guide is no longer needed.
		if (LogicFactory.getAppLockLogic(this).hasPassword()) {
			finish();
		}
	}
	
	private void initView() {
		initViewFlipper();
		initViewPager();
		initSlideItemView();
	}
	
	private void initData() {
		// Runs before any view is set up, so the service starts even when checkForPassWord then
		// finishes the activity.
		ServiceManager.initAndstartMainService(this);
	}
	
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setAdapter(createViewPagerAdapter());
	}
	
	private ViewPagerAdapter createViewPagerAdapter() {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getApplicationContext());
		adapter.setImageViewOnClickListener(new ViewPagerAdapter.OnImageViewClickListener() {

			@Override
			public void onImageViewClick(ImageView v, int position) {
				// Tapping an image moves to the next page; on the last page (index 4) the tap does
				// nothing.
				if (mCurrentPageNumber < mSlideItemId.length - 1) {
					mViewPager.setCurrentItem(mCurrentPageNumber + 1);
				}
			}
		});
		return adapter;
	}
	
	private void initSlideItemView() {
		for (int i=0; i<mSlideItem.length; i++) {
			mSlideItem[i] = (TextView) findViewById(mSlideItemId[i]);
		}
	}
	
	private void initViewFlipper() {
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mViewFlipper.addView(getLinearLayout(
				getString(R.string.applock_guide_view1_text1), 
				getString(R.string.applock_guide_view1_text2)));
		mViewFlipper.addView(getLinearLayout(
				getString(R.string.applock_guide_view2_text1), 
				getString(R.string.applock_guide_view2_text2)));
		mViewFlipper.addView(getLinearLayout(
				getString(R.string.applock_guide_view3_text1), 
				getString(R.string.applock_guide_view3_text2)));
		mViewFlipper.addView(getLinearLayout(
				getString(R.string.applock_guide_view4_text1), 
				getString(R.string.applock_guide_view4_text2)));
		mViewFlipper.addView(getLinearLayout(
				getString(R.string.applock_guide_view5_text1), 
				getString(R.string.applock_guide_view5_text2)));
	}
	
	private void initEvent() {
		setLisenter();
		checkForPassWord();
	}
	
	private void setLisenter() {
		RelativeLayout numLockRelativeLayout = (RelativeLayout)findViewById(R.id.numLockRelativeLayout);
		RelativeLayout patternLockRelativeLayout = (RelativeLayout)findViewById(R.id.patternLockRelativeLayout);
		numLockRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = PasswordUtils.getPasswordIntent(
						GuideActivity.this, ConfigManager.APPLOCK_STYLE_NUMBER, PasswordUtils.APPLOCK_INTENT_SET_PASSWORD, getPackageName());
				// Both buttons start the same set-password screen and differ only in the lock
				// style they pass.
				startActivityForResult(intent, 0);
			}
		});
		
		patternLockRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = PasswordUtils.getPasswordIntent(
						GuideActivity.this, ConfigManager.APPLOCK_STYLE_PATTERN, PasswordUtils.APPLOCK_INTENT_SET_PASSWORD, getPackageName());
				startActivityForResult(intent, 0);
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int pos) {
				// Only the selected position is given; the flipper's direction comes from
				// comparing it with the previous selection.
				slideItemAnimation(pos);
				viewFlipperAnimation(pos);
			}
			
		});
	}
	
	private void slideItemAnimation(int pos) {
		for (int i=0; i<mSlideItem.length; i++) {
			if (i == pos) {
				mSlideItem[i].setBackgroundColor(getResources().getColor(R.color.guide_slide_item_selected));
			} else {
				mSlideItem[i].setBackgroundColor(getResources().getColor(R.color.guide_slide_item_unselect));
			}
		}
	}
	
	/**
	 * Moves the flipper one child per selection, up for a higher page and down otherwise, whatever
	 * the size of the jump. Example: going from page 1 to 2 runs showNext with the push-up
	 * animations and shows child 2; going back to 1 runs showPrevious.
	 */
	private void viewFlipperAnimation(int pos) {
		mCurrentPageNumber = pos;
		if (mCurrentPageNumber > mLastPageNumber) {
			// At either end the flipper stays where it is, so its child index cannot wrap around.
			if (mViewFlipper.getDisplayedChild() == mViewFlipper.getChildCount() - 1) {
				mViewFlipper.stopFlipping();
			} else {
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
				mViewFlipper.showNext();
				mViewFlipper.stopFlipping();
			}
		} else {
			if (mViewFlipper.getDisplayedChild() == 0) {
				mViewFlipper.stopFlipping();
			} else {
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_out));
				mViewFlipper.showPrevious();
				mViewFlipper.stopFlipping();
			}
		}
		// Saved after the comparison, so the next call compares against this page.
		mLastPageNumber = mCurrentPageNumber;
	}
	
	private View getLinearLayout(String text1, String text2) {
		View view = LayoutInflater.from(this).inflate(R.layout.guide_viewflipper, null);
		TextView txtView1 = (TextView) view.findViewById(R.id.topTextView);
		txtView1.setText(text1);
		TextView txtView2 = (TextView) view.findViewById(R.id.bottomTextView);
		txtView2.setText(text2);
		
		return view;
	}
	
	private void checkForPassWord() {
		// With a password already set, the guide is skipped and the check screen opens in the
		// stored lock style.
		if (LogicFactory.getAppLockLogic(this).hasPassword()) {
			//设置过密码
			ConfigManager cm = ConfigManager.getInstance(this);
			int  style = cm.getApplockPasswordStyle();
			startActivity
			(PasswordUtils.getPasswordIntent(this, style, PasswordUtils.APPLOCK_INTENT_CHECK_ACTIVITY, getPackageName()));
			finish();
		}
	}
}
