/*
 * Owns one shared, lazily opened writable SQLite database and fans the helper's create and upgrade
 * callbacks out to every registered SQLiteClient. Clients must be added with addClient before they
 * open anything, since each client getDB checks membership first. The name and version used are
 * whatever setDbName and setVersion held when the shared helper was first built.
 */
package com.torvonix.android.applock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;

final class SQLiteManager extends SQLiteOpenHelper {

	private static volatile SQLiteDatabase mDatabase;
	private static volatile SQLiteManager mInstance;
	private static final HashSet<SQLiteClient> mClients = new HashSet<SQLiteClient>(
			8);
	static private String mDefaultDBName = "applock";
	static private int mDefaultVersion = 1;

	private SQLiteManager(Context context, String name, int version) {
		super(context, name, null, version);
	}

	static public void setDbName(String name) {
		mDefaultDBName = name;
	}

	static public void setVersion(int version) {
		mDefaultVersion = version;
	}

	/**
	 * Clients run in HashSet order, which is unspecified, so one client's tables cannot depend on
	 * another's.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (SQLiteClient client : mClients) {
			client.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (SQLiteClient client : mClients) {
			client.onUpgrade(db, oldVersion, newVersion);
		}
	}

	static void addClient(SQLiteClient client) {
		mClients.add(client);
	}

	/**
	 * Synchronized so that two threads cannot build two helpers. The helper is kept across
	 * closeDB, so a reopen reuses the first name and version even if they have changed since.
	 */
	private synchronized static SQLiteDatabase getDB(Context context) {
		if (mDatabase == null) {
			if (mInstance == null)
				mInstance = new SQLiteManager(context, mDefaultDBName,
						mDefaultVersion);
			mDatabase = mInstance.getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * After this, the next getDB reopens through the same helper.
	 */
	public static void closeDB() {
		if (mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
	}

	static abstract class SQLiteClient {

		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		abstract void onCreate(SQLiteDatabase db);

		/**
		 * @param context
		 *            the context used to open the database
		 * @param name
		 *            of the database file, or null for an in-memory database
		 * @return SQLiteDatabase
		 */
		SQLiteDatabase getDB(Context context, String name) {
			// Unlike getDB(Context), each of these overloads builds a new helper and returns its
			// database without caching it.
			ensure();
			return new SQLiteManager(context, name, mDefaultVersion)
					.getWritableDatabase();
		}

		/**
		 * @param version
		 *            a custom database version
		 * @return SQLiteDatabase
		 */
		@SuppressWarnings("unused")
		SQLiteDatabase getDB(Context context, int version) {
			ensure();
			return new SQLiteManager(context, mDefaultDBName, version)
					.getWritableDatabase();
		}

		SQLiteDatabase getDB(Context context, String name, int version) {
			ensure();
			return new SQLiteManager(context, name, version)
					.getWritableDatabase();
		}

		/**
		 * @param context
		 *            the context used to open the database
		 * @return the shared SQLiteDatabase
		 */
		SQLiteDatabase getDB(Context context) {
			ensure();
			return SQLiteManager.getDB(context);
		}
		
		@SuppressWarnings("unused")
		public boolean isColumnExist(SQLiteDatabase db, String tableName,
				String columnName) {
			Cursor cursor = db.query(tableName, null, null, null, null, null,
					null);
			try {
				// Queries every row with no projection only to read the column names from the
				// cursor.
				if (cursor.getColumnIndex(columnName) != -1) {
					return true;
				}
				return false;
			} finally {
				cursor.close();
			}
		}

		private void ensure() {
			if (!mClients.contains(this)) {
				throw new RuntimeException("client not registed");
			}
		}
	}
}
