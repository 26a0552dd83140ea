package com.torvonix.android.applock.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.applock.R;

public class ViewUtils {
    
    /**
     * The order is [height, width], not width first.
     */
    public static int[] getScreenDimension(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] dimension = new int[2];
        dimension[0] = dm.heightPixels;
        dimension[1] = dm.widthPixels;
        return dimension;
    }

    /**
     * The context must be an Activity. Returns the top of the visible display frame, which is the
     * status bar height once the window has been laid out.
     */
    public static int getStatusBarHeight(Context context) {
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
    
    /**
     * The top of the content view is the status bar plus the title bar. The context must be an
     * Activity.
     */
    public static int getStatusAndTitleBarHeight(Context context) {
        return ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

    public static ImageView getEmptyView(Context context) {
        ImageView emptyImg = new ImageView(context);
        emptyImg.setBackgroundColor(android.graphics.Color.BLACK);
        return emptyImg;
    }

    /**
     * Offset that centres the cursor under the widest title within one tab. For example, a 480 px
     * screen with 3 tabs gives 160 px per tab. With a widest title of 100 px, (160 - 100) / 2 =
     * 30, and a widthDec of 10 leaves 20. It is 0 when the titles don't fit, when all titles are
     * empty, or when the result would be negative.
     */
    public static int getFlowTabCursorOffset(int screenWidth, TextView[] titles, int widthDec) {
        int cursorWidth;
        float titlesMaxWidth = getMaxWidthFromTextViews(titles);
        float tabWidth = (float) screenWidth / titles.length;

        if (tabWidth >= titlesMaxWidth
                && 0 != titlesMaxWidth)
            cursorWidth = (int) ((tabWidth - titlesMaxWidth) / 2);
        else
            cursorWidth = 0;

        int cursorOffset = cursorWidth - widthDec;
        return cursorOffset > 0 ? cursorOffset : 0;
    }

    private static float getMaxWidthFromTextViews(TextView[] textViews) {
        float max = 0;
        for (TextView tv : textViews) {
            TextPaint paint = tv.getPaint();
            // Each width is measured with the view's own paint, so its text size and typeface
            // count.
            float tempW = paint.measureText(tv.getText().toString());
            if (tempW > max)
                max = tempW;
        }
        return max;
    }
    
    /**
     * The factor that stretches the drawable to cursorWidth. For example, a 120 px cursor over a
     * 40 px bitmap gives 3.0. The bitmap is decoded again on every call.
     */
    public static float getCursorScaleX(Context context, int cursorWidth, int resId) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
        int bitmapWidth = b.getWidth();
        return ((float) cursorWidth) / bitmapWidth;
    }
    
    public static void showToast(Context context, int resId, int length) {
        Toast.makeText(context, resId, length).show();
    }
    
    public static void showToast(Context context, CharSequence resString, int length) {
        Toast.makeText(context, resString, length).show();
    }
    
    /**
     * Use the default resource id of textView and dropdown view for spinner.
     * If you use resource id which is independently on the default
     * {@link #getSpinnerAdapter(Context, int, int, int)}
     *
     * @param context
     *            Use the context of activity
     * @param stringArrayResId
     *            The {@link android.widget.Spinner}'s entries resource id
     * @return the spinner adapter
     */
    public static SpinnerAdapter getNormalSpinnerAdapter(Context context,
            int stringArrayResId) {
    	return getSpinnerAdapter(context, stringArrayResId,
    			R.layout.simple_spinner_item,
    			R.layout.simple_spinner_dropdown_item);
    }
    
    /**
     * Each spinner has a adapter, the spinner create a dropdown view, using the
     * dropdown's adapter show the list of the dropdown view.
     *
     * @param context
     *            Use the context of activity
     * @param stringArrayResId
     *            The {@link android.widget.Spinner}'s entries resource id
     * @param textViewResId
     *            TextView represents the showing TextView's resource id when
     *            select one of the list(in dropdown view) which is under of
     *            spinner
     * @param dropdownResId
     *            resource id of the views in the dropdown list
     * @return the spinner adapter
     */
    public static SpinnerAdapter getSpinnerAdapter(Context context, int stringArrayResId,
            int textViewResId, int dropdownResId) {

        // The adapter is created as an ArrayAdapter, which is what the cast below relies on.
        CharSequence[] entries = context.getResources().getStringArray(stringArrayResId);
        // set spinner adapter
        SpinnerAdapter adapter = new ArrayAdapter<CharSequence>(context, textViewResId, entries);
        ((ArrayAdapter<CharSequence>) adapter).setDropDownViewResource(dropdownResId);
        return adapter;
    }
    
    /**
     * Hidden the soft input panel
     * @param context
     * @param editText Which widget cause the input panel to display
     */
    public static void hiddenSoftInput(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only acts while an input method is active. HIDE_NOT_ALWAYS leaves the keyboard up if the
        // user explicitly forced it open.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
