/*
 * Checkbox preference whose row layout depends on the enabled state and whose status image slides
 * sideways to show the checked state. onClick marks the change as made by the user. The following
 * onBindView uses that flag to choose an 80 ms slide over an instant placement, then clears it.
 */
package com.torvonix.android.applock.view.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.utils.ToolBoxUtils;

public class CustomCheckPreference extends CheckBoxPreference {
	private Context mContext;
	private boolean isClicked = false;

	public CustomCheckPreference(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public CustomCheckPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// isEnabled is read only when the view is created, so the layout follows the enabled state
		// at inflation time.
		return layoutInflater.inflate(isEnabled()? R.layout.preference_checkbox: R.layout.preference_checkbox_disable, parent, false);
	}
	
	@Override
	protected void onBindView(View view) {
		//如果当前布局需要承载CheckPreference，那就用这个方法了
		super.onBindView(view);

		TextView titleText = (TextView) view.findViewById(R.id.title_text);
		TextView summaryText = (TextView) view.findViewById(R.id.summary_text);
		ImageView statusCheck = (ImageView)view.findViewById(R.id.status_check);
		
		// The slide distance is 37 density-independent pixels converted with the density from
		// ToolBoxUtils; at density 2.0 that is 74 px.
		float density = ToolBoxUtils.getDensity(mContext);
		int width = (int)(37 * density);

		if (titleText != null) {
			titleText.setText(getTitle());
		}
		
		if (summaryText != null) {
			// A null, blank or whitespace-only summary hides the summary view.
			if (getSummary() == null || getSummary().toString().trim().equals("")) {
				summaryText.setVisibility(View.GONE);
			} else {
				summaryText.setVisibility(View.VISIBLE);
			}
			summaryText.setText(getSummary());
		}
		
		// The image is moved only for persistent preferences.
		if (statusCheck != null && isPersistent()) {
			if(isClicked){
				statusCheck.startAnimation(getAnimation(isChecked(), width, 80L));
			}else{
				statusCheck.startAnimation(getAnimation(isChecked(), width, 0L));
			} 
		}
		
		// Cleared after every bind, so later rebinds without a click place the image without
		// animating.
		isClicked = false;
	}

	@Override
	protected void onClick() {
		// Set before super.onClick, which toggles the checked state, so the bind that follows sees
		// it.
		isClicked = true;
		super.onClick();
	}
	
	/**
	 * With a nonzero period the image slides toward the new state, for example 0 to 74 when
	 * checked. With period 0, start equals end, so the image just sits at width when checked or at
	 * 0 when not. setFillAfter keeps the end position once the animation finishes.
	 */
	private Animation getAnimation(boolean isOpen, int width ,long period){
		int start, end;
		
		if(isOpen){
			start =  (period == 0)? width: 0;
			end = width;
		}else{
			start =  (period == 0)? 0: width;
			end = 0;
		}
		TranslateAnimation trans = new TranslateAnimation(start, end, 0, 0);
		trans.setFillAfter(true);
		trans.setDuration(period);
		return trans;
	}
}
