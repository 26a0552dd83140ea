/*
 * Imports locked-app entries from an SQLite backup file on external storage into the app's lock
 * store. The constructor opens the database at the fixed backup path. queryAndAddDataToLocal then
 * reads each package_name from applock_list, saves it locked and not disguised through the
 * IAppLockDao, and closes the cursor and the database, so each instance supports one import.
 * isBackUpFileExistsAndHasData is a static check that the file exists and the table holds at least
 * one row.
 */
package com.torvonix.android.applock.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.model.LockInfo;

import java.io.File;

public class SQLiteUtils {

	private static final String TABLE_NAME 		= "applock_list";
	private static final String PACKAGE_NAME 	= "package_name";
	
	/**
	 * Computed once at class load from the external storage root.
	 */
	private static final String ZDBOX_BACKUP_FILE_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/.zdbox/backup/toolbox";
	
	private IAppLockDao mLockedAppDao;
	private SQLiteDatabase mSQLiteDatabase;

	/**
	 * The database is opened here, so constructing an instance creates an empty file at the backup
	 * path if none exists.
	 */
	public SQLiteUtils(IAppLockDao dao) {
		mLockedAppDao 		= dao;
		initSQLiteDatabase();
	}
	
	private void initSQLiteDatabase() {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(ZDBOX_BACKUP_FILE_PATH, null);
	}
	
	/**
	 * Reads all columns of all rows; a cursor without a package_name column is skipped row by row.
	 * The finally block closes mSQLiteDatabase, so a second call on the same instance fails.
	 */
	public void queryAndAddDataToLocal() {
		Cursor c = mSQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		
		try {
			while(c.moveToNext()) {
				int pkgColumn = c.getColumnIndex(PACKAGE_NAME);
				if(pkgColumn != -1) {
					String packageName = c.getString(pkgColumn);
					
					LockInfo lockInfo = new LockInfo();
					lockInfo.getPackage().setPackageName(packageName);
			        lockInfo.setLock(true);
			        lockInfo.setDisguise(false);
			        
			        // Every imported package is stored as locked with disguise off; other backup
			        // columns are ignored.
			        mLockedAppDao.setLocked(lockInfo, true);
				}
			}
		} finally {
			c.close();
			mSQLiteDatabase.close();
		}
	}
	
	
	public static boolean isBackUpFileExistsAndHasData() {
		boolean result = false;
		
		File file = new File(ZDBOX_BACKUP_FILE_PATH);
		// The existence check comes first so that this check never creates the file itself; the
		// result is true only when the query returns at least one row.
		if(file.exists()) {
			
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ZDBOX_BACKUP_FILE_PATH, null);
			Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
			
			if(c == null || c.getCount() == 0)  {
				c.close();
			} else {
				c.close();
				result = true;
			}
		}
		return result;
	}
}
