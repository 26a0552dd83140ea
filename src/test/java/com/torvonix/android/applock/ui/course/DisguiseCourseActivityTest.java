/*
 * Walks the disguise tutorial. The first button shows a fake crash dialog, a long press on its
 * positive button turns disguise on and shows the second step, and the second button finishes the
 * screen with OK and a disguise flag in the result. The test also stands in for the window host by
 * telling the activity it has lost focus while the dialog shows.
 */
package com.torvonix.android.applock.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.global.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DisguiseCourseActivityTest {

    @Before
    public void setUp() {
        // After the reset, disguise starts off, which the test checks before doing anything.
        TestSupport.reset();
    }

    @Test
    public void longPressOnTheFakeCrashTurnsDisguiseOnAndReturnsIt() {
        DisguiseCourseActivity course = Robolectric.setupActivity(DisguiseCourseActivity.class);
        ConfigManager config = ConfigManager.getInstance(course);
        assertFalse(config.isDisguiseEnable());

        course.findViewById(R.id.disguise_course1_button).performClick();
        AlertDialog crash = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(crash.isShowing());
        // The host's part: the shown dialog takes the window focus from the activity.
        course.onWindowFocusChanged(false);

        // A long press, not a click, is what passes the fake crash; idling then runs the dismissal
        // and the steps posted after it.
        crash.getButton(DialogInterface.BUTTON_POSITIVE).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(crash.isShowing());
        assertTrue(config.isDisguiseEnable());
        // Besides turning disguise on, the tutorial records that the disguise lock state has been
        // used.
        assertTrue(config.getDisguiseLockStateUsed());
        // The second step's layout appears only after the crash dialog is passed.
        assertEquals(View.VISIBLE, course.findViewById(R.id.disguise_course_layout2).getVisibility());

        course.findViewById(R.id.disguise_course2_button).performClick();
        assertTrue(course.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(course).getResultCode());
        // The false default means a missing extra fails the assert.
        assertTrue(shadowOf(course).getResultIntent().getBooleanExtra("disguise", false));
    }
}
