/*
 * Backs the icon chooser grid with the given IconItem list, one cell per item, using each item's
 * position as its id. Each cell shows the item's drawable and name. The tick shows only where the
 * position equals the icon index stored in ConfigManager, so the grid follows that setting every
 * time it redraws.
 */
package com.torvonix.android.applock.ui.changicon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.IconItem;

import java.util.List;

/**
 * The launcher icons with their names; the tick marks the icon in use.
 */
class IconGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<IconItem> mItems;

    IconGridAdapter(Context context, List<IconItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled cells are reused as they are, but every field, the tick included, is set again
        // below, so nothing from the previous position remains.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.change_applock_icon_item, parent, false);
        }
        IconItem item = mItems.get(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.getIconResId());
        ((TextView) view.findViewById(R.id.title)).setText(item.getName());
        // The stored index is read on every call, so after it changes a notifyDataSetChanged moves
        // the tick.
        boolean current = position == ConfigManager.getInstance(mContext).getLockIconIndex();
        ChangeApplockIconActivity.setTickVisibility(view, current ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
