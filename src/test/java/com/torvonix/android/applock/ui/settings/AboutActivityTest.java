/*
 * Drives the About screen under Robolectric and checks what each row starts. The version label is
 * filled from version_text with "1.0". The mail row starts a chooser that wraps a send intent, and
 * the Facebook row starts a view intent. The Twitter row shows a wait dialog and starts
 * AuthorizeActivity in web view mode. All clicks share one activity, and each
 * getNextStartedActivity call takes the next started intent off the shadow's queue, so the
 * assertions must follow the click order.
 */
package com.torvonix.android.applock.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.common.share.AuthorizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the About screen's version, mail, Facebook and Twitter rows. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void showsVersionAndItsRowsDoWhatTheirCodeSays() {
        // setup() takes the activity through create, start and resume, so the layout and its click
        // handlers exist before any lookup.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.version_text, "1.0"),
                ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.email_layout).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals("Choose an email app", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the mail intent itself as its EXTRA_INTENT extra; its subject
        // repeats the same "1.0" version the label shows.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("App Lock feedback (version 1.0)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {"feedback@support.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        about.findViewById(R.id.facebook).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/SampleBox", page.getDataString());

        // Twitter: never signed in, so it asks for sign-in; the stand-in's sign-in page reports a
        // cancel, which closes the wait dialog.
        about.findViewById(R.id.twitter).performClick();
        // getLatestDialog returns the dialog shown most recently, which here is the wait dialog
        // opened by the Twitter click.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        Intent authorize = shadowOf(about).getNextStartedActivity();
        assertEquals(AuthorizeActivity.MODE_WEBVIEW,
                authorize.getIntExtra(AuthorizeActivity.EXTRA_MODE, -1));
        // Robolectric does not launch started activities by itself, so the sign-in activity is
        // built by hand from the intent the screen started.
        AuthorizeActivity signIn = Robolectric.buildActivity(AuthorizeActivity.class, authorize).setup().get();
        // Runs the work queued on the main looper, so the report that follows the sign-in page's
        // finish has reached the screen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signIn.isFinishing());
        assertFalse(wait.isShowing());
    }
}
