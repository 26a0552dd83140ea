/*
 * Turns a list view into a wheel picker: the items scroll in an almost endless loop, a line marks
 * the vertical middle, and when scrolling settles the item nearest that line is scrolled onto it.
 * setAdapter wraps the given adapter in one that reports Integer.MAX_VALUE rows and maps each row
 * back to the content by modulo, then selects a row near the middle of that range. Every scroll
 * listener is wrapped so that each scroll-state change records the state in mScrollState and posts
 * the shared snapping runner. The runner reads that field and only scrolls while the list is idle.
 */
package com.torvonix.android.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

@Deprecated
public class WheelPickerListView extends ListView {
    /**
     * One runner is reused for every snap, and its counter is kept from one snap to the next.
     */
    private final PickerScrollRunner runner = new PickerScrollRunner();
    /**
     * Written by the scroll listener and read by the runner when it runs later, to tell whether
     * the user is still scrolling.
     */
    private volatile int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public WheelPickerListView(Context context) {
        super(context);
        initView();
    }

    public WheelPickerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WheelPickerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOnScrollListener(new WheelPickerOnScrollListener());
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
         // A caller's listener, or null, is wrapped so that snapping keeps working; the wrapper
         // made in initView is passed through unchanged.
         if (!(listener instanceof WheelPickerOnScrollListener)) {
             listener = new WheelPickerOnScrollListener(listener);
         }
        super.setOnScrollListener(listener);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        setAdapter(adapter, true);
    }

    public void setAdapter(ListAdapter adapter, boolean isLoop) {
        // Unlike a plain ListView, a null adapter is rejected here.
        if (adapter == null) {
            throw new NullPointerException();
        }

        // An adapter that is already a WheelPickerAdapter is not wrapped a second time.
        if (isLoop && !(adapter instanceof WheelPickerAdapter)) {
            WheelPickerAdapter newAdapter = new WheelPickerAdapter(adapter);

            super.setAdapter(newAdapter);
            // Starts in the middle of the huge range so there is room to scroll both ways. With 10
            // items, half is 1073741823 and the start is 1073741820, which maps to content item 0.
            // An empty content adapter makes the modulo throw ArithmeticException.
            setSelection(newAdapter.getDefaultPosition());
        } else {
            super.setAdapter(adapter);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int middle = getHeight() / 2;
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        canvas.drawLine(0, middle, canvas.getWidth(), middle + 1, paint);
    }

    private View getClosestItem(int valueY) {
        // Starts from the middle visible child; if its top lies below valueY, the child above it
        // holds valueY, so that one is used. With 5 children, child 2 is tried first and child 1
        // is used when child 2 starts below the line.
        int index = getChildCount() / 2;
        View target = getChildAt(index);
        int differenceY =  target.getTop() - valueY;
        if (differenceY > 0) {
            View above = getChildAt(index - 1);
            if (above != null) {
                target = above;
            }
        }
        return target;
    }

    // Scrolls the item nearest to the middle onto the center line once scrolling is idle.
    private class PickerScrollRunner implements Runnable {
        private volatile int distance = 0;
        private volatile int count = 1;

        @Override
        public void run() {
            int middle = getHeight() / 2;
            View target = getClosestItem(middle);

            if (target != null) {
                // The distance runs from the target's center to the list's middle. A positive
                // value means the item sits below the line, so scrolling by that amount moves it
                // up onto the line.
                distance = (target.getTop() + (target.getHeight() / 2)) - middle;
                if (distance != 0 && mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    smoothScrollBy(distance, 150);
                    // Rechecks every 30 ms until the counter reaches a multiple of 8, so one chain
                    // runs at most 8 passes. The chain also stops once the item is centered or
                    // scrolling starts again.
                    if (count++ % 8 != 0) {
                        postDelayed(this, 30);
                    }
                    Log.d("Picker", "I am Fire ~!!!!!!!!! " + target);
                }
            }
        }
    }

    private class WheelPickerAdapter extends BaseAdapter {
        private final ListAdapter mContent;

        private WheelPickerAdapter() {
            this(null);
        }

        private WheelPickerAdapter(ListAdapter content) {
            mContent = content;
        }

        public int getDefaultPosition() {
            // Rounding down to a multiple of the content count makes the start row map to content
            // item 0.
            int half = Integer.MAX_VALUE / 2;
            return half - half % mContent.getCount();
        }

        @Override
        public int getCount() {
            // Reports the largest row count possible so the list seems to have no end; real rows
            // repeat every mContent.getCount() rows.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return mContent.getItem(getRealPosistion(position));
        }

        @Override
        public long getItemId(int position) {
            return mContent.getItemId(getRealPosistion(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mContent.getView(getRealPosistion(position), convertView, parent);
        }

        private int getRealPosistion(int position) {
            // For example, with 10 content items, row 1073741823 shows content item 3.
            return position % mContent.getCount();
        }

        // The list watches the content itself, so the content's notifyDataSetChanged reaches it.
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mContent.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Mirrors registration so the list detaches from the content itself.
            mContent.unregisterDataSetObserver(observer);
        }


    }

    private class WheelPickerOnScrollListener implements OnScrollListener {
        private final OnScrollListener content;

        private WheelPickerOnScrollListener() {
            this(null);
        }

        private WheelPickerOnScrollListener(OnScrollListener content) {
            this.content = content;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The state is stored before posting, so the runner reads the new state; it still runs
            // on every change but only scrolls when the state is idle.
            mScrollState = scrollState;
            post(runner);

            if (content != null) {
                content.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (content != null) {
                content.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
