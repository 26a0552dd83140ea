/*
 * Covers the theme store and its preview screen. The first test sets a gallery picture as the
 * default theme's background, the second chooses a theme while the stored type is not listed, and
 * the third checks that a chosen theme reaches the number lock screen. Activities are built by
 * hand from the intents the code starts, and results are handed back with receiveResult, so each
 * test plays both the app and the system side. Choices are read back through
 * ConfigManager.getInstance and ThemeHelper.getInstance, so what one activity stores is checked
 * from another context.
 */
package com.torvonix.android.applock.ui.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.ThemeInfo;
import com.torvonix.android.applock.utils.PasswordUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static Intent previewIntent(int type) {
        // Builds the intent the preview is started with: a ThemeInfo of the given type under the
        // extra key the preview reads.
        ThemeInfo info = new ThemeInfo();
        info.setName("Theme " + type);
        info.setType(type);
        return new Intent(RuntimeEnvironment.getApplication(), ThemePreviewActivity.class)
                .putExtra("extra_selected_theme_info", info);
    }

    @Test
    public void galleryPictureBecomesTheDefaultThemesLockBackground() throws Exception {
        // Running async tasks on the calling thread makes image loading and saving finish within
        // the click and result calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, previewIntent(3)).setup().get();
        preview.findViewById(R.id.set_bg).performClick();
        // Item 0 of the background dialog is the choice that starts a pick activity for result, as
        // the ACTION_PICK check shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The host's part: the gallery answers with the address of a picture.
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 60 RGB image encoded as PNG gives the content resolver real bytes to decode.
        ImageIO.write(image, "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering the stream lets the preview open the content Uri named in the gallery's
        // reply.
        shadowOf(preview.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Idles so the results the preview posted, including the decoded picture, reach its image
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView shown = (ImageView) preview.findViewById(R.id.applock_previewbg);
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());

        preview.findViewById(R.id.theme_done_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done must store background type 3 and write the picture to the saved path;
        // initDefaultThemeLockBg must then set it as a bitmap background.
        ThemeHelper helper = ThemeHelper.getInstance(preview);
        assertEquals(3, ConfigManager.getInstance(preview).getThemeLocalBgType());
        assertTrue(new File(helper.getBgSavedPath()).length() > 0);
        View lockScreen = new View(preview);
        helper.initDefaultThemeLockBg(lockScreen);
        assertTrue(lockScreen.getBackground() instanceof BitmapDrawable);

        // the next time, the picker is left without a choice: Done keeps that background
        preview = Robolectric.buildActivity(ThemePreviewActivity.class, previewIntent(3)).setup().get();
        preview.findViewById(R.id.set_bg).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A cancelled pick with a null result intent must leave the stored type 3 untouched when
        // Done is pressed.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        preview.findViewById(R.id.theme_done_layout).performClick();
        assertEquals(3, ConfigManager.getInstance(preview).getThemeLocalBgType());
    }

    @Test
    public void aStoredThemeTypeThatIsNotListedStillLetsAThemeBeChosen() throws Exception {
        // Stores theme type 1 before the store opens; the test expects the store to cope with a
        // type that none of the grid's items carry.
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).setThemeType(1);
        ThemeActivity store = Robolectric.setupActivity(ThemeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) store.findViewById(R.id.theme_grid);
        // Position 1 picks the second grid item; the view argument is null, so the grid's item
        // listener must not need the clicked view.
        grid.performItemClick(null, 1, 1);
        Intent previewIntent = shadowOf(store).getNextStartedActivityForResult().intent;
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.theme_done_layout).performClick();
        // Hands the preview's result code and intent back to the store as the system would; that
        // is what marks the item as selected.
        shadowOf(store).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(((ThemeAdapter) grid.getAdapter()).getItem(1).isSelected());
    }

    @Test
    public void themeChosenInTheStoreDrawsTheNumberLockScreen() throws Exception {
        ThemeActivity store = Robolectric.setupActivity(ThemeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) store.findViewById(R.id.theme_grid);
        // Position 1 is the second theme in the grid; the type stored after Done must be 4.
        grid.performItemClick(null, 1, 1); // the red theme, type 4
        Intent previewIntent = shadowOf(store).getNextStartedActivityForResult().intent;
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.theme_done_layout).performClick();
        shadowOf(store).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        ThemeAdapter themes = (ThemeAdapter) grid.getAdapter();
        assertTrue(themes.getItem(1).isSelected());
        assertFalse(themes.getItem(0).isSelected());
        assertEquals(4, ConfigManager.getInstance(store).getThemeType());

        // Arguments 0 and 2 are passed as they stand. The activity class is taken from the
        // intent's component, so the test does not depend on which lock screen class is used.
        Intent lock = PasswordUtils.getPasswordIntent(store, 0, 2, store.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(lock.getComponent().getClassName()).asSubclass(Activity.class), lock).setup().get();
        // Inflating the red layout gives the expected background colour of the number pad area, to
        // compare with the live lock screen.
        View red = LayoutInflater.from(screen).inflate(R.layout.applock_password_red, null);
        assertEquals(background(red), background(screen.getWindow().getDecorView()));
        assertEquals(screen.getResources().getColor(R.color.theme_red_forget_pw_textcolor),
                ((TextView) screen.findViewById(R.id.forget_text)).getCurrentTextColor());
    }

    private static int background(View root) {
        // Reads the colour of the number layout's background; it throws ClassCastException if that
        // background is not a plain colour.
        return ((ColorDrawable) root.findViewById(R.id.applock_num_relativelayout).getBackground()).getColor();
    }
}
