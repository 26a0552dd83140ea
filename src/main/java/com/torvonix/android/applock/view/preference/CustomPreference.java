/*
 * Plain preference row whose layout depends on the enabled state. Its title, summary and an
 * optional arrow are filled in before the base binding runs. Whether the arrow shows comes from
 * the CustomPreference styleable and defaults to visible.
 */
package com.torvonix.android.applock.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.applock.R;

public class CustomPreference extends Preference {
    private Context mContext;
    /**
     * Only the attrs constructor can change this; the one-argument constructor keeps it true.
     */
    private boolean mIsArrowVisible = true;

    public CustomPreference(Context context) {
        super(context);

        this.mContext = context;
    }
    
    public CustomPreference(Context context, AttributeSet attrs) {
    	super(context, attrs);
    
    	this.mContext = context;
    	getStyleable(context, attrs);
    }
    
    private void getStyleable(Context context, AttributeSet attrs) {
    	TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomPreference);
    	// Attribute index 0 is the arrow flag; when it is absent the arrow stays visible.
    	mIsArrowVisible = typeArray.getBoolean(0, true);
    	typeArray.recycle();
    }
    
    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is chosen by isEnabled when the view is created.
        return layoutInflater.inflate(isEnabled() ? R.layout.preference : R.layout.preference_disable, parent, false);
    }

    @Override
    protected void onBindView(View view) {
    	// The custom views are filled before super.onBindView runs.
    	initTitle(view);
    	initSummary(view);
    	initArrowImgVisibility(view);
    	
        super.onBindView(view);
    }

    private void initTitle(View view) {
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        if (titleText != null) {
            titleText.setText(getTitle());
        }
    }

    private void initSummary(View view) {
        TextView summaryText = (TextView) view.findViewById(R.id.summary_text);
        if (summaryText != null) {
            // A null, empty or whitespace-only summary hides the summary view; any other shows it.
            if (getSummary() == null || getSummary().toString().trim().equals("")) {
                summaryText.setVisibility(View.GONE);
            } else {
                summaryText.setVisibility(View.VISIBLE);
            }
            summaryText.setText(getSummary());
        }
    }

    private void initArrowImgVisibility(View view) {
    	// Layouts without a preference_arrow view are left untouched.
    	if(view.findViewById(R.id.preference_arrow) != null) {
    		view.findViewById(R.id.preference_arrow).setVisibility(mIsArrowVisible? View.VISIBLE: View.GONE);
    	}
    }
    
}
