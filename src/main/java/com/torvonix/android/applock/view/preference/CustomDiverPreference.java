/*
 * Preference that only shows the preference_divier layout, with no title, summary or other binding
 * of its own.
 */
package com.torvonix.android.applock.view.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.applock.R;

public class CustomDiverPreference extends Preference  {
	private Context mContext;

	public CustomDiverPreference(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public CustomDiverPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching to parent, leaving the list to attach the row.
		return layoutInflater.inflate(R.layout.preference_divier, parent, false);
	}
	
	@Override
	protected void onBindView(View view) {
		// Binding is left entirely to Preference.
		super.onBindView(view);
	}
}
