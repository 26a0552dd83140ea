/*
 * Drives LockPatternActivity with synthetic drags from LockPatternViewTest.draw. After each drag
 * it checks the description text, and at the end it checks the result and how often the finish
 * listener passed in the intent was called. Setting mode needs a pattern of at least four dots
 * drawn twice alike and returns it digested. Auth mode accepts only the given password. The
 * cool-down and auto-finish extras change when input is accepted and how often the listener hears
 * a finish. The listener counts in static fields, so setUp resets the count before each test.
 */
package com.torvonix.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.common.R;
import com.torvonix.android.common.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.time.Duration;

import static com.torvonix.android.common.widget.LockPatternViewTest.draw;

@RunWith(RobolectricTestRunner.class)
public class LockPatternActivityTest {

    /** Finish listener as a caller passes it: found by its annotation. */
    public static class Listener implements Serializable {
        /**
         * Static so the test can read them no matter which listener instance the activity calls.
         */
        static int calls;
        static int resultCode;

        @LockPatternFinishListener
        public void onDone(Activity activity, int code, Bundle data) {
            calls++;
            resultCode = code;
        }
    }

    private LockPatternActivity activity;
    private LockPatternView view;

    @Before
    public void setUp() {
        TestSupport.reset();
        Listener.calls = 0;
    }

    private void start(Intent intent) {
        intent.putExtra(LockPatternActivity.ON_FINISH_LISTENER, new Listener());
        activity = Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
        // Idles so start-up work completes; draw needs the view's measured width and height to
        // place its touches.
        shadowOf(Looper.getMainLooper()).idle();
        view = (LockPatternView) activity.findViewById(R.id.lock_pattern_view);
    }

    private String description() {
        // Robolectric's ShadowViewAnimator keeps its own shown index, so the real getNextView, and
        // with it TextSwitcher.setText, always takes the second child here.
        TextSwitcher switcher = (TextSwitcher) activity.findViewById(R.id.description);
        return ((TextView) switcher.getChildAt(1)).getText().toString();
    }

    @Test
    public void settingTakesPatternDrawnTwiceAndReturnsItDigested() {
        Intent intent = LockPatternActivity.getSettingIntent(RuntimeEnvironment.getApplication());
        // Asks for the returned PASSWORD extra as an MD5 digest instead of the raw cell string.
        intent.putExtra(LockPatternActivity.DIGEST_TYPE, LockPatternActivity.DIGEST_TYPE_MD5);
        start(intent);
        assertEquals("Draw an unlock pattern", description());

        // Three dots are below the minimum of four, so the first attempt is refused and the screen
        // keeps asking for the first pattern.
        draw(view, 0, 1, 2);
        assertEquals("Connect at least 4 dots, try again", description());
        draw(view, 0, 1, 2, 5);
        assertEquals("Draw the pattern again to confirm", description());
        // The confirmation uses cell 4 instead of 5, so it does not match; the activity then
        // starts over, which is why the next two draws are a fresh set and confirm.
        draw(view, 0, 1, 2, 4);
        assertEquals("The patterns do not match, try again", description());
        assertFalse(activity.isFinishing());

        draw(view, 0, 1, 2, 5);
        draw(view, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("e36e7d9b1f0df7460ad3ac1958527273", // md5 of "0125"
                shadowOf(activity).getResultIntent().getStringExtra(LockPatternActivity.PASSWORD));
        assertEquals(1, Listener.calls);
        assertEquals(Activity.RESULT_OK, Listener.resultCode);
    }

    @Test
    public void authAcceptsOnlyThePassword() {
        // The password is the cell string "0125", in the same row * 3 + column numbering that draw
        // uses.
        start(LockPatternActivity.getAuthIntent(RuntimeEnvironment.getApplication(), "0125"));

        draw(view, 0, 1, 2, 4);
        assertEquals("Wrong pattern, try again", description());
        assertFalse(activity.isFinishing());

        draw(view, 0, 1, 2, 5);
        assertEquals("Pattern correct", description());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, Listener.calls);
    }

    @Test
    public void wrongPatternsInARowRestTheInputForTheCoolDownTime() {
        Intent intent = LockPatternActivity.getAuthIntent(RuntimeEnvironment.getApplication(), "0125");
        // Two wrong patterns in a row start a cool-down of 30000 ms, during which even the right
        // pattern is ignored.
        intent.putExtra(LockPatternActivity.COOL_DOWN_COUNT, 2);
        intent.putExtra(LockPatternActivity.COOL_DOWN_TIME, 30000);
        start(intent);
        draw(view, 0, 1, 2, 4);
        draw(view, 0, 1, 2, 4);
        assertEquals("Too many wrong patterns, try again in 30 seconds", description());
        draw(view, 0, 1, 2, 5);
        assertFalse(activity.isFinishing());

        // Moving the main looper's clock on by 30 seconds ends the cool-down, so the same right
        // pattern is then accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        draw(view, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAnAutoFinishTimeTheListenerHearsOneFinish() throws InterruptedException {
        Intent intent = LockPatternActivity.getAuthIntent(RuntimeEnvironment.getApplication(), "0125");
        // With a 200 ms auto-finish time, the listener must still be called exactly once after
        // that time passes, even though a correct pattern already finished the activity.
        intent.putExtra(LockPatternActivity.AUTO_FINISH_TIME, 200L);
        start(intent);
        draw(view, 0, 1, 2, 5);
        assertEquals(1, Listener.calls);
        Thread.sleep(300); // the time out is measured on the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, Listener.calls);
    }
}
