/*
 * Launches the app the way a home screen would and records what it shows. The launcher activity is
 * taken from the package's launch intent and built by Robolectric. After the main looper is
 * drained, its whole window is laid out at 480 by 800 pixels, drawn into a bitmap and saved as a
 * PNG. Its visible texts, and any activity it went on to start, are then printed.
 */
package com.torvonix.android.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: does the host's part of launching the app. It finds the launcher activity through
 * the manifest (the package's launch intent), builds it, draws its window into target/start.png
 * and prints the texts on screen. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLockStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Null when no activity in the manifest declares the MAIN action with the LAUNCHER
        // category, which is why the next check fails the run instead of going on.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through its lifecycle up to resumed and visible, so the
        // screen is built before it is drawn.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs work the activity posted to the main looper during setup, so anything it shows late
        // is on screen before drawing.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // Exact specs force the window to 480 by 800 whatever its own layout params say; the same
        // size is used for layout and for the bitmap, so the drawing fills the picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + cls.getName() + " (picture: target/start.png)");
        printTexts(root);
        // Only the first activity the screen started is reported, for example when the launcher
        // forwards straight to another screen; null means it started none.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("It opened: " + next.getComponent());
        }
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped with all their children, so only what a user could
        // see is printed, in depth-first child order; buttons print too, as they are TextViews.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
