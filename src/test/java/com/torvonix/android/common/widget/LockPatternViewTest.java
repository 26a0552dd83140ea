/*
 * Tests LockPatternView by feeding synthetic touch events to a view laid out at 300 by 300 and
 * recording its listener callbacks as strings. draw, which LockPatternActivityTest also uses, maps
 * cell numbers to points on a 3 by 3 grid and sends a down, then moves, then an up. cells turns a
 * pattern back into the same numbering, so the expected strings read as cell numbers.
 */
package com.torvonix.android.common.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torvonix.android.applock.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Drags a finger over the cells given as row * 3 + column: down on the first, up on the last. */
    public static void draw(LockPatternView view, int... cells) {
        // All events share the down time t, and event i is stamped t + i, so each move comes later
        // than the one before.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // This places each touch at the centre of its cell: column c gives x = width * (2c +
            // 1) / 6. For example, cell 5 on a 300-wide view is column 2 and row 1, so x = 250 and
            // y = 150.
            float x = view.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                // The up is sent at the last cell's point, which ends the pattern there.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static String cells(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    @Test
    public void dragReachesListenerAsCellsWithSkippedCellsFilledIn() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        // Measuring and laying out gives the view its size; without this, width and height stay 0
        // and every touch lands at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        final List<String> events = new ArrayList<String>();
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
                events.add("start");
            }

            public void onPatternCleared() {
                events.add("cleared");
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
                events.add("added " + cells(pattern));
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                events.add("detected " + cells(pattern));
            }
        });

        // top left, top right (over the top middle), bottom left (over the center), bottom middle
        draw(view, 0, 2, 6, 7);

        assertEquals("[start, added 0, added 01, added 012, added 0124, added 01246,"
                + " added 012467, detected 012467]", events.toString());
    }
}
