/*
 * Creates AlertDialog builders themed through a ContextThemeWrapper. On Honeycomb and later it
 * picks the Holo light or dark dialog theme, and on older releases the base dialog theme.
 */
package com.torvonix.android.applock.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.torvonix.android.applock.R;

public class DialogUtils {

    /**
     * The default builder uses the light variant.
     */
    public static AlertDialog.Builder getDefaultAlertDialog(Context context) {
        return getAlertDialog(context, true);
    }

    public static AlertDialog.Builder getAlertDialog(Context context, boolean bLight) {
        return new AlertDialog.Builder(new ContextThemeWrapper(context ,getDialogTheme(bLight)));
    }

    public static int getDialogTheme(boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return isLight ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    /**
     * Below Honeycomb this returns the app's own style instead of a platform theme, unlike
     * getDialogTheme.
     */
    public static int getDefaultStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return android.R.style.Theme_Holo_Light_Dialog;
        } else {
            return R.style.dialog_content_text_style1;
        }
    }
}
