/*
 * Maps package names to display labels, and caches each label found through PackageManager in the
 * appname_table table so later lookups read the database first. CLIENT creates that table, and on
 * upgrades from a version below 3 it creates the table again if it is missing.
 */
package com.torvonix.android.applock.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.applock.dao.iface.IAppNameDao;

public class AppNameDaoImpl implements IAppNameDao {

	private static final String TABLE_NAME = "appname_table";
	private static final String PACKAGE_NAME = "package_name";
	private static final String APP_NAME = "app_name";
	/**
	 * This is column 2 under the null projection used below, because the table is created as id,
	 * package_name, app_name in that order.
	 */
	private static final int INDEX_APPNAME = 2;
	private final Context mContext;

	static final SQLiteManager.SQLiteClient CLIENT = new SQLiteManager.SQLiteClient() {
		
		void onCreate(SQLiteDatabase db) {
			StringBuilder sb_appname = new StringBuilder();
			sb_appname.append("create table if not exists ")
					.append(TABLE_NAME).append(" (");
			sb_appname.append("id INTEGER primary key autoincrement,");
			sb_appname.append(PACKAGE_NAME + " TEXT,");
			sb_appname.append(APP_NAME + " TEXT");
			sb_appname.append(")");
			db.execSQL(sb_appname.toString());
			
		}

		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion < 3) {
				onCreate(db);
			}
		}
		
	};

	public AppNameDaoImpl(Context context) {
		mContext = context;
	}

	/**
	 * Example: the first call for an installed package misses the table, loads the label and
	 * inserts a row; the second call returns that row. A package that is not installed gives null
	 * and stores nothing, so it is looked up again on every call.
	 */
	public String getAppName(String packageName) {
		final SQLiteDatabase db = CLIENT.getDB(mContext);
		String appName = findAppNameInDatabase(packageName);
		if (appName == null) {
			appName = findAppNameByPackage(packageName);
			if (appName != null) {
				final ContentValues values = new ContentValues();
				values.put(PACKAGE_NAME, packageName);
				values.put(APP_NAME, appName);
				db.insert(TABLE_NAME, null, values);
			}
		}
		return appName;
	}

	private String findAppNameInDatabase(String packageName) {
		final SQLiteDatabase db = CLIENT.getDB(mContext);
		Cursor cursor = db.query(TABLE_NAME, null, PACKAGE_NAME + "=?",
				new String[] { packageName }, null, null, null);
		String appName = null;
		try {
			if (cursor.moveToNext()) {
				appName = cursor.getString(INDEX_APPNAME);
			}
		} finally {
			cursor.close();
		}
		return appName;
	}

	/**
	 * A missing package raises NameNotFoundException, which is swallowed so that the null
	 * packageinfo check returns null.
	 */
	private String findAppNameByPackage(String packageName) {
		PackageInfo packageinfo = null;
		try {
			packageinfo = mContext.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		if (packageinfo == null)
			return null;
		return packageinfo.applicationInfo.loadLabel(
				mContext.getPackageManager()).toString();
	}

}
