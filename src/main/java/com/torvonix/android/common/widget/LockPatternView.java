/*
 * Touch-driven pattern grid. onTouchEvent turns finger positions into cells through checkForNewHit
 * and getHit, and detectAndAddHit appends them to mPattern. The listener hears the start, each
 * added cell, the pattern on lift, or clearing. mPattern and mPatternDrawLookup always change
 * together: the list keeps the order, and the table answers whether a cell is already used in
 * constant time. onDraw reads both, with mPatternInProgress, mPatternDisplayMode and stealth mode
 * choosing bitmaps and colors. onSizeChanged must run before hits or drawing, because the cell
 * size it computes drives both.
 */
package com.torvonix.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvonix.android.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 unlock pattern grid. A drag across the grid adds each cell it crosses (and the cell
 * between two cells it jumps over in a line) and reports them to the {@link OnPatternListener}.
 */
public class LockPatternView extends View {

    /**
     * Values of the aspect attribute: onMeasure keeps the view square, caps height at width, or
     * caps width at height, respectively.
     */
    private static final String ASPECT_SQUARE = "square";
    private static final String ASPECT_LOCK_WIDTH = "lock_width";
    private static final String ASPECT_LOCK_HEIGHT = "lock_height";

    /** Part of a cell (around its center) that counts as a hit. */
    private static final float HIT_FACTOR = 0.6f;

    /** One cell of the grid; the nine instances are shared. */
    public static class Cell {
        private final int row;
        private final int column;

        /**
         * All nine cells exist from class load, so of always returns the same object for a
         * position and cells can be compared with ==.
         */
        private static final Cell[][] sCells = new Cell[3][3];
        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    sCells[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static synchronized Cell of(int row, int column) {
            // Out-of-range positions throw rather than returning null.
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in 0..2");
            }
            return sCells[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** How the pattern is drawn: as drawn/accepted (Correct) or refused (Wrong). */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * For one gesture the calls come in this order: onPatternStart, then onPatternCellAdded for
     * each cell, then onPatternDetected on lift. onPatternCleared comes instead when a press hits
     * no cell or the gesture is cancelled. Every call gets mPattern itself, which the next press
     * clears.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener mOnPatternListener;
    /**
     * Holds at most nine entries, because a cell already in mPatternDrawLookup is never hit again.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * Flags indexed [row][column], true for each cell currently in mPattern.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];

    /**
     * Last finger position, where onDraw ends the path while a pattern is in progress.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    private boolean mInStealthMode = false;
    private boolean mInVibrateMode = false;
    /**
     * True from the first cell hit until lift or cancel; while true, touched cells use the touched
     * bitmap and the path follows the finger.
     */
    private boolean mPatternInProgress = false;

    /**
     * Size of one grid cell in pixels, set in onSizeChanged.
     */
    private float mSquareWidth;
    private float mSquareHeight;

    private final Paint mPaint = new Paint();
    private final Paint mPathPaint = new Paint();
    private final Path mCurrentPath = new Path();
    /**
     * Reused for every arrow, so drawing allocates no matrix.
     */
    private final Matrix mArrowMatrix = new Matrix();

    private Bitmap mBitmapBtnDefault;
    private Bitmap mBitmapBtnTouched;
    private Bitmap mBitmapBtnGreen;
    private Bitmap mBitmapBtnRed;
    private Bitmap mBitmapCircleDefault;
    private Bitmap mBitmapCircleGreen;
    private Bitmap mBitmapCircleRed;
    private Bitmap mBitmapArrowGreenUp;
    private Bitmap mBitmapArrowRedUp;

    private String mAspect;
    private long[] mVibePattern;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
        mAspect = typedArray.getString(R.styleable.LockPatternView_aspect);
        typedArray.recycle();
        // The aspect defaults to square when the attribute is absent, including when the view is
        // built from code with no attributes.
        if (mAspect == null) {
            mAspect = ASPECT_SQUARE;
        }

        setClickable(true);

        mPathPaint.setAntiAlias(true);
        mPathPaint.setDither(true);
        mPathPaint.setColor(0x66FFFFFF);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        mBitmapBtnDefault = getBitmapFor(R.drawable.btn_code_lock_default);
        mBitmapBtnTouched = getBitmapFor(R.drawable.btn_code_lock_touched);
        mBitmapBtnGreen = getBitmapFor(R.drawable.btn_code_lock_green);
        mBitmapBtnRed = getBitmapFor(R.drawable.btn_code_lock_red);
        mBitmapCircleDefault = getBitmapFor(R.drawable.indicator_code_lock_point_area_default);
        mBitmapCircleGreen = getBitmapFor(R.drawable.indicator_code_lock_point_area_green);
        mBitmapCircleRed = getBitmapFor(R.drawable.indicator_code_lock_point_area_red);
        mBitmapArrowGreenUp = getBitmapFor(R.drawable.indicator_code_lock_drag_direction_green_up);
        mBitmapArrowRedUp = getBitmapFor(R.drawable.indicator_code_lock_drag_direction_red_up);

        // The int resource is widened to long because Vibrator.vibrate takes a long[] pattern.
        int[] vibe = getResources().getIntArray(R.array.config_virtualKeyVibePattern);
        mVibePattern = new long[vibe.length];
        for (int i = 0; i < vibe.length; i++) {
            mVibePattern[i] = vibe[i];
        }
    }

    private Bitmap getBitmapFor(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /** In stealth mode the drawn path and touched cells are not shown (a wrong pattern still is). */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
    }

    /** In vibrate mode each added cell gives a short vibration. */
    public void setInVibrateMode(boolean inVibrateMode) {
        mInVibrateMode = inVibrateMode;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        // Redraws at once so the new colors show.
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    private void resetPattern() {
        mPattern.clear();
        clearPatternDrawLookup();
        // Resetting also returns the display mode to Correct, so a Wrong coloring disappears on
        // the next press.
        mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    private void clearPatternDrawLookup() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: 900 px wide with 30 px padding on each side gives cells 280 px wide. The stroke
        // is 10% of the smaller cell side, 28 px when both sides are 280.
        mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
        mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
        mPathPaint.setStrokeWidth(Math.min(mSquareWidth, mSquareHeight) * 0.1f);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // The minimum is three default button bitmaps per side, which needs the bitmaps decoded in
        // the constructor before the first measure.
        return 3 * mBitmapBtnDefault.getWidth();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 3 * mBitmapBtnDefault.getHeight();
    }

    private int resolveMeasured(int measureSpec, int desired) {
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                // With no limit, the grid's minimum size is used; an exact size is taken as given.
                return desired;
            case MeasureSpec.AT_MOST:
                return Math.max(specSize, desired);
            default:
                return specSize;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = resolveMeasured(widthMeasureSpec, getSuggestedMinimumWidth());
        int viewHeight = resolveMeasured(heightMeasureSpec, getSuggestedMinimumHeight());

        // Example: a measured 1080 by 1500 becomes 1080 by 1080 for square and for lock_width, and
        // stays 1080 by 1500 for lock_height, since the width is already the smaller side. Any
        // other aspect value leaves both sides unchanged.
        if (ASPECT_SQUARE.equals(mAspect)) {
            viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
        } else if (ASPECT_LOCK_WIDTH.equals(mAspect)) {
            viewHeight = Math.min(viewWidth, viewHeight);
        } else if (ASPECT_LOCK_HEIGHT.equals(mAspect)) {
            viewWidth = Math.min(viewWidth, viewHeight);
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /** The cell under (x, y) that is not drawn yet, with the skipped cell between it and the last one added first. */
    private Cell detectAndAddHit(float x, float y) {
        final Cell cell = checkForNewHit(x, y);
        if (cell != null) {
            if (!mPattern.isEmpty()) {
                final Cell lastCell = mPattern.get(mPattern.size() - 1);
                int dRow = cell.row - lastCell.row;
                int dColumn = cell.column - lastCell.column;

                // The fill-in starts as the last cell, which is always drawn, so only a straight
                // or diagonal jump of two adds a cell. (0,0) to (0,2) fills (0,1), and (0,0) to
                // (2,2) fills (1,1). For (0,0) to (2,1), the column step of 1 blocks the row
                // fill-in, so it stays (0,0) and nothing is added.
                int fillInRow = lastCell.row;
                int fillInColumn = lastCell.column;
                if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
                    fillInRow = lastCell.row + ((dRow > 0) ? 1 : -1);
                }
                if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
                    fillInColumn = lastCell.column + ((dColumn > 0) ? 1 : -1);
                }
                // The skipped cell is added only when unused; otherwise the line passes over it
                // without recording it twice.
                if (!mPatternDrawLookup[fillInRow][fillInColumn]) {
                    addCellToPattern(Cell.of(fillInRow, fillInColumn));
                }
            }
            // The fill-in is added before the hit cell, so the order in mPattern follows the
            // finger.
            addCellToPattern(cell);
            if (mInVibrateMode) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // Repeat index -1 plays the pattern once.
                    vibrator.vibrate(mVibePattern, -1);
                }
            }
            return cell;
        }
        return null;
    }

    private void addCellToPattern(Cell newCell) {
        mPatternDrawLookup[newCell.row][newCell.column] = true;
        mPattern.add(newCell);
        if (mOnPatternListener != null) {
            // The listener is told only after the cell is both flagged and appended.
            mOnPatternListener.onPatternCellAdded(mPattern);
        }
    }

    private Cell checkForNewHit(float x, float y) {
        final int rowHit = getHit(y, mSquareHeight, getPaddingTop());
        if (rowHit < 0) {
            return null;
        }
        final int columnHit = getHit(x, mSquareWidth, getPaddingLeft());
        if (columnHit < 0) {
            return null;
        }
        // A cell already in the pattern is not a new hit, so each cell appears at most once.
        if (mPatternDrawLookup[rowHit][columnHit]) {
            return null;
        }
        return Cell.of(rowHit, columnHit);
    }

    /** The row or column (0..2) whose hit area holds the coordinate, -1 when none does. */
    private static int getHit(float coordinate, float squareSize, int padding) {
        // With 300 px cells and no padding, hitSize is 180 and offset is 60, so hits fall at
        // 60..240, 360..540 and 660..840. A coordinate of 250 falls in a gap and gives -1.
        float hitSize = squareSize * HIT_FACTOR;
        float offset = padding + (squareSize - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            final float hitStart = offset + squareSize * i;
            if (coordinate >= hitStart && coordinate <= hitStart + hitSize) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the event on untouched while input or the view is disabled.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press always discards the previous pattern and its Wrong coloring.
                resetPattern();
                mPatternInProgress = false;
                // The start is reported before the first cell is added, so onPatternStart precedes
                // onPatternCellAdded. If the press hits no cell, mPatternInProgress stays false
                // and the listener hears onPatternCleared instead.
                notifyStartIfHit(event.getX(), event.getY());
                detectAndAddHit(event.getX(), event.getY());
                if (!mPatternInProgress && mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                final int historySize = event.getHistorySize();
                // The batched historical points are checked in order before the current one, so a
                // quick swipe still catches every cell it crossed.
                for (int i = 0; i < historySize + 1; i++) {
                    final float x = i < historySize ? event.getHistoricalX(i) : event.getX();
                    final float y = i < historySize ? event.getHistoricalY(i) : event.getY();
                    // Running on every point means a gesture that began between cells starts when
                    // it first reaches one.
                    notifyStartIfHit(x, y);
                    detectAndAddHit(x, y);
                }
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no cells reports nothing. Otherwise the pattern stays on screen, now
                // drawn in its display-mode colors, until the next press.
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(mPattern);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the pattern and reports onPatternCleared, never
                // onPatternDetected.
                resetPattern();
                mPatternInProgress = false;
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    /** The first cell hit starts the pattern: the listener hears of it before the cell is added. */
    private void notifyStartIfHit(float x, float y) {
        // checkForNewHit only tests here; detectAndAddHit repeats it to add the cell.
        if (!mPatternInProgress && checkForNewHit(x, y) != null) {
            mPatternInProgress = true;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        }
    }

    private float getCenterXForColumn(int column) {
        // With 30 px left padding and 280 px cells, column 1 centers at 30 + 280 + 140 = 450.
        return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final ArrayList<Cell> pattern = mPattern;
        final int count = pattern.size();
        final boolean[][] drawLookup = mPatternDrawLookup;
        // Stealth mode hides the trace only while the pattern is not marked Wrong, so a refused
        // pattern is always shown.
        final boolean showTrace = !mInStealthMode || mPatternDisplayMode == DisplayMode.Wrong;

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                drawCircle(canvas, getCenterXForColumn(j), getCenterYForRow(i), showTrace && drawLookup[i][j]);
            }
        }

        // Without a trace or without cells, only the nine plain circles are drawn.
        if (!showTrace || count == 0) {
            return;
        }

        // the direction arrows from each cell to the next
        Bitmap arrow = mPatternDisplayMode == DisplayMode.Wrong ? mBitmapArrowRedUp : mBitmapArrowGreenUp;
        for (int i = 0; i < count - 1; i++) {
            Cell from = pattern.get(i);
            Cell to = pattern.get(i + 1);
            float fromX = getCenterXForColumn(from.column);
            float fromY = getCenterYForRow(from.row);
            // On the y-down canvas, atan2 gives 0 degrees toward the right and 90 downward. Adding
            // 90 turns the up-pointing arrow bitmap to match, so a next cell to the right rotates
            // it 90 degrees and one below rotates it 180.
            float degrees = (float) Math.toDegrees(Math.atan2(getCenterYForRow(to.row) - fromY,
                    getCenterXForColumn(to.column) - fromX)) + 90f;
            // The arrow is first centered horizontally on the cell and raised 30% of a cell height
            // above the center. It is then rotated about the center, so it sits on the side facing
            // the next cell.
            mArrowMatrix.setTranslate(fromX - arrow.getWidth() / 2f, fromY - mSquareHeight * 0.3f - arrow.getHeight() / 2f);
            mArrowMatrix.postRotate(degrees, fromX, fromY);
            canvas.drawBitmap(arrow, mArrowMatrix, mPaint);
        }

        // the path through the drawn cells, on to the finger while drawing
        mPathPaint.setColor(mPatternDisplayMode == DisplayMode.Wrong ? 0x66FF0000 : 0x66FFFFFF);
        final Path currentPath = mCurrentPath;
        // rewind empties the path but keeps its storage for reuse on each frame.
        currentPath.rewind();
        for (int i = 0; i < count; i++) {
            Cell cell = pattern.get(i);
            float x = getCenterXForColumn(cell.column);
            float y = getCenterYForRow(cell.row);
            if (i == 0) {
                currentPath.moveTo(x, y);
            } else {
                currentPath.lineTo(x, y);
            }
        }
        // While drawing, the path runs on from the last cell to the finger; after lift it stops at
        // the last cell.
        if (mPatternInProgress) {
            currentPath.lineTo(mInProgressX, mInProgressY);
        }
        canvas.drawPath(currentPath, mPathPaint);
    }

    private void drawCircle(Canvas canvas, float centerX, float centerY, boolean partOfPattern) {
        Bitmap button;
        Bitmap pointArea;
        // The order of checks matters: a cell in an in-progress pattern always looks touched, and
        // the display mode picks red or green only once the finger has lifted.
        if (!partOfPattern) {
            button = mBitmapBtnDefault;
            pointArea = mBitmapCircleDefault;
        } else if (mPatternInProgress) {
            button = mBitmapBtnTouched;
            pointArea = mBitmapCircleGreen;
        } else if (mPatternDisplayMode == DisplayMode.Wrong) {
            button = mBitmapBtnRed;
            pointArea = mBitmapCircleRed;
        } else {
            button = mBitmapBtnGreen;
            pointArea = mBitmapCircleGreen;
        }
        drawCentered(canvas, button, centerX, centerY);
        drawCentered(canvas, pointArea, centerX, centerY);
    }

    private void drawCentered(Canvas canvas, Bitmap bitmap, float centerX, float centerY) {
        // Offsetting by half the bitmap's size puts its center on the cell center.
        canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2f, centerY - bitmap.getHeight() / 2f, mPaint);
    }
}
