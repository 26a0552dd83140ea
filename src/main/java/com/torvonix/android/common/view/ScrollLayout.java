/*
 * Arranges child views side by side as horizontal pages and lets the user drag between them,
 * always settling on a whole page. onLayout sizes each child to the container and places up to
 * mMaxScreen of them left to right. onInterceptTouchEvent decides when a gesture becomes a
 * horizontal drag, and onTouchEvent then moves the content with the finger and, on release, picks
 * a page from fling velocity or position. snapToScreen animates there through the Scroller, which
 * computeScroll advances frame by frame, and notifies listeners when the page index changes. The
 * two touch methods share mTouchState, mFirstMove and the stored motion coordinates.
 */
package com.torvonix.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.torvonix.android.common.R;

import java.util.ArrayList;
import java.util.List;

/**
* Contract between ScrollLayout and Indicator :
*   All children should have its absolute postion. That means, if there are three children of the same width, childen1 left should be 0, childen2 left should be the width of childen1, childen3 left should be the width of childen1 + width of childen2.
*/
public class ScrollLayout extends ViewGroup {

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    private int mCurScreen;
    private int mLastScreen;
    private int mDefaultScreen;
    private int mMaxScreen;

    /**
     * Drag gate set by setTouchArea: a rightward drag is handled only if it started at or left of
     * mTouchAreaLeft, and a leftward one only if it started at or right of mTouchAreaRight. The
     * extreme defaults let every drag through.
     */
    private int mTouchAreaLeft = Integer.MAX_VALUE;
    private int mTouchAreaRight = Integer.MIN_VALUE;

    private static final int DEFAULT_SNAP_VELOCITY = 1000;
    /**
     * Fling threshold in pixels per second, compared with the tracker's velocity on release.
     */
    private int mSnapVelocity = DEFAULT_SNAP_VELOCITY;
    /**
     * Stays true until a move in onTouchEvent passes the slop and horizontal tests. It is reset on
     * up and cancel so each gesture re-checks its direction.
     */
    private boolean mFirstMove = true;
    /**
     * Lets onLayout jump straight to mCurScreen once, with no animation and no listener call.
     */
    private boolean mFirstLayout = true;
    /**
     * Fixed on the first accepted move: RIGHT when the finger moves right (x grows), LEFT
     * otherwise.
     */
    private int mScrollDirection;
    private static final int DIRECTION_LEFT = 0;
    private static final int DIRECTION_RIGHT = 1;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int TOUCH_STATE_NOT_HANDLE = 2;
    /**
     * REST means no drag. SCROLLING means a horizontal drag was recognised, so intercepted events
     * go to onTouchEvent. NOT_HANDLE means the touch area rejected the drag, and release then does
     * nothing.
     */
    private int mTouchState = TOUCH_STATE_REST;

    private float mLastMotionX;
    private float mLastMotionY;
    /**
    * The x of the first down point
    */
    private int mFirstDownX;

    /**
    * The max horizontal scroll offset
    */
    private int mMaxScrollX;

    private int mTouchSlop;
    /**
     * Kept free of duplicates by addOnScrollFinishedListener.
     */
    private List<OnScrollFinishedListener> mScrollFinishedListeners = new ArrayList<OnScrollFinishedListener>(3);
    /**
     * A touch inside the on-screen bounds of any visible view here is never intercepted, so that
     * view keeps its own gestures. Callers fill it through getNotInterceptViews.
     */
    private List<View> mNotInterceptViews = new ArrayList<View>(3);

    private boolean mForbidFocusOnOtherPage = true;

    public interface OnScrollFinishedListener {
        void onScrollFinished(View curChildren, int curScreen, int lastScreen);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mScroller = new Scroller(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customAttr);
        mDefaultScreen = a.getInt(0, 0);
        mMaxScreen = a.getInt(1, 6);
        a.recycle();
        // The starting page comes from the first styled attribute and is capped at the last of the
        // second's pages. The second defaults to 6 and also limits how many children are laid out
        // as pages.
        mCurScreen = mDefaultScreen >= mMaxScreen ? mMaxScreen - 1 : mDefaultScreen;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
    * Whether the given raw screen point lies inside the bounds of the view.
    */
    public boolean isViewContains(View view, int rx, int ry) {
        int x;
        int y; 
        int [] location = new int[2]; 
        view.getLocationOnScreen(location); 
        x = location[0]; 
        y = location[1];  
        int w = view.getWidth();  
        int h = view.getHeight();      
        // Edges count as inside: with x 100 and width 50, both rx 100 and rx 150 return true.
        if (rx < x || rx > x + w || ry < y || ry > y + h) { 
            return false; 
        } 
        return true; 
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;

        int layoutWidth = getWidth();
        // Children are measured here, each at exactly this layout's width and, unless its params
        // ask for more, exactly its height.
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                LayoutParams lp = child.getLayoutParams();
                // A child whose layout height is 2000 in a 1500-pixel layout is measured 2000 tall
                // and overflows downward.
                if (lp.height > getHeight()) {
                    measureChild(child, childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
                } else {
                    measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
                }
            }
        }

        //layout child positions
        int childMeasuredWidth = 0;
        
        // Only the first mMaxScreen children become pages; later ones are measured but never
        // placed. GONE children take no horizontal space.
        final int pages = mMaxScreen < childCount ? mMaxScreen : childCount;
        for (int i = 0; i < pages; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                childMeasuredWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childMeasuredWidth, child.getMeasuredHeight());
                childLeft += childMeasuredWidth;
            }
        }

        // Scroll offset of the last page's left edge: three visible 1080-pixel pages end at 3240,
        // so the maximum is 2160. childMeasuredWidth holds the width of the last visible page
        // placed.
        mMaxScrollX = childLeft - childMeasuredWidth;

        //on the first layout, jump to the current screen without notifying listeners
        if (mFirstLayout) {
            int offset = 0;
            // The offset is the sum of the widths of the pages before mCurScreen, so page 2 of
            // 1080-pixel pages gives 2160.
            for (int i = 0; i < mCurScreen; i++) {
                offset += getChildAt(i).getMeasuredWidth();
            }
            scrollTo(offset, 0);
            mFirstLayout = false;
        }
    }

    public void setTouchArea(int left, int right) {
        mTouchAreaLeft = left;
        mTouchAreaRight = right;
    }

    public void setSnapVelocity(int velocity) {
        // Lower values let a slower fling turn the page.
        mSnapVelocity = velocity;
    }

    public void addOnScrollFinishedListener(OnScrollFinishedListener onScrollFinished) {
        if (!mScrollFinishedListeners.contains(onScrollFinished)) {
            mScrollFinishedListeners.add(onScrollFinished);
        }
    }

    /**
     * Called from snapToScreen as soon as the index changes, before the animation runs, and from
     * onTouchEvent when a drag stops exactly on a neighbour page. The last screen passed is
     * mLastScreen, which only the fling branches of onTouchEvent update.
     */
    private void onScrollFinished(int curScreen) {
        for (OnScrollFinishedListener listener : mScrollFinishedListeners) {
            listener.onScrollFinished(getChildAt(curScreen), curScreen, getLastScreen());
        }
    }

    public List<View> getNotInterceptViews() {
        // The live list is returned, so callers add or remove views on it directly.
        return mNotInterceptViews;
    }

    public void setForbidFocusOnOtherPage(boolean forbid) {
        this.mForbidFocusOnOtherPage = forbid;
    }

    public void snapToDestination() {
        // A neighbour wins once more than half of it is in view. With 1080-pixel pages on page 1,
        // a scrollX below 540 goes to page 0, and one above 1620 goes to page 2.
        int currentScrollX = getScrollX();

        int leftScreen = mCurScreen - 1;
        int rightScreen = mCurScreen + 1;
        // getChildAt returns null for an out-of-range index, so on the first or last page the
        // missing neighbour is skipped.
        View leftView = getChildAt(leftScreen);
        View rightView = getChildAt(rightScreen);
        if (leftView != null && currentScrollX < (leftView.getLeft() + (leftView.getWidth() / 2))) {
            snapToScreen(leftScreen);
        } else if (rightView != null && (getWidth() + currentScrollX) > (rightView.getLeft() + (rightView.getWidth() / 2))) {
            snapToScreen(rightScreen);
        } else {
            snapToScreen(mCurScreen);
        }
    }

    public int getNextPageIndex() {
        int childCount = getChildCount();
        final int pages = mMaxScreen < childCount ? mMaxScreen : childCount;
        int pageIndex = mCurScreen + 1;
        // Wraps to page 0 after the last page, while getPrevPageIndex stays at 0 on the first
        // page.
        return pageIndex < pages ? pageIndex : 0;
    }

    public int getPrevPageIndex() {
        int pageIndex = mCurScreen - 1;
        return pageIndex < 0 ? 0 : pageIndex;
    }

    /**
     * Scroll to the destination page, clamped to the available pages.
     * @param whichScreen the page index
     * @param duration time for snaping animation
     */
    public void snapToScreen(int whichScreen, int duration) {
        int childCount = getChildCount();
        final int pages = mMaxScreen < childCount ? mMaxScreen : childCount;
        // With 4 children and mMaxScreen 6, pages is 4, so an index of 9 becomes 3 and one of -2
        // becomes 0.
        whichScreen = Math.max(0, Math.min(whichScreen, pages - 1));

        int offset = 0;
        for (int i = 0; i < whichScreen; i++) {
            offset += getChildAt(i).getMeasuredWidth();
        }
        // No animation starts when the content is already at the offset. invalidate schedules a
        // draw, whose computeScroll steps the Scroller.
        if (getScrollX() != offset) {
            int delta = offset - getScrollX();
            mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
            invalidate();
        }
        // mCurScreen changes at once, before the scroll ends, so listeners see the target page
        // while the content is still moving.
        if (mCurScreen != whichScreen) {
            mCurScreen = whichScreen;
            onScrollFinished(mCurScreen);
        }
    }

    /**
     * Scroll to the destination page, clamped to the available pages.
     * @param whichScreen the page index
     */
    public void snapToScreen(int whichScreen) {
        // The default animation lasts 300 milliseconds.
        snapToScreen(whichScreen, 300);
    }

    public int getCurrentScreen() {
        return mCurScreen;
    }

    public int getLastScreen() {
        return mLastScreen;
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's position and requests another draw until
        // computeScrollOffset reports the animation done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        // Positive when the finger moved left since the stored position, which matches a scrollBy
        // that reveals the next page.
        final int moved = (int)(mLastMotionX - x);

        // The tracker is created lazily per gesture and recycled on release.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A touch during an animation stops it where it is, so the drag continues from the
            // current offset.
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mLastMotionX = x;
            mLastMotionY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mFirstMove) {
                mScrollDirection = moved < 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
                int motionX = Math.abs(moved);
                int motionY = Math.abs((int)(mLastMotionY - y));
                // A small or mostly vertical first move is ignored and mFirstMove stays true.
                // mLastMotionX is not updated, so the next move is measured from the down point
                // and can still pass the slop.
                if (motionX < mTouchSlop || motionY > motionX) {
                    mTouchState = TOUCH_STATE_REST;
                    break;
                }
                mFirstMove = false;
            }
        	
            if ((mScrollDirection == DIRECTION_RIGHT && mFirstDownX > mTouchAreaLeft) 
                || (mScrollDirection == DIRECTION_LEFT && mFirstDownX < mTouchAreaRight)) {
                mTouchState = TOUCH_STATE_NOT_HANDLE;
                break;
            }
            final int currentScrollX = getScrollX();
            final int movedScrollX = currentScrollX + moved;
            // A drag past either end pins the content to 0 or mMaxScrollX and returns false. The
            // stored motion point is not updated, so later moves are measured from it.
            if (movedScrollX <= 0) {
                scrollBy(-currentScrollX, 0);
                return false;
            }
            if (movedScrollX >= mMaxScrollX) {
                scrollBy(mMaxScrollX - currentScrollX, 0);
                return false;
            }

            mLastMotionX = x;
            mLastMotionY = y;
            scrollBy(moved, 0);
            break;
        case MotionEvent.ACTION_UP:
            mFirstMove = true;
            if (mTouchState == TOUCH_STATE_NOT_HANDLE) {
                return false;
            }
            final VelocityTracker velocityTracker = mVelocityTracker;
            // Units of 1000 give pixels per second. A positive velocityX is a rightward fling,
            // which goes back a page.
            velocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int)velocityTracker.getXVelocity();
            int prevIndex = getPrevPageIndex();
            int nextIndex = getNextPageIndex();

            if (velocityX > mSnapVelocity && mCurScreen > 0) {
                mLastScreen = mCurScreen;
                snapToScreen(mCurScreen - 1);
            } else if (velocityX < -mSnapVelocity && mCurScreen < getChildCount() - 1) {
                mLastScreen = mCurScreen;
                snapToScreen(mCurScreen + 1);
            } else if (mTouchState == TOUCH_STATE_SCROLLING && getScrollX() == getChildAt(prevIndex).getLeft()) {
                mCurScreen = prevIndex;
                onScrollFinished(mCurScreen);
            } else if (mTouchState == TOUCH_STATE_SCROLLING && (getScrollX() + getWidth()) == getChildAt(nextIndex).getRight()) {
                mCurScreen = nextIndex;
                onScrollFinished(mCurScreen);
            } else {
                snapToDestination();
            }
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            mTouchState = TOUCH_STATE_REST;
            break;
        case MotionEvent.ACTION_CANCEL:
            mTouchState = TOUCH_STATE_REST;
            mFirstMove = true;
            // A cancelled drag still ends on a whole page.
            snapToDestination();
            break;
        default:
            break;
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // Once a drag is recognised, every later move is taken from the children without further
        // checks.
        if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
            return true;
        }
        final float x = ev.getX();
        final float y = ev.getY();

        boolean ret = true;
        // Excluded views are checked before any state, so a touch on one returns false whatever
        // the gesture is doing.
        for (View view : mNotInterceptViews) {
            if (view != null && view.getVisibility() == View.VISIBLE) {
                if (isViewContains(view, (int) ev.getRawX(), (int) ev.getRawY())) {
                    ret = false;
                    break;
                }
            }
        }
        if (!ret) {
            return ret;
        }

        switch (action) {
        case MotionEvent.ACTION_MOVE:
            final int moved = (int)(mLastMotionX - x);
            int motionX = Math.abs(moved);
            int motionY = Math.abs((int)(mLastMotionY - y));
            if (motionX < mTouchSlop || motionY > motionX) {
                mTouchState = TOUCH_STATE_REST;
                break;
            }
            // Same touch-area rule as onTouchEvent, with the direction taken from this move.
            if ((moved < 0 && mFirstDownX > mTouchAreaLeft) 
                || (moved > 0 && mFirstDownX < mTouchAreaRight)) {
                mTouchState = TOUCH_STATE_REST;
                break;
            }
            int xDiff = Math.abs(moved);
            // A move of exactly mTouchSlop pixels passes the first test but not this one, so the
            // state stays REST.
            if (xDiff > mTouchSlop) {
                mTouchState = TOUCH_STATE_SCROLLING;
            }
            break;
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = x;
            mLastMotionY = y;
            mFirstDownX = (int)x;
            // A touch that lands while the scroller still animates is intercepted at once, so the
            // children never see it.
            mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
            if (mForbidFocusOnOtherPage) {
                // The page is tested with raw coordinates against its bounds on screen, which
                // shift with the scroll offset.
                View curView = getChildAt(mCurScreen);
                // touches outside the current page are kept from its children
                if (!isViewContains(curView, (int) ev.getRawX(), (int) ev.getRawY())) {
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Ends the gesture so the next down re-checks direction in both touch methods.
            mTouchState = TOUCH_STATE_REST;
            mFirstMove = true;
            break;
        }

        // Returning true sends this and the following events to onTouchEvent instead of the
        // children.
        return mTouchState != TOUCH_STATE_REST;
    }
}
