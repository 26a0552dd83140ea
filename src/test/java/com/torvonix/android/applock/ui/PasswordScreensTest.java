/*
 * Checks the password screens that PasswordUtils opens. The tests cover setting a number password
 * by entering it twice and then choosing a security question, recovering a forgotten password
 * through that question, the disguised lock screen's fake crash dialog, and cancel on a lock
 * screen going home. Each test resets the environment, then follows the chain of screens by taking
 * the next started activity and building it from that intent, so extras passed between screens
 * reach each new one. Stored results are read back through AppLockLogic and ConfigManager, not
 * through the screens.
 */
package com.torvonix.android.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.service.LockMonitorTest;
import com.torvonix.android.applock.utils.PasswordUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: setting a password (entered twice), the security question, "forgot password". */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {
    /**
     * Set again in setUp; no password is stored unless a test sets one.
     */
    private Application app;
    private AppLockLogic logic;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        logic = LogicFactory.getAppLockLogic(app);
    }

    /**
     * Takes the next queued start, so each call must match the order in which the app started its
     * screens.
     */
    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void numberPasswordIsSetWhenEnteredTwiceThenTheSecurityQuestionIsSet() throws Exception {
        // A plain activity serves as the caller, so the set request starts from an activity
        // context, and the mode dialog appears on it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PasswordUtils.startPasswordActivity(caller, PasswordUtils.APPLOCK_INTENT_SET_PASSWORD, app.getPackageName());
        // Item 0 of the mode dialog picks a number password.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent set = nextActivity();
        assertEquals(AppLockPasswordSetActivity.class.getName(), set.getComponent().getClassName());

        AppLockPasswordSetActivity screen = Robolectric.buildActivity(AppLockPasswordSetActivity.class, set).setup().get();
        // 1234 and then 4321 don't match, so the fail toast shows and nothing is stored; the next
        // pair must begin again from the first entry.
        LockMonitorTest.enter(screen, 1, 2, 3, 4);
        LockMonitorTest.enter(screen, 4, 3, 2, 1);
        assertEquals(app.getString(R.string.set_password_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(logic.hasPassword());
        // Two matching entries store 5678 and turn the lock on in the same step.
        LockMonitorTest.enter(screen, 5, 6, 7, 8);
        LockMonitorTest.enter(screen, 5, 6, 7, 8);
        assertTrue(logic.checkNumberPassword(5678));
        assertTrue(logic.isAppLockOpen());

        // After a new password is set, the app goes straight on to the security question screen.
        Intent question = nextActivity();
        assertEquals(SecurityQuestionActivity.class.getName(), question.getComponent().getClassName());
        SecurityQuestionActivity qa = Robolectric.buildActivity(SecurityQuestionActivity.class, question).setup().get();
        qa.findViewById(R.id.questionTextView).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the question list is chosen; saving stores the index and the answer text
        // together.
        shadowOf(list).clickOnItem(2);
        ((EditText) qa.findViewById(R.id.answer)).setText("Rex");
        qa.findViewById(R.id.btnOk).performClick();
        ConfigManager config = ConfigManager.getInstance(app);
        assertEquals(2, config.getSecurityQuestionIndex());
        assertEquals("Rex", config.getSecurityQuestionAnswer());
        // Saving the question leads on to the main lock screen.
        assertEquals(AppLockActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordAnswersTheQuestionAndSetsANewOne() throws Exception {
        // A stored password and question are the preconditions for the forgot-password path.
        logic.setNumberPassword(1234);
        ConfigManager config = ConfigManager.getInstance(app);
        config.setSecurityQuestionIndex(2);
        config.setSecurityQuestionAnswer("Rex");
        // Started from the application context in check mode for the app's own package.
        PasswordUtils.startPasswordActivity(app, PasswordUtils.APPLOCK_INTENT_CHECK_ACTIVITY, app.getPackageName());
        AppLockPasswordActivity screen = Robolectric.buildActivity(AppLockPasswordActivity.class, nextActivity()).setup().get();
        View forgot = screen.findViewById(R.id.forget_password_hint);
        // The forgot-password hint is expected to be visible here, where a question and answer
        // have been stored.
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();

        Intent check = nextActivity();
        SecurityQuestionActivity qa = Robolectric.buildActivity(SecurityQuestionActivity.class, check).setup().get();
        // The question shown is element 2 of the resource array, matching the stored index.
        assertEquals(app.getResources().getStringArray(R.array.applock_security_questions)[2],
                ((TextView) qa.findViewById(R.id.questionText)).getText().toString());
        EditText answer = qa.findViewById(R.id.inputAnswer);
        // The wrong answer gives the hint toast; the right one then moves on to the reset screen.
        answer.setText("Max");
        qa.findViewById(R.id.btnFinish).performClick();
        assertEquals(app.getString(R.string.wrong_security_answer_hint), ShadowToast.getTextOfLatestToast());
        answer.setText("Rex");
        qa.findViewById(R.id.btnFinish).performClick();

        Intent reset = nextActivity();
        // The reset screen is opened with password mode 4; the -1 default makes a missing extra
        // fail the assert.
        assertEquals(4, reset.getIntExtra(PasswordUtils.PASSWORD_INTENT, -1));
        AppLockPasswordActivity resetScreen = Robolectric.buildActivity(AppLockPasswordActivity.class, reset).setup().get();
        // The new number is entered twice; the success toast and the stored 9876 confirm that the
        // reset replaced 1234.
        LockMonitorTest.enter(resetScreen, 9, 8, 7, 6);
        LockMonitorTest.enter(resetScreen, 9, 8, 7, 6);
        assertEquals(app.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(logic.checkNumberPassword(9876));
    }
    @Test
    public void aDisguisedAppShowsTheCrashDialogFirstAndALongPressPassesIt() {
        // With disguise on, a lock screen first hides behind a fake crash dialog.
        ConfigManager.getInstance(app).setDisguiseEnable(true);
        // Builds a protect intent for another app's package, with its label, which the crash
        // message quotes.
        Intent lock = PasswordUtils.getPasswordIntent(app, 0, PasswordUtils.APPLOCK_INTENT_PROTECT,
                "com.example.mail", true, "Mail");
        AppLockPasswordActivity screen = Robolectric.buildActivity(ApplockPasswordNoHistoryActivity.class, lock).setup().get();
        // The cover layout stays visible until the dialog is passed.
        View cover = screen.findViewById(R.id.password_breakup_layout);
        assertEquals(View.VISIBLE, cover.getVisibility());
        AlertDialog crash = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unfortunately, Mail has stopped.", shadowOf(crash).getMessage().toString());
        // A long press on the positive button, not a click, is what hides the cover and dismisses
        // the dialog.
        crash.getButton(AlertDialog.BUTTON_POSITIVE).performLongClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertFalse(crash.isShowing());
    }
    @Test
    public void cancelOnALockScreenGoesHome() throws Exception {
        // A home app is installed so the home intent that cancel sends has a target.
        LockMonitorTest.installApp(app, "com.example.home", Intent.CATEGORY_HOME);
        logic.setNumberPassword(1234);
        PasswordUtils.startPasswordActivity(app, PasswordUtils.APPLOCK_INTENT_PROTECT, "com.example.mail", false, "Mail");
        // Built from the started intent, so the screen sees the protect mode and the protected
        // package.
        AppLockPasswordActivity screen = Robolectric.buildActivity(ApplockPasswordNoHistoryActivity.class, nextActivity()).setup().get();
        GridView pad = screen.findViewById(R.id.password);
        // Position 9 of the key grid's adapter is the cancel key, clicked through its item view.
        pad.getAdapter().getView(9, null, pad).performClick(); // the cancel key
        Intent home = nextActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Cancel both sends the user home and finishes the lock screen.
        assertTrue(screen.isFinishing());
    }
}
