/*
 * Sets up shared title-bar widgets for an activity. The menu icon either opens a given activity
 * or, with no class given, toggles a menu list with scale animations. The back bar either finishes
 * the activity or opens a chosen one. Each method looks views up under the given title view, or in
 * the whole activity when that is null. It catches any exception, so a missing or wrongly typed
 * view only stops the rest of that setup. mFlurryLogic is shared static state, set by one overload
 * and read later by a menu click.
 */
package com.torvonix.android.applock.utils.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.common.IntentUtils;

public class TitleUtils {
    
    /**
     * This suffix is matched inside the activity class's toString to decide whether a menu click
     * is logged.
     */
    private static final String APPLOCK_ACTIVITY = ".ui.AppLockActivity";
	/**
	 * It holds the FlurryLogic most recently passed to the FlurryLogic overload of initMenu, and
	 * every activity shares it.
	 */
	private static FlurryLogic mFlurryLogic;

    /**
     * Init the top menu icon (titleView: the title view which is relevant to
     * the activity who can startActivity)
     */
	public static void initMenu(final Activity activity, View titleView,
			final Class<? extends Activity> cls, int flurryKey,
			boolean startForResult) {
		// The icon follows the mode. With no class, more_up marks a menu toggle, and otherwise
		// function_setting_img marks navigation.
		initMenu(activity, titleView, cls, flurryKey,
				cls == null ? R.drawable.more_up
						: R.drawable.function_setting_img, startForResult);
	}

    /**
     * Init the top menu icon (titleView: the title view which is relevant to
     * the activity who can startActivity)
     */
	public static void initMenu(final Activity activity, View titleView,
			final Class<? extends Activity> cls, int flurryKey,
			int resIcon, final boolean startForResult) {

    	// If a view is missing, findViewById returns null and the next call throws. The catch
    	// below then skips the remaining wiring, so a missing setting_layout leaves the icon with
    	// no click handler.
    	try {
            ImageView menuBg = null;
            if (titleView != null) {
                menuBg = (ImageView) titleView.findViewById(R.id.setting_bg_img);
                menuBg.setImageResource(resIcon);
            } else {
                menuBg = (ImageView) activity.findViewById(R.id.setting_bg_img);
                menuBg.setImageResource(resIcon);
            }
    		
    		RelativeLayout settingLayout = null;
    		RelativeLayout menuListLayout = null;
    		if (titleView != null) {
        		settingLayout = (RelativeLayout) titleView.findViewById(R.id.setting_layout);
        		menuListLayout = (RelativeLayout) titleView.findViewById(R.id.menu_list_layout);
    		} else {
        		settingLayout = (RelativeLayout) activity.findViewById(R.id.setting_layout);
        		menuListLayout = (RelativeLayout) activity.findViewById(R.id.menu_list_layout);
    		}
    		settingLayout.setVisibility(View.VISIBLE);
    		// A final copy is made so the anonymous listeners can capture the menu list.
    		final RelativeLayout layout = menuListLayout;
            settingLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    if (cls != null) { // Click the icon to the next activity
                        // With startForResult set, the activity is started for a result with
                        // request code 0.
                        if (startForResult) {
                            IntentUtils.callActivityForResult(activity, cls, 0);
                        } else {
                            IntentUtils.callActivity(activity, cls);
                        }
                    } else if (layout != null) {
                        ToolBoxUtils.startScaleAnimation(activity, layout);
                        // Matches on the class's toString, for example "class
                        // com.torvonix.android.applock.ui.AppLockActivity".
                        if (activity.getClass().toString().contains(APPLOCK_ACTIVITY)) {
                        	// This relies on mFlurryLogic having been set through the overload
                        	// that takes a FlurryLogic.
                        	mFlurryLogic.logApplockActivityEvent(activity.getString(R.string.applock_flurry_value_menu));
                        }
                    }
                }
            });

            // Tapping the open menu list hides it again, and this is wired only in toggle mode,
            // with no class given.
            if (menuListLayout != null && cls == null) {
                menuListLayout.setOnClickListener(new View.OnClickListener() {
                    // when the menulist show , if click it ,it will hidden quickly

                    @Override
                    public void onClick(View v) {
                        ToolBoxUtils.startScaleDismissAnimation(activity, layout);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public static void initMenu(Activity activity, View topBar, Class<? extends Activity> cls,
			int flurryKey, FlurryLogic logic) {
		// The logic is stored before the wiring, so later clicks from any activity use this
		// instance.
		mFlurryLogic = logic;
		initMenu(activity, topBar, cls, flurryKey, false);
    }
    
    public static void initMenu(Activity activity, View topBar, Class<? extends Activity> cls,
            int flurryKey, int resId) {
        // The caller picks the icon here, so the default choice by cls is bypassed.
        initMenu(activity, topBar, cls, flurryKey, resId, false);
    }
    
    /**
     * to show common top bar without  logo and return arrow
     * @param activity
     * @param topBar
     * @param textStr
     */
    public static void backToUp(Activity activity, View topBar,  String textStr) {

        // With a top bar given, the logo is hidden and the text set, but no back handler is
        // attached. Without one, the back bar finishes the activity and hides the soft keyboard
        // tied to the title text's window.
        try {
            TextView topTextView = null;
            if (topBar != null) {
                LinearLayout layout = (LinearLayout) topBar.findViewById(R.id.backLL);
                topTextView = (TextView) topBar.findViewById(R.id.appName);
                ImageView logo = (ImageView) topBar.findViewById(R.id.logo);
                logo.setVisibility(View.INVISIBLE);
            } else {
                LinearLayout backLL = (LinearLayout) activity
                        .findViewById(R.id.backLL);
                topTextView = (TextView) activity.findViewById(R.id.appName);
                final TextView view = topTextView;
                backLL.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (topBar == null) {
                            activity.finish();
                        }
                        ViewUtils.hiddenSoftInput(activity, view);
                    }
                });
            }
            // If the appName view is missing, this throws and the catch just prints the stack
            // trace.
            topTextView.setText(textStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@link #backToUp(Activity, View, String)}
     * @param activity
     * @param topBar
     * @param resid
     */
    public static void backToUp(Activity activity, View topBar,  int resid) {
        // The string is resolved before delegating, so an invalid id throws here, outside the
        // catch.
        backToUp(activity, topBar, activity.getString(resid));
    }
    
    /**
     * show common top bar without  logo and return arrow
     * @param activity
     * @param specificActivity
     * @param topBar
     * @param topTextId
     */
    public static void backToSpecificActivity(final Activity activity,
            final Class<? extends Activity> specificActivity, View topBar,
            int topTextId) {
    	
        // This has the same shape as backToUp but uses the top_guide_bar_text view. Without a top
        // bar, the back bar opens specificActivity instead of finishing.
        try {
            TextView topTextView = null;
            if (topBar != null) {
                LinearLayout layout = (LinearLayout) topBar.findViewById(R.id.backLL);
                topTextView = (TextView) topBar.findViewById(R.id.top_guide_bar_text);
                ImageView logo = (ImageView) topBar.findViewById(R.id.logo);
                logo.setVisibility(View.INVISIBLE);
            } else {
                LinearLayout layout = (LinearLayout) activity
                        .findViewById(R.id.backLL);
                topTextView = (TextView) activity.findViewById(R.id.top_guide_bar_text);
                final TextView view = topTextView;
                layout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (topBar == null) {
                          IntentUtils.callActivity(activity, specificActivity);
                        }
                        ViewUtils.hiddenSoftInput(activity, view);
                    }
                });
            }
            // An invalid topTextId throws from getString, and the catch handles it.
            topTextView.setText(activity.getString(topTextId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
