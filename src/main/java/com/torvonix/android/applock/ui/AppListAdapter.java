/*
 * List adapter for app rows, each backed by a LockInfo. A row shows the app icon, loaded through
 * IconLoader with a default fallback, the label, a locked or unlocked image, and, when enabled, a
 * disguise badge and a hint text. Rows are recycled through a ViewHolder stored in each view's
 * tag. The list is kept by reference and changed in place by removeApp, addApp and insertApp, and
 * each of these calls notifyDataSetChanged. onDestroy stops the icon loader.
 */
package com.torvonix.android.applock.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.LockInfo;
import com.torvonix.android.applock.model.ToolBoxPackage;
import com.torvonix.android.applock.utils.ui.IconLoader;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
	private Context mContext;
	private List<LockInfo> appInfoList;
	private IconLoader mIconLoader;

	private ConfigManager mConfigManager;
	/**
	 * When false, the disguise badge stays hidden whatever the config says.
	 */
	private boolean mNeedDisguiseState;

	public AppListAdapter(Context ctx, ConfigManager configManager, boolean needDisguiseState) {
		this.mContext = ctx;
		this.mIconLoader = new IconLoader(mContext);
		mConfigManager = configManager;
		this.mNeedDisguiseState = needDisguiseState;
	}

	/**
	 * Keeps the caller's list itself, not a copy. removeApp, addApp and insertApp need this set
	 * first, while getCount returns 0 until then.
	 */
	public void setAppInfoList(List<LockInfo> appInfoList) {
		this.appInfoList = appInfoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appInfoList != null ? appInfoList.size() : 0;
	}

	@Override
	public LockInfo getItem(int position) {
		// Throws on a position outside the list, as List.get does.
		return appInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when insertApp or removeApp changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder = null;
		// New row: inflate it, attach a holder, and set the badge icon and text once, since they
		// are the same for every row.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.applock_item,
					null);
			viewHolder = new ViewHolder();
			view.setTag(viewHolder);
			viewHolder.icon = (ImageView) view.findViewById(R.id.item_icon);
			viewHolder.name = (TextView) view.findViewById(R.id.item_lable);
			viewHolder.state = (ImageView) view.findViewById(R.id.item_check);

			viewHolder.disguiseState = (TextView) view.findViewById(R.id.disguise_text);
			viewHolder.disguiseState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_isdisguised, 0, 0, 0);
			viewHolder.disguiseState.setText(mContext.getString(R.string.applock_disguise_state_isdisguised));

			viewHolder.bottomText = (TextView) view
					.findViewById(R.id.item_bottom_text);
		} else {
			// Recycled row: reuse its holder. Every per-item field is rebound below, so no value
			// from the row's old item is left.
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		setItemIcon(viewHolder, position);

		setDisguiseState(viewHolder, position);

		return view;
	}

	private void setItemIcon(ViewHolder viewHolder, int position) {
		// Each view is tagged with its position. The icon request is cancelled first so a recycled
		// ImageView does not keep loading for its previous row. If loadIcon returns false, the
		// system default icon is shown.
		ToolBoxPackage tp = getItem(position).getPackage();
		viewHolder.icon.setTag(position);
		viewHolder.name.setTag(position);
		viewHolder.state.setTag(position);
		mIconLoader.cancelRequest(viewHolder.icon);
		boolean set = mIconLoader.loadIcon(viewHolder.icon, tp.getPackageName());
		if (!set) {
			viewHolder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
		}
		viewHolder.name.setText(tp.getLabel());
		// The state image is set on every bind because the view may come from a row with the other
		// state.
		if (getItem(position).isLock()) {
			viewHolder.state.setBackgroundResource(R.drawable.app_islocked);
		} else {
			viewHolder.state.setBackgroundResource(R.drawable.app_unlock);
		}
	}

	private void setDisguiseState(ViewHolder viewHolder, int position) {
		// The badge shows only when the adapter flag and the config's disguise setting are both on
		// and the item is disguised. The hint text changes only while disguise is enabled.
		if(mNeedDisguiseState) {
			if (mConfigManager.isDisguiseEnable()) {
				viewHolder.disguiseState.setVisibility(View.VISIBLE);
				if (getItem(position).isDisguise()) {
					viewHolder.disguiseState.setVisibility(View.VISIBLE);
					viewHolder.bottomText.setText(mContext.getString(R.string.applock_disguise_bottom_guide_remove_disguise));
				} else {
					viewHolder.disguiseState.setVisibility(View.GONE);
					viewHolder.bottomText.setText(mContext.getString(R.string.applock_disguise_bottom_guide_add_disguise));
				}
			} else {
				viewHolder.disguiseState.setVisibility(View.GONE);
			}
		} else {
			viewHolder.disguiseState.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the removed item so the caller can move it, for example into another adapter with
	 * addApp or insertApp.
	 */
	public LockInfo removeApp(int position) {
		LockInfo lockInfo = getItem(position);
		appInfoList.remove(position);
		notifyDataSetChanged();
		return lockInfo;
	}

	public void addApp(LockInfo lockInfo) {
		appInfoList.add(lockInfo);
		notifyDataSetChanged();
	}

	public void insertApp(LockInfo lockInfo) {
		// Puts the item at the top; addApp appends it at the end.
		appInfoList.add(0, lockInfo);
		notifyDataSetChanged();
	}

	/**
	 * Call when the screen goes away so the loader stops its work.
	 */
	public void onDestroy() {
		if (null != mIconLoader) {
			mIconLoader.stop();
		}
	}

	private static class ViewHolder {
		private ImageView state;
		private ImageView icon;
		private TextView name;
		private TextView disguiseState;
		private TextView bottomText;
	}
}
