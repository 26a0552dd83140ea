/*
 * Covers the launcher entry, DefaultGuideActivity. With no password stored, it starts MainService,
 * shows a five-page guide and leads through setting a number password and skipping the question to
 * the main screen. With a password already stored, it finishes at once and opens a check screen,
 * and the right number leads to the main screen. The first test pauses and resumes the guide after
 * the password is set, because the guide finishes only on that later resume once a password
 * exists.
 */
package com.torvonix.android.applock.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.service.LockMonitorTest;
import com.torvonix.android.applock.service.MainService;
import com.torvonix.android.applock.ui.AppLockActivity;
import com.torvonix.android.applock.ui.AppLockPasswordActivity;
import com.torvonix.android.applock.ui.AppLockPasswordSetActivity;
import com.torvonix.android.applock.ui.SecurityQuestionActivity;
import com.torvonix.android.applock.utils.PasswordUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the launcher's first run sets a number password; a later launch asks for it. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    /**
     * Set again in setUp after the reset.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Names the class an intent targets, used to tell which screen or service was started.
     */
    private static String opened(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstRunGoesFromTheGuideThroughANumberPasswordToTheMainScreen() throws Exception {
        // The controller is kept, so the same guide can be paused and resumed at the end of the
        // test.
        ActivityController<DefaultGuideActivity> launch = Robolectric.buildActivity(DefaultGuideActivity.class).setup();
        GuideActivity guide = launch.get();
        // Launching the guide starts MainService before any screen is opened.
        assertEquals(MainService.class.getName(), opened(shadowOf(app).getNextStartedService()));
        assertEquals(5, ((ViewPager) guide.findViewById(R.id.viewPager)).getAdapter().getCount());

        guide.findViewById(R.id.numLockRelativeLayout).performClick();
        // The set screen is started for a result, so it is read from the guide's own shadow rather
        // than the application's.
        Intent set = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(AppLockPasswordSetActivity.class.getName(), opened(set));
        // Mode 0 is the setting mode, in which the number must be entered twice.
        assertEquals(0, set.getIntExtra(PasswordUtils.PASSWORD_INTENT, -1));
        AppLockPasswordSetActivity setScreen = Robolectric.buildActivity(AppLockPasswordSetActivity.class, set).setup().get();
        LockMonitorTest.enter(setScreen, 2, 5, 8, 0);
        LockMonitorTest.enter(setScreen, 2, 5, 8, 0);
        assertTrue(LogicFactory.getAppLockLogic(app).checkNumberPassword(2580));

        Intent question = shadowOf(setScreen).getNextStartedActivity();
        assertEquals(SecurityQuestionActivity.class.getName(), opened(question));
        SecurityQuestionActivity questionScreen = Robolectric.buildActivity(SecurityQuestionActivity.class, question).setup().get();
        // Skipping the question still leads on to the main screen.
        questionScreen.findViewById(R.id.btnSkip).performClick();
        Intent main = shadowOf(questionScreen).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), opened(main));
        Robolectric.buildActivity(AppLockActivity.class, main).setup();

        // back on the guide, it closes now that a password exists
        assertFalse(guide.isFinishing());
        // Pausing and then resuming lets the guide check again for a stored password and finish.
        launch.pause().resume();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aLaterLaunchAsksForThePasswordThenOpensTheMainScreen() throws Exception {
        // A password is stored before the guide is created, which sends the launch down the check
        // path.
        LogicFactory.getAppLockLogic(app).setNumberPassword(2580);
        GuideActivity guide = Robolectric.buildActivity(DefaultGuideActivity.class).setup().get();
        // The guide finishes during setup instead of showing its pages.
        assertTrue(guide.isFinishing());
        Intent check = shadowOf(guide).getNextStartedActivity();
        assertEquals(AppLockPasswordActivity.class.getName(), opened(check));
        // Mode 3 is the check mode used to unlock the main screen.
        assertEquals(3, check.getIntExtra(PasswordUtils.PASSWORD_INTENT, -1));

        AppLockPasswordActivity checkScreen = Robolectric.buildActivity(AppLockPasswordActivity.class, check).setup().get();
        // Unlike setting, checking needs the number only once before the main screen opens.
        LockMonitorTest.enter(checkScreen, 2, 5, 8, 0);
        assertEquals(AppLockActivity.class.getName(), opened(shadowOf(checkScreen).getNextStartedActivity()));
    }
}
