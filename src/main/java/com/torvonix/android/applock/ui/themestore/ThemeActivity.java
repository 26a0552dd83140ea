/*
 * Shows the built-in themes in a grid, marks the one whose type matches the saved theme type, and
 * opens a preview screen when a cell is tapped. onCreate builds the list in initData before
 * initView hands it to ThemeAdapter. A tap logs an event and starts ThemePreviewActivity for a
 * result. An OK result carrying a ThemeInfo makes the adapter check every item of that type. Event
 * logging starts in onStart and ends in onStop.
 */
package com.torvonix.android.applock.ui.themestore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.model.ThemeInfo;
import com.torvonix.android.applock.utils.ui.TitleUtils;

import java.util.ArrayList;

public class ThemeActivity extends Activity {

	/**
	 * Key under which a ThemeInfo travels both to the preview screen and back in its result.
	 */
	public static final String EXTRA_KEY_SELECTED_THEME_INFO = "extra_selected_theme_info";
	/**
	 * Request code that onActivityResult matches to tell the preview result apart from others.
	 */
	public static final int REQUEST_CODE_CHECK_THEME = 100;

	private ThemeAdapter mAdapter;
	private GridView mGridView;
	private ConfigManager mConfigManager;
	private FlurryLogic mFlurryLogic;

	/**
	 * Filled once in initLocalThemeData and shared by reference with the adapter, so selection
	 * flags the adapter sets are written into these same objects.
	 */
	private ArrayList<ThemeInfo> mLocalThemeList = new ArrayList<ThemeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_select_theme);
		// initData must run first, because it sets mConfigManager, which checkSelected reads, and
		// fills the list that initView gives to the adapter.
		initData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mFlurryLogic.start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mFlurryLogic.end();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		mConfigManager = ConfigManager.getInstance(this);
		mFlurryLogic = LogicFactory.newFlurryLogic(this);
		initLocalThemeData();
	}

	private void initLocalThemeData() {
		Resources res = getResources();
		String[] localThemeNameList = res.getStringArray(R.array.theme_local_name_list);
		int[] localDrawableList = new int[]{R.drawable.theme_icon_default, R.drawable.theme_icon_red, R.drawable.theme_icon_tech,
												R.drawable.theme_icon_green, R.drawable.theme_icon_bluewhite, R.drawable.theme_icon_metal};
		int[] typeList = res.getIntArray(R.array.theme_local_type_list);
		// The six drawables set the count, so the name and type arrays from resources need at
		// least six entries each, in the same order, or indexing fails.
		for (int i = 0; i < localDrawableList.length; i++) {
			addThemeInfo(mLocalThemeList, localThemeNameList[i], typeList[i], localDrawableList[i],checkSelected(typeList[i]));
		}
	}

	private void initView() {
		TitleUtils.backToUp(this, null, R.string.theme_store_title);
		initGridView();
	}

	private void initGridView() {
		mGridView = (GridView) findViewById(R.id.theme_grid);
		mAdapter = new ThemeAdapter(this, mLocalThemeList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ThemeInfo info = mAdapter.getItem(position);
				mFlurryLogic.logThemeUseViewEvent(info.getType());
				startPreviewTheme(info);
			}
		});
	}

	private void startPreviewTheme(ThemeInfo info) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_KEY_SELECTED_THEME_INFO, info);
		Intent intent = new Intent(this, ThemePreviewActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_CHECK_THEME);
	}

	private void addThemeInfo(ArrayList<ThemeInfo> list,String name,int type,int iconId, boolean isSelected) {
		ThemeInfo info = new ThemeInfo();
		info.setName(name);
		info.setType(type);
		info.setSelected(isSelected);
		if(type !=1 || type !=2){
		    info.setIconId(iconId);  
		}
		list.add(info);
	}

	private boolean checkSelected(int type) {
		int selectedType = mConfigManager.getThemeType();
		// True only where the type equals the saved theme type; if no type matches, no cell starts
		// checked, and two items sharing the type would both start checked.
		return (type == selectedType) ? true : false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or a cancelled result goes to the superclass. An OK result must
		// carry the chosen ThemeInfo under EXTRA_KEY_SELECTED_THEME_INFO.
		if (requestCode == REQUEST_CODE_CHECK_THEME && resultCode == RESULT_OK) {
			ThemeInfo info = (ThemeInfo) data.getSerializableExtra(EXTRA_KEY_SELECTED_THEME_INFO);
			mAdapter.setSelectedThemeByType(info.getType());
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
