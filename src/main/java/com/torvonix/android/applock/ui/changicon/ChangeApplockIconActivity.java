/*
 * Lets the user pick a launcher icon from a grid. buildIconItems pairs each entry of
 * AppLockSettingActivity.iconResIds with the name at the same index. IconGridAdapter shows the
 * items and IconClickListener handles taps. applySelectedIcon switches the launcher component,
 * saves the new index and returns RESULT_OK, sometimes with the previous index, before finishing.
 */
package com.torvonix.android.applock.ui.changicon;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.config.LauncherIcons;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.IconItem;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.applock.utils.ui.TitleUtils;
import com.torvonix.android.applock.ui.AppLockSettingActivity;
import com.torvonix.android.common.Env;

import java.util.ArrayList;
import java.util.List;

public class ChangeApplockIconActivity extends Activity {

	ConfigManager     settings;
	GridView          iconGrid;
	/**
	 * Created with the instance and given this activity.
	 */
	Handler           iconHandler = new IconHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_applock_icon_layout);
		settings = ConfigManager.getInstance(this);
		TitleUtils.backToUp(this, null, R.string.change_applock_icon_activity_title);
		
		iconGrid = (GridView)findViewById(R.id.icon_gridview);
		iconGrid.setAdapter(new IconGridAdapter(this, buildIconItems()));
		iconGrid.setOnItemClickListener(new IconClickListener(this));
	}

	/**
	 * Item order follows array index, so a grid position is also an index into
	 * LauncherIcons.components. iconNameResIds must be at least as long as iconResIds, or the loop
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private List<IconItem> buildIconItems() {
		List<IconItem> items = new ArrayList<IconItem>();
		int len = AppLockSettingActivity.iconResIds.length;
		for (int i=0; i<len; i++) {
			IconItem item = new IconItem();
			item.setIconResId(AppLockSettingActivity.iconResIds[i]);
			item.setName(getString(AppLockSettingActivity.iconNameResIds[i]));
			items.add(item);
		}
		return items;
	}

	// Shows or hides the selection tick of a grid item.
	static void setTickVisibility(View view, int visibility) {
		// A null view is skipped without error.
		if (view != null) {
			view.findViewById(R.id.tick_bg).setVisibility(visibility);
			view.findViewById(R.id.tick_icon).setVisibility(visibility);
		}
	}

	// Switches the launcher icon to the selected one and returns the previous index when needed.
	static void applySelectedIcon(ChangeApplockIconActivity activity, int selected, int previous) {
		// Both indexes must be valid in LauncherIcons.components.
		ToolBoxUtils.changeLauncherIcon(activity.getApplicationContext(), LauncherIcons.components[selected],
				LauncherIcons.components[previous]);
		Intent intent = new Intent();
		try {
			// The && binds tighter than the ||, so the extra is added when the home package is
			// installed or the SDK level is 17 through 19. For example, on SDK 21 with the home
			// package absent, no extra is added.
			if (ToolBoxUtils.isPackageIntalled(activity, activity.settings.getHomePackage(activity.getApplicationContext()))
					|| Env.getSDKLevel() >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Env.getSDKLevel() <= Build.VERSION_CODES.KITKAT) {
				intent.putExtra("previous_selected_zdlock_icon_index", previous);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the check throws, the extra is still added, so a failure gives the same result as
			// a passing check.
			intent.putExtra("previous_selected_zdlock_icon_index", previous);
		}
		// The new index is saved before the result is set and the activity finishes.
		activity.settings.setLockIconIndex(selected);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
