/*
 * Two-tab header strip with a sliding cursor image under the tab titles. The constructor reads
 * both titles and a background color from the slidetabview attributes and inflates slide_tab into
 * this view. onFinishInflate then finds the two tab TextViews, highlights tab 0 and places the
 * cursor under it. Callers move the cursor with startSlide and the highlight with setTabTextColor,
 * and a tap on a tab is passed with that tab's index to the registered OnTabViewClickListener.
 * mScreenW, mCursorOffset and mCursorScaleX are computed once in initCursorAnimate and reused by
 * every later cursor move.
 */
package com.torvonix.android.applock.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.utils.ui.ViewUtils;

@SuppressLint("ResourceAsColor")
public class TitleIndicatorSlider extends RelativeLayout {
    /**
     * The order must match mTabTexts and mTabTitles. The index passed to TabClickListener
     * comes from this array, and all three arrays hold exactly two entries.
     */
    private static final int[] TAB_HEADER_IDS = {R.id.unlockedTab, R.id.lockedTab};
    private static final int CURSOR_OFFSET_DEC = 10;

    /**
     * Filled by initTabHeader; until it runs the entries are null, so refreshTabTexts,
     * getTabTextView and setTabTextColor depend on onFinishInflate having run.
     */
    private TextView[] mTabTexts = new TextView[2];
    private String[] mTabTitles = new String[2];

    private ImageView mCursor;
    /**
     * Cursor geometry from initCursorAnimate; startSlide reads these without recomputing, so they
     * keep the values from the last initCursorAnimate call.
     */
    private float mCursorScaleX;
    private int mScreenW;
    private int mCursorOffset;
    private OnTabViewClickListener mOnTabViewClickListener;

    public TitleIndicatorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute indices 0 and 1 are the two tab titles and 2 is the background color, which
        // defaults to background_white; the array is recycled right after reading.
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.slidetabview);
        mTabTitles[0] = typedArray.getString(0);
        mTabTitles[1] = typedArray.getString(1);
        int backgroudColor = typedArray.getColor(2, getResources().getColor(R.color.background_white));
        typedArray.recycle();

        init(context, backgroudColor);
    }

    private void init(Context context, int backgroudColor) {
        // Inflating with this view as root adds slide_tab as its children, so the later
        // findViewById calls resolve inside it.
        LayoutInflater.from(this.getContext()).inflate(R.layout.slide_tab, this);
        findViewById(R.id.slide_tab).setBackgroundColor(backgroudColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The tab views exist only after inflation, so header and cursor setup wait for this
        // callback and start on tab 0.
        initViews();
    }

    private void initViews() {
        initTabHeader(0);
        initCursorAnimate(0);
    }

    private void setTextColor(final TextView text, int color) {
        text.setTextColor(getResources().getColor(color));
    }

    /**
     * Can be called again to change the highlighted tab; each call finds both views again,
     * replaces their click listeners and resets their texts to the attribute titles, overwriting
     * any refreshTabTexts change.
     */
    public void initTabHeader(int currentIndex) {
        for (int i = 0; i < mTabTexts.length; i++) {
            mTabTexts[i] = (TextView) findViewById(TAB_HEADER_IDS[i]);
            mTabTexts[i].setOnClickListener(new TabClickListener(i));

            if (i == currentIndex) {
                setTextColor(mTabTexts[i], R.color.home_indicator_title_selected_color);
            } else {
                setTextColor(mTabTexts[i], R.color.home_indicator_title_default_color);
            }

            mTabTexts[i].setText(mTabTitles[i]);
        }
    }

    /**
     * Places the cursor under pageIndex at mCursorOffset + tabWidth * pageIndex; with a width of
     * 1080 and an offset of 40, page 1 gives 40 + 540 = 580.
     */
    public void initCursorAnimate(int pageIndex) {
        mCursor = (ImageView) findViewById(R.id.cursor);
        // The cast needs the view's context to be an Activity; element 1 of the returned
        // dimensions is the width the cursor math divides between the tabs.
        mScreenW = ViewUtils.getScreenDimension((Activity) getContext())[1];
        //1.得到光标的偏移量
        mCursorOffset = ViewUtils.getFlowTabCursorOffset(mScreenW, mTabTexts, CURSOR_OFFSET_DEC);
        //2.得到图片等比缩放后的width for scale
        int zoomTabCursorWidth = mScreenW / mTabTexts.length - 2 * mCursorOffset;
        // Each tab is mScreenW / 2 wide and the cursor is narrowed by the offset on both sides:
        // with 1080 and an offset of 40 the target width is 540 - 80 = 460, and the resulting
        // scale is applied on X only.
        mCursorScaleX = ViewUtils.getCursorScaleX(getContext(), zoomTabCursorWidth, R.drawable.flow_bar_line_cursor);
        //3.让光标定位到当前Tab上
        mCursor.setImageMatrix(getCursorMatrix(mCursorOffset + (mScreenW / mTabTexts.length) * pageIndex));
    }

    /**
     * texts needs at least two entries; any extra entries are ignored.
     */
    public void refreshTabTexts(String[] texts) {
        for (int i = 0; i < mTabTexts.length; i++) {
            mTabTexts[i].setText(texts[i]);
        }
    }
    public void refreshTabTexts(int index, String text) {
         mTabTexts[index].setText(text);
    }

    public TextView getTabTextView(int index) {
        return mTabTexts[index];
    }

    /**
     * Scale is applied before translation so the shift stays in pixels; swapping the two post
     * calls would multiply transX by mCursorScaleX.
     */
    private Matrix getCursorMatrix(float transX) {
        Matrix matrix = new Matrix();
        //设置缩放和位移
        matrix.postScale(mCursorScaleX, 1);
        matrix.postTranslate(transX, 0);
        return matrix;
    }

    public void setTabTextColor(int position) {
        for (int i = 0; i < mTabTexts.length; i++) {
            if (i == position) {
                setTextColor(mTabTexts[i], R.color.home_indicator_title_selected_color);
            } else {
                setTextColor(mTabTexts[i], R.color.home_indicator_title_default_color);
            }
        }
    }

    /**
     * positionOffset is the fraction of the way toward the next tab: position 0 with offset 0.5, a
     * width of 1080 and a cursor offset of 40 gives 40 + 540 * 0.5 = 310. Needs initCursorAnimate
     * to have set mCursor first.
     */
    public void startSlide(int position, float positionOffset) {
        int itemWidth = mScreenW / mTabTexts.length;
        mCursor.setImageMatrix(getCursorMatrix(mCursorOffset + (itemWidth * (position + positionOffset))));
    }

    public interface OnTabViewClickListener {
        public void onClick(View v, int viewPageIndex);
    }

    /**
     * One instance per tab holds that tab's index; the outer listener is read at click time, so
     * taps before setOnTabViewClickListener, or after it is set to null, do nothing.
     */
    public class TabClickListener implements OnClickListener {
        private int index = 0;

        public TabClickListener(int index) {
            this.index = index;
        }

        public void onClick(View v) {
            if (mOnTabViewClickListener != null) {
                mOnTabViewClickListener.onClick(v, index);
            }
        }

    }

    public void setOnTabViewClickListener(OnTabViewClickListener onTabViewClickListener) {
        this.mOnTabViewClickListener = onTabViewClickListener;
    }

}
