/*
 * Preference category header inflated from preference_category, with the title written into its
 * title_text view before the base binding runs.
 */
package com.torvonix.android.applock.view.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.applock.R;

public class CustomPreferenceCategory extends PreferenceCategory {
	private Context mContext;

	public CustomPreferenceCategory(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public CustomPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching to parent; the list attaches the row.
		return layoutInflater.inflate(R.layout.preference_category, parent, false);
	}
	
	@Override
	protected void onBindView(View view) {
		TextView titleText = (TextView) view.findViewById(R.id.title_text);
		// A layout without title_text gets no title from this code.
		if (titleText != null) {
			titleText.setText(getTitle());
		}

		super.onBindView(view);
	}
}
