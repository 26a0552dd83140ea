/*
 * Stores locked packages in the applock_list table, one row per lock holding a package name and a
 * 0/1 disguise flag. It mirrors those rows in an in-memory set that is loaded from the table on
 * first use. Lookups match exact package names against that set. setLocked and setDisguised write
 * the table and patch the set together, and clearCache drops the set so it is reloaded.
 */
package com.torvonix.android.applock.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.model.LockInfo;

import java.util.HashSet;
import java.util.Set;

final class AppLockDaoImpl implements IAppLockDao {

	private static final String TABLE_NAME = "applock_list";
	private static final String PACKAGE_NAME = "package_name";
	private static final String DISGUISED_STATE = "disguised_state";
	private final Context mContext;
	private LockInfo mCurrentLockInfo;
	// Caching
	private Set<LockInfo> mLockedApp;

	/**
	 * onCreate runs only when the shared database file is first created; this client has no
	 * upgrade step.
	 */
	static final SQLiteManager.SQLiteClient CLIENT = new SQLiteManager.SQLiteClient() {
		
		void onCreate(SQLiteDatabase db) {
			StringBuilder sb_lock = new StringBuilder();
			sb_lock.append("create table if not exists ").append(TABLE_NAME)
					.append(" (");
			sb_lock.append("id INTEGER primary key autoincrement,");
			sb_lock.append(PACKAGE_NAME + " TEXT,");
			sb_lock.append(DISGUISED_STATE + " INTEGER");
			sb_lock.append(")");
			db.execSQL(sb_lock.toString());
			
		}
	};

	AppLockDaoImpl(Context context) {
		mContext = context;
	}

	private ContentValues buildValues(String packageName, boolean disguished) {
		ContentValues values = new ContentValues();
		values.put(PACKAGE_NAME, packageName);
		values.put(DISGUISED_STATE, disguished ? 1 : 0);
		return values;
	}

	/**
	 * Opens the shared database on every call, but reads the table only while the cache is null.
	 */
	private void ensureLockedApp() {
		final SQLiteDatabase db = CLIENT.getDB(mContext);
		if (mLockedApp == null) {
			mLockedApp = new HashSet<LockInfo>();
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
					null);
			try {
				while (cursor.moveToNext()) {
					LockInfo info = new LockInfo();
					info.getPackage().setPackageName(
							cursor.getString(cursor.getColumnIndex(PACKAGE_NAME)));
					int index = cursor.getColumnIndex(DISGUISED_STATE);
					// Without the disguise column the index is -1, and the flag keeps the LockInfo
					// default.
					if (index != -1)
						info.setDisguise(cursor.getInt(index) == 1 ? true : false);
					mLockedApp.add(info);
				}
			} finally {
				cursor.close();
			}
		}
	}
	
	public LockInfo getCurrentLockedApp() {
		return mCurrentLockInfo;
	}

	/**
	 * Example: after isAppLocked on a locked name, getCurrentLockedApp returns that entry; a later
	 * miss leaves it unchanged.
	 */
	public boolean isAppLocked(String packageName) {
		ensureLockedApp();
		for (LockInfo info : mLockedApp) {
			String oldPackageName = info.getPackage().getPackageName();
			// Only the exact stored name matches. The hit is remembered for getCurrentLockedApp.
			if (oldPackageName.equals(packageName)) {
				mCurrentLockInfo = info;
				return true;
			}
		}
		return false;
	}

	/**
	 * The entry with exactly that name decides; false when none matches.
	 */
	public boolean isDisguised(String packageName) {
		ensureLockedApp();
		boolean disguised = false;
		for (LockInfo info : mLockedApp) {
			String oldPackageName = info.getPackage().getPackageName();
			if (oldPackageName.equals(packageName)) {
				if (info.isDisguise())
					disguised = true;
				break;
			}
		}
		return disguised;
	}

	private void addApp(LockInfo lInfo) {
		mLockedApp.add(lInfo);
	}

	/**
	 * The break right after remove matters: stepping the for-each on after removing from the
	 * HashSet would throw ConcurrentModificationException.
	 */
	private void removeApp(LockInfo lInfo) {
		for (LockInfo temp : mLockedApp) {
			String oldPackageName = temp.getPackage().getPackageName();
			if (oldPackageName.equals(lInfo.getPackage().getPackageName())) {
				mLockedApp.remove(temp);
				break;
			}
		}
	}

	public int getSize() {
		ensureLockedApp();
		return mLockedApp.size();
	}

	public Set<LockInfo> getLockedAppList() {
		ensureLockedApp();
		return mLockedApp;
	}

	/**
	 * Unlocking deletes every row with that package name but drops only the first matching cached
	 * entry; locking inserts one row and adds lockInfo itself to the cache.
	 */
	public void setLocked(LockInfo lockInfo, boolean locked) {
		final SQLiteDatabase db = CLIENT.getDB(mContext);
		ensureLockedApp();
		if (!locked) {
			final String where = PACKAGE_NAME + " = ?";
			final String[] whereArgs = { lockInfo.getPackage().getPackageName() };
			db.delete(TABLE_NAME, where, whereArgs);
			removeApp(lockInfo);
		} else {
			final ContentValues values = buildValues(lockInfo.getPackage()
					.getPackageName(), lockInfo.isDisguise());
			db.insert(TABLE_NAME, null, values);
			addApp(lockInfo);
		}
	}

	/**
	 * Replaces the first cached entry with that package name by the passed object, breaking before
	 * the iterator moves on, then writes lockInfo's disguise flag to every matching row.
	 */
	public void setDisguised(LockInfo lockInfo) {
		final SQLiteDatabase db = CLIENT.getDB(mContext);
		ensureLockedApp();
		final String where = PACKAGE_NAME + " = ?";
		final String packageName = lockInfo.getPackage().getPackageName();
		final String[] whereArgs = { packageName };
		for (LockInfo info : mLockedApp) {
			if (info.getPackage().getPackageName().equals(packageName)) {
				mLockedApp.remove(info);
				info.setDisguise(info.isDisguise());
				mLockedApp.add(lockInfo);
				break;
			}
		}
		db.update(TABLE_NAME, buildValues(packageName, lockInfo.isDisguise()),
				where, whereArgs);
	}

	public void clearCache() {
		mLockedApp = null;
	}
}
