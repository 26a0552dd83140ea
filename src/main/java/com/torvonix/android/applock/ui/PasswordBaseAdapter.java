/*
 * Builds the cells of a themed numeric keypad from a string array resource. getCount and getItem
 * follow that array, while getView inflates or reuses a cell, applies ThemeHelper drawables for
 * the cell's position, maps the position to a key value, and in landscape sets the cell height to
 * a quarter of the display height. When built with canClick true, each cell reports its mapped
 * value to the registered OnItemClickListener. The theme type and click mode are fixed at
 * construction and shared by every drawable lookup.
 */
package com.torvonix.android.applock.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.ui.themestore.ThemeHelper;

public class PasswordBaseAdapter extends BaseAdapter {
    private OnItemClickListener mItemClickListener;
    /**
     * Only the length and getItem use this array; the value a key sends is derived from its
     * position, not from these strings.
     */
    private String[] mKey;
    private Activity mActivity;
    private boolean mCanClick = false;
    private int mThemeType;

    public PasswordBaseAdapter(
            Activity activity, boolean canClick, int themeType) {
        mActivity = activity;
        mCanClick = canClick;
        this.mKey = activity.getResources().getStringArray(R.array.password_values);
        mThemeType = themeType;
    }
    
    public int getCount() {
        return mKey.length;
    }

    @Override
    public String getItem(int position) {
        return mKey[position];
    }
    
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell keys apart.
        return 0;
    }
    
    /**
     * Stored as the cell view's tag so a recycled cell skips the findViewById calls; value is the
     * key code passed to the listener.
     */
    public class ViewHolder {
        private FrameLayout imageLayout;
        private ImageView imageView;
        private int value;
    }
    
    private void initHolderValue(ViewHolder holder, int position) {
        // Positions 0 to 8 give 1 to 9, position 9 gives CANCELBUTTON, 10 gives 0 and 11 gives
        // BACKBUTTON; for example position 4 yields 5, and any position above 11 falls through to
        // position + 1.
        if (position == 9 || position == 11) {
            if (position == 9) {
                holder.value = PasswordBaseActivity.CANCELBUTTON;
            } 

            if (position == 11) {
                holder.value = PasswordBaseActivity.BACKBUTTON;
            }
        } else {
            holder.value = position + 1;

            // position 是 10
            if (position == 10) {
                holder.value = 0;
            }
        }
    }
    
    /**
     * The listener field is read at click time, so setOnItemClickListener may be called after the
     * cells exist; the value comes from the tag, so a recycled cell reports the key it currently
     * shows.
     */
    private void initViewClickEvent(View v) {
        if (mCanClick) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    
                    if (mItemClickListener != null) {
                        int value = ((ViewHolder) v.getTag()).value;
                        mItemClickListener.onItemClick(value);
                    }
                    
                }
            });
        }
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh cell; otherwise the holder saved in its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.password, parent, false);
            holder = new ViewHolder();
            holder.imageLayout = (FrameLayout) convertView.findViewById(R.id.pwd_item_click_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.pwd_item_click_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ThemeHelper themeHelper = ThemeHelper.getInstance(mActivity);
        //设置背景
        setBackground(themeHelper, convertView);

        // 设置键盘高度
        holder.imageView.setMinimumHeight(themeHelper.getPwItemNumMinimumHeight(mThemeType));
        //设置键盘按键
        setPwItemNumDrawable(themeHelper, holder.imageView, position);
        //设置键盘按键背景效果
        setPwItemNumBgDrawable(themeHelper, convertView, mCanClick);

        // Runs on every call, reused cells included, because the holder would otherwise keep the
        // previous position's value.
        initHolderValue(holder, position);
        initViewClickEvent(convertView);
        //设置键盘高度
        setPasswordItemHeight(holder, position);
        return convertView;
    }

    /**
     * 设置背景
     * @param themeHelper
     * @param convertView
     */
    private void setBackground(ThemeHelper themeHelper, View convertView) {
        Drawable bg = themeHelper.getPwItemBgDrawable(mThemeType, mCanClick);
        if (bg != null) {
            convertView.findViewById(R.id.pwd_item_click_layout).setBackgroundDrawable(bg);
        }
    }

    /**
     * 设置按键
     * @param themeHelper
     * @param nImageView
     * @param position
     */
    private void setPwItemNumDrawable(ThemeHelper themeHelper, ImageView nImageView, int position) {
        int drawId = themeHelper.getPwItemNumDrawableId(mThemeType, position, mCanClick);
        nImageView.setImageResource(drawId);
    }

    /**
     * 设置键盘按键背景效果
     * @param themeHelper
     * @param convertView
     * @param canClick
     */
    private void setPwItemNumBgDrawable(ThemeHelper themeHelper,
                                          View convertView,
                                          boolean canClick) {
        int bgId = themeHelper.getPwItemNumBgDrawableId(mThemeType, canClick);
        // -1 means the theme has no key background, and the background image keeps its layout
        // visibility.
        if (bgId != -1) {
            ImageView numBg = (ImageView) convertView.findViewById(R.id.pwd_item_click_img_bg);
            numBg.setVisibility(View.VISIBLE);
            numBg.setImageResource(bgId);
        }
    }

    private void setPasswordItemHeight(ViewHolder holder, int position) {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        
        int h = display.getHeight();
        int w = display.getWidth();

        // Width equal to height counts as landscape.
        boolean isVertical = w < h;

        // 横屏情况下需要重新设置高度
        if (!isVertical) {
            AbsListView.LayoutParams param = (AbsListView.LayoutParams) holder.imageLayout
                    .getLayoutParams();
            // Edits the cell's layout params in place; for example a display height of 720 gives
            // each cell 180.
            param.height = h / 4;
        }
    }
   
    public interface OnItemClickListener {
        public void onItemClick(int value);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }
    
}
