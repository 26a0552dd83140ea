/*
 * Builds and launches the unlock and password-setup screens, and converts lock patterns to and
 * from digit strings. A launch combines a caller intent code with a style (0 selects the Password
 * activities, any other value the Pattern ones) to pick an activity class. It then packs the code,
 * the locked package and optional disguise data into extras. Setup requests let the user choose
 * the style in a dialog and start for result; other requests read the style stored in
 * ConfigManager. A pattern string stores each cell of the 3×3 grid as one digit, row×3+column.
 */
package com.torvonix.android.applock.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.ui.AppLockPasswordActivity;
import com.torvonix.android.applock.ui.AppLockPasswordSetActivity;
import com.torvonix.android.applock.ui.ApplockPasswordNoHistoryActivity;
import com.torvonix.android.applock.ui.ApplockPatternActivity;
import com.torvonix.android.applock.ui.ApplockPatternNoHistoryActivity;
import com.torvonix.android.applock.ui.ApplockPatternSetActivity;
import com.torvonix.android.common.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

public class PasswordUtils {

    /**
     * Bundle keys under which getPasswordIntent stores the request.
     */
    public static final String PASSWORD_INTENT = "password_intent";
    public static final String LOCKED_PACKAGENAME = "package name";
    public static final String IS_DISGUISED = "is_disguised";
    public static final String APPLOCK_LABEL_NAME = "applock_label_name";

    // 启动界面的意图
    // 设置密码
    public static final int APPLOCK_INTENT_SET_PASSWORD = 0;
    // 撤销密码
    public static final int APPLOCK_INTENT_DISABLE_PASSWORD = 1;
    // 保护程序
    public static final int APPLOCK_INTENT_PROTECT = 2;
    // 检查密码
    public static final int APPLOCK_INTENT_CHECK_ACTIVITY = 3;
    // 重置密码
    public static final int APPLOCK_INTENT_RESET_PASSWORD = 4;
    // 修改密码
    public static final int APPLOCK_INTENT_MODIFY_PASSWORD = 5;
    // 修改密码模式
    public static final int APPLOCK_INTENT_MODIFY_PASSWORD_MODE = 6;

    /**
     * String转换成填充布局方式的密码
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        // Each digit 0–8 splits into row index/3 and column index%3; for example, "048" gives
        // cells (0,0), (1,1) and (2,2).
        List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();

        int lenth = string.length();
        for (int i = 0; i < lenth; i++) {
            // 减去'0'就可以转换为数字
            int cellIndex = (string.getBytes()[i]) - '0';
            result.add(LockPatternView.Cell.of(cellIndex / 3, cellIndex % 3));
        }
        return result;

    }

    /**
     * 填充布局方式的密码转换成String
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        // A null pattern encodes as the empty string, which stringToPattern turns back into an
        // empty list.
        if (pattern == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        int patternSize = pattern.size();
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Inverse of stringToPattern; for example, cell (2,1) becomes digit 7.
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }

        return sb.toString();
    }

    /**
     * 展示登录或者设置密码的界面(如果是设置密码，选择界面)
     */
    public static void startPasswordActivity(final Context context, final int callIntent, final String calledApp) {
        // The dialog listener casts context to Activity, so setup calls need an Activity context.
        if (callIntent == APPLOCK_INTENT_SET_PASSWORD) {
            AlertDialog.Builder builder = DialogUtils.getDefaultAlertDialog(context);
            builder.setTitle(R.string.password_mode);
            builder.setItems(R.array.password_mode_array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The first dialog item picks style 0, and any other item picks 1.
                    int style = which == 0 ? 0 : 1;
                    Intent intent = getPasswordIntent(context, style, callIntent, calledApp);
                    ((Activity) context).startActivityForResult(intent, APPLOCK_INTENT_SET_PASSWORD);
                }
            });
            builder.show();
        } else {
            ConfigManager cm = ConfigManager.getInstance(context);
            int style = cm.getApplockPasswordStyle();
            // Uses plain startActivity, relying on the NEW_TASK flag that getPasswordIntent adds
            // to non-setup intents.
            context.startActivity(getPasswordIntent(context, style, callIntent, calledApp));
        }
    }

    /**
     * 展示登录或者设置密码的界面(如果是设置密码，选择界面)
     */
    public static void startPasswordActivity(final Context context, final int callIntent, final String calledApp, final boolean isDisguised,
                                             final String labelName) {
        // Same flow as the three-argument version, but the disguise flag and label are also passed
        // into the extras.
        if (callIntent == APPLOCK_INTENT_SET_PASSWORD) {
            AlertDialog.Builder builder = DialogUtils.getDefaultAlertDialog(context);
            builder.setTitle(R.string.password_mode);
            builder.setItems(R.array.password_mode_array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int style = which == 0 ? 0 : 1;
                    Intent intent = getPasswordIntent(context, style, callIntent, calledApp, isDisguised, labelName);
                    ((Activity) context).startActivityForResult(intent, APPLOCK_INTENT_SET_PASSWORD);
                }
            });
            builder.show();
        } else {
            ConfigManager cm = ConfigManager.getInstance(context);
            int style = cm.getApplockPasswordStyle();
            context.startActivity(getPasswordIntent(context, style, callIntent, calledApp, isDisguised, labelName));
        }
    }

    public static Intent getPasswordIntent(Context context, int style, int callIntent, String calledApp) {

        Intent intent = null;

        if (callIntent == APPLOCK_INTENT_SET_PASSWORD) {
            intent = new Intent(context, style == 0 ? AppLockPasswordSetActivity.class
                    : ApplockPatternSetActivity.class);
        } else {

            // Modify and modify-mode requests go to the NoHistory variants; all other non-setup
            // codes go to the regular screens.
            if (callIntent == APPLOCK_INTENT_MODIFY_PASSWORD || callIntent == APPLOCK_INTENT_MODIFY_PASSWORD_MODE) {
                intent = new Intent(context, style == 0 ? ApplockPasswordNoHistoryActivity.class
                        : ApplockPatternNoHistoryActivity.class);
            } else {
                intent = new Intent(context, style == 0 ? AppLockPasswordActivity.class
                        : ApplockPatternActivity.class);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt(PASSWORD_INTENT, callIntent);
        bundle.putString(LOCKED_PACKAGENAME, calledApp);

        // Setup intents get no NEW_TASK flag because they are started for result, and Android
        // cancels the result of an activity launched into a new task.
        if (callIntent != APPLOCK_INTENT_SET_PASSWORD) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtras(bundle);
        return intent;
    }

    public static Intent getPasswordIntent(Context context, int style, int callIntent, String calledApp,
                                           boolean isDisguised, String labelName) {

        Intent intent = null;

        if (callIntent == APPLOCK_INTENT_SET_PASSWORD) {
            intent = new Intent(context, style == 0 ? AppLockPasswordSetActivity.class
                    : ApplockPatternSetActivity.class);
        } else {

            // In this overload PROTECT, not the modify codes, selects the NoHistory variants, so
            // the two overloads send those requests to different screens.
            if (callIntent == APPLOCK_INTENT_PROTECT) {
                intent = new Intent(context, style == 0 ? ApplockPasswordNoHistoryActivity.class
                        : ApplockPatternNoHistoryActivity.class);
            } else {
                intent = new Intent(context, style == 0 ? AppLockPasswordActivity.class
                        : ApplockPatternActivity.class);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt(PASSWORD_INTENT, callIntent);
        bundle.putString(LOCKED_PACKAGENAME, calledApp);
        bundle.putBoolean(IS_DISGUISED, isDisguised);
        bundle.putString(APPLOCK_LABEL_NAME, labelName);

        if (callIntent != APPLOCK_INTENT_SET_PASSWORD) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtras(bundle);
        return intent;
    }

    /**
     * isReverse launches the opposite style to the stored one; for example, stored 0 with
     * isReverse true opens the pattern setup. Any nonzero stored style counts as 1.
     */
    public static void startSetPasswordActivity(Context context, String packageName, int callIntent, boolean isReverse) {

        int storedStyle = ConfigManager.getInstance(context).getApplockPasswordStyle();
        int style;
        if (!isReverse) {
            style = storedStyle == 0 ? 0 : 1;
        } else {
            style = storedStyle == 0 ? 1 : 0;
        }

        // Uses the overload without disguise extras, and the context must be an Activity for the
        // cast below.
        Intent intent = getPasswordIntent(context, style, callIntent, packageName);
        ((Activity) context).startActivityForResult(intent, APPLOCK_INTENT_SET_PASSWORD);
    }

    /**
     * Keeps the stored style.
     */
    public static void startSetPasswordActivity(Context context, String packageName, int callIntent) {
        startSetPasswordActivity(context, packageName, callIntent, false);
    }
}
