package com.torvonix.android.applock.ui.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.ThemeInfo;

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
        ThemeInfo info = new ThemeInfo();
        info.setName("Theme " + type);
        info.setType(type);
        return new Intent(RuntimeEnvironment.getApplication(), ThemePreviewActivity.class)
                .putExtra("extra_selected_theme_info", info);
    }

    @Test
    public void galleryPictureBecomesTheDefaultThemesLockBackground() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, previewIntent(3)).setup().get();
        preview.findViewById(R.id.set_bg).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The host's part: the gallery answers with the address of a picture.
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(preview.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView shown = (ImageView) preview.findViewById(R.id.applock_previewbg);
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());

        preview.findViewById(R.id.theme_done_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ThemeHelper helper = ThemeHelper.getInstance(preview);
        assertEquals(3, ConfigManager.getInstance(preview).getThemeLocalBgType());
        assertTrue(new File(helper.getBgSavedPath()).length() > 0);
        View lockScreen = new View(preview);
        helper.initDefaultThemeLockBg(lockScreen);
        assertTrue(lockScreen.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void previewDoneStoresTheTheme() {
        ThemeInfo red = new ThemeInfo();
        red.setName("Red");
        red.setType(4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemePreviewActivity.class)
                .putExtra("extra_selected_theme_info", red);
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.theme_done_layout).performClick();
        assertEquals(4, ConfigManager.getInstance(preview).getThemeType());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }
}
