/*
 * Keeps one process-wide SQLite database behind a lazily created singleton that forwards every
 * insert, update, delete, raw statement and query to an inner SQLiteOpenHelper subclass. On first
 * use the constructor opens the database named in TableConfig and runs each statement of
 * TableConfig.TableSqlList. Writes share one write lock and queries the matching read lock.
 * Failures are caught and turned into false, -1 or null instead of being thrown.
 */
package com.syvotix.cfph.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DBHelper {
	private static SQLite sqlite;
	private static DBHelper instance;
	private String TAG = "DBHelper";

	private DBHelper(Context cxt) {
		if (null == sqlite) {
			sqlite = new SQLite(cxt, TableConfig.DATABASE_NAME,
					TableConfig.DATABASE_VERSION);
			// The table statements go through SQLite.execSQL, which takes the write lock and opens
			// the writable database. IsCreated stops them from running again while the process
			// lives. They use CREATE TABLE IF NOT EXISTS, so running them again on a later launch
			// leaves existing tables alone.
			if (TableConfig.IsCreated) {
				return;
			}
			for(String sql : TableConfig.TableSqlList){
				sqlite.execSQL(sql);
			}
			// 设置为只执行一次
			TableConfig.IsCreated = true;
		}
	}

	/**
	 * Creates the instance lazily, so the context passed on the first call is the one that opens
	 * the database and later contexts are ignored.
	 */
	public static DBHelper open(Context cxt) {
		if (instance == null) {
			instance = new DBHelper(cxt);
		}
		return instance;
	}

	public boolean insertB(String table, ContentValues values) {
		return sqlite.insert(table, values);
	}

	public long insertL(String table, ContentValues values) {
		return sqlite.insert(table, null, values);
	}

	public boolean update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return sqlite.update(table, values, whereClause, whereArgs);
	}

	public boolean delete(String table, String whereClause, String[] whereArgs) {
		return sqlite.delete(table, whereClause, whereArgs);
	}

	public boolean execSQL(String sql) {
		return sqlite.execSQL(sql);
	}

	public Cursor query(String sql) {
		return sqlite.query(sql);
	}

	public Cursor query(String sql, String[] selecttionArgs) {
		return sqlite.query(sql, selecttionArgs);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		return sqlite.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	/**
	 * Both locks come from one ReentrantReadWriteLock, so a write excludes other writes and every
	 * reader, while queries can overlap.
	 */
	private class SQLite extends SQLiteOpenHelper {
		private final Lock wlock;
		private final Lock rLock;

		public SQLite(Context context, String name, int version) {
			super(context, name, null, version);

			final ReadWriteLock rwl = new ReentrantReadWriteLock();
			rLock = rwl.readLock();
			wlock = rwl.writeLock();
		}

		/**
		 * Left empty because tables come from the DBHelper constructor, so raising
		 * DATABASE_VERSION runs no migration here.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Returns -1 both when SQLite reports a failed insert and when an exception is caught and
		 * logged. DBHelper.insertL always passes a null nullColumnHack.
		 */
		public long insert(String table, String nullColumnHack,
				ContentValues values) {
			wlock.lock();
			try {
				return getWritableDatabase().insert(table, nullColumnHack,
						values);
			} catch (Exception e) {
				Log.e(TAG, "insert Exception info: " + e.toString());
			} finally {
				wlock.unlock();
			}
			return -1;
		}

		/**
		 * Returns false when the insert fails (the row id is -1).
		 */
		public boolean insert(String table, ContentValues values) {
			return insert(table, null, values) != -1;
		}

		/**
		 * Returns true whenever no exception is thrown, even if whereClause matched no row,
		 * because the affected-row count is discarded.
		 */
		public boolean update(String table, ContentValues values,
				String whereClause, String[] whereArgs) {
			wlock.lock();
			try {
				getWritableDatabase().update(table, values, whereClause,
						whereArgs);
			} catch (Exception e) {
				Log.e(TAG, "update Exception info: " + e.toString());
				return false;
			} finally {
				wlock.unlock();
			}
			return true;
		}

		public boolean delete(String table, String whereClause,
				String[] whereArgs) {
			wlock.lock();
			try {
				getWritableDatabase().delete(table, whereClause, whereArgs);
			} catch (Exception e) {
				Log.e(TAG, "delete Exception info: " + e.toString());
				return false;
			} finally {
				wlock.unlock();
			}
			return true;
		}

		public boolean execSQL(String sql) {
			wlock.lock();
			try {
				getWritableDatabase().execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				wlock.unlock();
			}
			return true;
		}

		public Cursor query(String sql) {
			return query(sql, null);
		}

		/**
		 * The read lock covers only creating the cursor, so the caller reads rows outside the lock
		 * and must close the cursor. Returns null if rawQuery throws.
		 */
		public Cursor query(String sql, String[] selecttionArgs) {
			rLock.lock();
			try {
				return getWritableDatabase().rawQuery(sql, selecttionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				rLock.unlock();
			}
			return null;
		}

		public Cursor query(String table, String[] columns, String selection,
				String[] selectionArgs, String groupBy, String having,
				String orderBy) {
			rLock.lock();
			try {
				return getWritableDatabase().query(table, columns, selection,
						selectionArgs, groupBy, having, orderBy);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				rLock.unlock();
			}
			return null;
		}
	}
}
