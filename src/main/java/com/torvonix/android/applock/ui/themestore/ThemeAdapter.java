/*
 * Adapts a list of ThemeInfo to grid cells showing a name, an icon, and a check mark with an icon
 * background that appear only for selected items. The list is held by reference, so selection
 * changes write straight into the caller's objects. The last selected item drawn is remembered in
 * mSelectedThemeInfo. The selection setters clear that item's flag before marking a new one, then
 * redraw the grid.
 */
package com.torvonix.android.applock.ui.themestore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.model.ThemeInfo;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

	private ArrayList<ThemeInfo> mLocalList;
	/**
	 * Set only while a selected row is being drawn, so it stays null until such a row has been
	 * shown.
	 */
	private ThemeInfo mSelectedThemeInfo;
	private Context mContext;

	public ThemeAdapter(Context context, ArrayList<ThemeInfo> localList) {
		this.mLocalList = localList;
		this.mContext = context;
	}

	public void setThemeList(ArrayList<ThemeInfo> localList) {
		// mSelectedThemeInfo is not reset here and may still point at an item of the old list.
		mLocalList = localList;
		notifyDataSetChanged();
	}

	public void setSelectedTheme(ThemeInfo info) {
		if (mSelectedThemeInfo != null) {
			mSelectedThemeInfo.setSelected(false);
		}
		// The new item is not stored here; it becomes mSelectedThemeInfo only when its row is next
		// drawn.
		info.setSelected(true);
		notifyDataSetChanged();
	}

	/**
	 * Clears the remembered selection, if a selected row has been drawn, and marks every item of
	 * the given type. A type not in the list leaves no item newly checked.
	 */
	public void setSelectedThemeByType(int type) {
		if (mSelectedThemeInfo != null) {
			mSelectedThemeInfo.setSelected(false);
		}
		for (ThemeInfo info : mLocalList) {
			if (info.getType() == type) {
				info.setSelected(true);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLocalList.size();
	}

	@Override
	public ThemeInfo getItem(int position) {
		return mLocalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// New cells inflate the layout and keep their views in a ViewHolder tag. Recycled cells
		// reuse that holder, so findViewById runs once per cell.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_select_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.icon = (ImageView) convertView.findViewById(R.id.theme_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.theme_item_text);
			holder.check = (ImageView) convertView.findViewById(R.id.theme_item_check);
			holder.iconBg = (ImageView) convertView.findViewById(R.id.theme_item_icon_bg);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThemeInfo info = getItem(position);
		initView(holder, info);
		return convertView;
	}

	private void initView(ViewHolder holder, ThemeInfo info) {
		boolean isSelected = info.isSelected();
		holder.name.setText(info.getName());
		int type = info.getType();
		// Items of type 1 or 2 get no icon from their ThemeInfo here.
		if(type !=1 && type !=2){
		    holder.icon.setImageResource(info.getIconId());
		}
		int visibility;
		if (isSelected) {
			// Drawing a selected row is what records it, so the next selection change can clear
			// its flag.
			mSelectedThemeInfo = info;
			visibility = View.VISIBLE;
		} else {
			visibility = View.INVISIBLE;
		}

		// Check mark and icon background share one visibility; INVISIBLE rather than GONE keeps
		// their layout space.
		holder.check.setVisibility(visibility);
		holder.iconBg.setVisibility(visibility);
	}

	private static class ViewHolder {
		private ImageView iconBg;
		private ImageView check;
		private ImageView icon;
		private TextView name;
	}
}
