/*
 * Shows the business contact screen: it sets the title, underlines the contact text and makes a
 * tap on it start an email through ToolBoxUtils.sendEmail with the contact_address and businiss
 * strings.
 */
package com.torvonix.android.applock.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.applock.utils.ui.TitleUtils;

/**
 * 商务合作
 */
public class BusinessActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.about_business_layout);
        init();
    }

	private void init() {
		TitleUtils.backToUp(this, null, R.string.businiss);
		initContactView();
    }
	
	private void initContactView() {
		TextView emailView = (TextView) findViewById(R.id.contact);
		// The underline only changes styling; the address used for sending comes from
		// R.string.contact_address, not from this view's text.
		emailView.setText(Html.fromHtml("<u>" + emailView.getText() + "</u>"));
		emailView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToolBoxUtils.sendEmail(BusinessActivity.this, getString(R.string.contact_address),
						getString(R.string.businiss));
			}
		});
	}
	
}
