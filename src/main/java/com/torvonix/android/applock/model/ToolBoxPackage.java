/*
 * Holds one installed app's package name with a label and icon that are filled in lazily from the
 * PackageManager. The static loadIcon and loadLabel look the package up and store what they find.
 * The setters also mark the value as loaded, while setIconLoaded and setLabelLoaded let callers
 * set those marks directly. Readers fall back when nothing was found: the label falls back to the
 * package name, and the display icon falls back to the system default app icon.
 */
package com.torvonix.android.applock.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * 类功能说明  包的基本信息，包括名称，label，icon等
 */
public final class ToolBoxPackage {
	
	/** label是否已经从磁盘加载过 */
	private boolean isLabelLoaded = false;
	/** icon是否已经从磁盘加载过 */
	private boolean isIconLoaded = false;
	
	private String label;
	private Drawable icon;
	private String packageName;
	
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
		// The icon is marked loaded even if it is null, so hasIcon, not isIconLoaded, tells
		// whether an icon exists.
		isIconLoaded = true;
	}
	
	public boolean hasIcon() {
		return icon != null;
	}
	
	public void setIconLoaded(boolean isIconLoaded) {
		this.isIconLoaded = isIconLoaded;
	}
	
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getLabel() {
		// For example, with no label set this returns something like "com.example.app", so callers
		// always get text once a package name is set.
		return hasLabel() ? label : packageName;
	}
	
	public boolean hasLabel() {
		return label != null;
	}
	
	public void setLabel(String label) {
		this.label = label;
		this.isLabelLoaded = true;
	}
	
	public void setLabelLoaded(boolean isLabelLoaded) {
		this.isLabelLoaded = isLabelLoaded;
	}
	
	public boolean isIconLoaded() {
		return isIconLoaded;
	}
	public boolean isLabelLoaded() {
		return isLabelLoaded;
	}
	
	/**
	 * 获取用户界面显示的icon
	 */
	public Drawable getDisplayIcon(Context context) {
		return icon == null ? context.getResources().getDrawable(android.R.drawable.sym_def_app_icon) : icon;
	}
	
	/**
	 * Returns false without touching the package when the app is no longer installed, so its
	 * loaded flag stays as it was.
	 */
	public static boolean loadIcon(ToolBoxPackage pack, Context context) {
		boolean isLoaded = false;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pack.getPackageName(), 0);
			pack.setIcon(info.applicationInfo.loadIcon(context.getPackageManager()));
			isLoaded = true;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return isLoaded;
	}
	
	public static void loadLabel(ToolBoxPackage pack, Context context) {
		loadLabel(pack, context, false);
	}
	
	/**
	 * 同步加载软件名
	 */
	public static void loadLabel(ToolBoxPackage pack, Context context, boolean isLoadLabelFirst) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pack.getPackageName(), 0);
			CharSequence lable = info.applicationInfo.loadLabel(context.getPackageManager());
			// A null label leaves the field and its loaded mark unchanged, and a missing package
			// is ignored the same way.
			if (lable != null) {
				pack.setLabel(lable.toString());
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
	}
}
