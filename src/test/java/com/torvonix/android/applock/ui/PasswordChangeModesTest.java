/*
 * Drives the settings list, the home-screen widget and the password screens through Robolectric,
 * and checks that each change reaches the stored state: turning the lock off, changing the number
 * password, switching between number and pattern modes, and changing the security question. Every
 * test starts from the state setUp builds, which is a reset environment, 1234 as the number
 * password and the lock on. clickRow opens the settings list, clicks a row by position and, when a
 * choice is given, picks that item in the dialog. next then takes the activity the app started and
 * builds it from that same intent, so any extras reach the new screen.
 */
package com.torvonix.android.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.service.LockMonitorTest;
import com.torvonix.android.applock.ui.widget.ApplockWidget;
import com.torvonix.android.common.widget.LockPatternView;
import com.torvonix.android.common.widget.LockPatternViewTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: turning the lock off (mode 1), changing the password (5) and its mode (6), changing the question. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeModesTest {
    /**
     * Shared by every test and set again in setUp, so no test sees another's objects.
     */
    private Application app;
    private AppLockLogic logic;
    private ConfigManager config;

    @Before
    public void setUp() {
        // Runs before the logic and config objects are fetched below, so the test reads them only
        // after the reset.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        logic = LogicFactory.getAppLockLogic(app);
        config = ConfigManager.getInstance(app);
        // 1234 is the old password that the check screens in the tests below must accept; with the
        // lock on, the widget test has something to turn off.
        logic.setNumberPassword(1234);
        logic.setAppLockStat(true);
    }

    /** Clicks a settings row (by order) and returns the screen it opens, built from its intent. */
    private <T extends Activity> T clickRow(int row, int choice, Class<T> screen) {
        // A fresh settings screen is built on each call, so a test that calls clickRow twice gets
        // a second list.
        AppLockSettingActivity settings = Robolectric.setupActivity(AppLockSettingActivity.class);
        // Idling runs any work the screen posted while starting, so the list is ready before a row
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The position is passed as both the position and the id, and no item view is given.
        settings.getListView().performItemClick(null, row, row);
        // A negative choice means the row opens its screen directly; otherwise the item at that
        // index in the latest dialog is picked, as row 4's mode choice needs.
        if (choice >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        }
        return next(screen);
    }

    /**
     * Each call consumes the next queued start, so calls must follow the order in which the app
     * started its screens.
     */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails here if the app opened a different screen, rather than later with a confusing cast
        // or lookup error.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, so extras set by the caller, such as the
        // password mode, are what the new screen sees.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Draws a pattern of cell indexes on the screen's pattern view.
     */
    private static void draw(Activity screen, int... cells) {
        LockPatternView view = screen.findViewById(R.id.password);
        // Gives the view a 300 by 300 size first, so it has bounds before cells are drawn on it.
        view.layout(0, 0, 300, 300);
        LockPatternViewTest.draw(view, cells);
    }

    @Test
    public void theWidgetTurnsTheLockOffOnlyWithTheRightNumber() throws Exception {
        // Registers a widget instance and clicks its icon, which makes the app start the screen
        // that turns the lock off.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ApplockWidget.class, R.layout.widget_applock);
        widgets.getViewFor(id).findViewById(R.id.widget_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppLockPasswordActivity off = next(AppLockPasswordActivity.class);
        // 1111 is not the password set in setUp, so the failure toast shows and the lock stays on;
        // only 1234 then turns it off.
        LockMonitorTest.enter(off, 1, 1, 1, 1);
        assertEquals(app.getString(R.string.input_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(logic.isAppLockOpen());
        LockMonitorTest.enter(off, 1, 2, 3, 4);
        assertFalse(logic.isAppLockOpen());
    }

    @Test
    public void changePasswordRowAsksForTheOldNumberThenSetsTheNew() throws Exception {
        // Row 5 first asks for the current number on a no-history check screen. A wrong 9999
        // leaves it open, and the right 1234 moves on to the set screen.
        AppLockPasswordActivity check = clickRow(5, -1, ApplockPasswordNoHistoryActivity.class);
        LockMonitorTest.enter(check, 9, 9, 9, 9);
        assertFalse(check.isFinishing());
        LockMonitorTest.enter(check, 1, 2, 3, 4);
        AppLockPasswordActivity set = next(AppLockPasswordSetActivity.class);
        // The new number must be entered twice alike before it is stored; afterwards the old 1234
        // no longer checks.
        LockMonitorTest.enter(set, 5, 6, 7, 8);
        LockMonitorTest.enter(set, 5, 6, 7, 8);
        assertEquals(app.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        assertFalse(logic.checkNumberPassword(1234));
        assertTrue(logic.checkNumberPassword(5678));
    }

    @Test
    public void passwordModeRowSwitchesToPatternAndBack() throws Exception {
        // Row 4 with choice 1 picks pattern mode. The current number is checked first, then the
        // pattern set screen takes the same pattern twice.
        AppLockPasswordActivity number = clickRow(4, 1, ApplockPasswordNoHistoryActivity.class);
        LockMonitorTest.enter(number, 1, 2, 3, 4);
        ApplockPatternActivity pattern = next(ApplockPatternSetActivity.class);
        draw(pattern, 6, 7, 8, 5);
        draw(pattern, 6, 7, 8, 5);
        // Style 1 is pattern mode, and the pattern is stored as its cell digits in drawing order:
        // cells 6, 7, 8, 5 give "6785".
        assertEquals(1, config.getApplockPasswordStyle());
        assertEquals("6785", config.getApplockPasswordPattern());

        // Choice 0 goes back to number mode. Now the old credential is checked by drawing the
        // stored pattern instead of entering a number.
        ApplockPatternActivity check = clickRow(4, 0, ApplockPatternNoHistoryActivity.class);
        draw(check, 6, 7, 8, 5);
        AppLockPasswordActivity set = next(AppLockPasswordSetActivity.class);
        LockMonitorTest.enter(set, 4, 3, 2, 1);
        LockMonitorTest.enter(set, 4, 3, 2, 1);
        // Style 0 is number mode, and the number entered twice, 4321, becomes the password.
        assertEquals(0, config.getApplockPasswordStyle());
        assertTrue(logic.checkNumberPassword(4321));
    }

    @Test
    public void securityQuestionRowChecksTheAnswerThenChangesTheQuestion() {
        // A stored question and answer are needed for row 13 to open the answer check.
        config.setSecurityQuestionIndex(2);
        config.setSecurityQuestionAnswer("Rex");
        SecurityQuestionActivity check = clickRow(13, -1, SecurityQuestionActivity.class);
        EditText answer = check.findViewById(R.id.inputAnswer);
        // A wrong answer shows the hint toast and stays on the screen; the same field then takes
        // the right answer.
        answer.setText("Max");
        check.findViewById(R.id.btnFinish).performClick();
        assertEquals(app.getString(R.string.wrong_security_answer_hint), ShadowToast.getTextOfLatestToast());
        answer.setText("Rex");
        check.findViewById(R.id.btnFinish).performClick();

        // After a correct answer, the same activity class opens again in its change mode, where
        // the question layout is visible.
        SecurityQuestionActivity change = next(SecurityQuestionActivity.class);
        assertEquals(View.VISIBLE, change.findViewById(R.id.securityQuestionLL).getVisibility());
        change.findViewById(R.id.questionTextView).performClick();
        // Item 5 of the question list replaces question 2, and the new answer replaces the old one
        // on saving.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        ((EditText) change.findViewById(R.id.answer)).setText("Fido");
        change.findViewById(R.id.btnOk).performClick();
        assertEquals(5, config.getSecurityQuestionIndex());
        assertEquals("Fido", config.getSecurityQuestionAnswer());
    }
}
