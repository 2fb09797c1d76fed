/*
 * Stores one row per home-screen widget, linking a widget id to a target package name, activity
 * class name and transparency value, in a single SQLite table managed through SQLiteOpenHelper.
 * Every access method follows the same pattern: get the database, begin a transaction, run one
 * statement, mark it successful, end it and close the database, so no connection stays open
 * between calls. Reads come back as LauncherInfo objects built from the stored columns, and insert
 * and update bind the fields of a LauncherInfo they are given. ConfigurationActivity calls
 * contains first to choose between insert and update.
 */
package com.selvolix.transparentlauncher.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selvolix.transparentlauncher.util.LauncherInfo;

import java.util.LinkedList;
import java.util.List;

public class WidgetDb extends SQLiteOpenHelper {

	private static final String TABLE_NAME = "widget_table";
	
	private static final String DB_KEY_ID ="id"; // Primary Key. Auto Increment
	private static final String DB_KEY_WIDGET_ID = "widget_id"; // Widget ID
	private static final String DB_KEY_PACKAGE_NAME = "package_name"; // Package Name
	private static final String DB_KEY_CLASS_NAME = "class_name"; // Full Class Name
	private static final String DB_KEY_TRANSPARENCY_VALUE = "transparency"; // Transparency value
	/**
	 * widget_id carries no UNIQUE constraint, so the table itself does not stop two rows from
	 * sharing one widget id; the only column rules enforced are the NOT NULL ones.
	 */
	private static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + " ("
				+ DB_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DB_KEY_WIDGET_ID + " INTEGER NOT NULL, "
				+ DB_KEY_PACKAGE_NAME + " TEXT NOT NULL, "
				+ DB_KEY_CLASS_NAME + " TEXT NOT NULL, "
				+ DB_KEY_TRANSPARENCY_VALUE + " INTEGER NOT NULL"
			+ ");"; // The SQL for creating database.
	private static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME + ";"; // The SQL for removing database table.
	/**
	 * Raising this number makes the helper call onUpgrade on an existing database file, and that
	 * discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * The name is the database file name; ConfigurationActivity passes PreferenceManager.DB_NAME.
	 * The helper opens or creates the file on the first getReadableDatabase or getWritableDatabase
	 * call and runs onCreate when the file is new.
	 */
	public WidgetDb(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, so an existing file keeps its rows.
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * No data is migrated: every stored widget row is deleted before the empty table is created
	 * again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Remove existing table, and recreate table.
		db.execSQL(DROP_TABLE);
		onCreate(db);
	}
	
	/**
	 * Returns the first row found for widgetId as a LauncherInfo, or null when no row matches. The
	 * widget id in the result is the argument itself and is not read back from the row. For
	 * widgetId 7, whereArgs is {"7"} and the query asks for at most one row.
	 */
	public LauncherInfo select(int widgetId) {
		// SELECT package_name, class_name, transparency FROM widget_table WHERE widget_id = [widget_id] LIMIT 1

		LauncherInfo launcherInfo = null;

		// Get readable database, and begin transaction.
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String where = DB_KEY_WIDGET_ID + " = ?";
		String[] whereArgs = {"" + widgetId};
		String limit = "1";
		// Execute query.
		Cursor cursor = db.query(TABLE_NAME, new String[]{DB_KEY_PACKAGE_NAME, DB_KEY_CLASS_NAME, DB_KEY_TRANSPARENCY_VALUE}, where, whereArgs, null, null, null, limit);
		// A fresh cursor sits before the first row, so moveToFirst is needed before any column can
		// be read.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String packageName = cursor.getString(cursor.getColumnIndex(DB_KEY_PACKAGE_NAME));
			String className =  cursor.getString(cursor.getColumnIndex(DB_KEY_CLASS_NAME));
			int transparency = cursor.getInt(cursor.getColumnIndex(DB_KEY_TRANSPARENCY_VALUE));
			launcherInfo = new LauncherInfo(widgetId, packageName, className, transparency);
		}
		// Close cursor, transaction and database.
		cursor.close();
		// The read-only transaction is still marked successful so that endTransaction commits. The
		// cursor is closed before the database it came from.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return launcherInfo;
	}
	
	/**
	 * Adds a new row from all four LauncherInfo fields through a compiled statement with bound
	 * parameters. SQLite assigns the auto-increment id, and this method does not return it.
	 */
	public void insert(LauncherInfo launcherInfo) {
		// INSERT INTO widget_table(widget_id, package_name, class_name, transparency) VALUES (?, ?, ?, ?)
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		
		String sql =
				"INSERT INTO " + TABLE_NAME + "("
					+ DB_KEY_WIDGET_ID + ", " 
					+ DB_KEY_PACKAGE_NAME + ", " 
					+ DB_KEY_CLASS_NAME + ", " 
					+ DB_KEY_TRANSPARENCY_VALUE
				+ ") VALUES (?, ?, ?, ?);";
		SQLiteStatement statement = db.compileStatement(sql);
		statement.bindLong(1, launcherInfo.getWidgetId());
		statement.bindString(2, launcherInfo.getPackageName());
		statement.bindString(3, launcherInfo.getClassName());
		statement.bindLong(4, launcherInfo.getTransparency());
		// A constraint failure leaves the table unchanged, and the method still commits the
		// transaction and closes the database as usual.
		try {
			statement.executeInsert();
		} catch (SQLiteConstraintException e) {
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * Changes only the transparency, in every row whose widget_id matches. Package and class name
	 * keep the values they were inserted with. When no row matches, nothing changes and no error
	 * is raised.
	 */
	public void update(LauncherInfo launcherInfo) {
		// UPDATE widget_table SET transparency = ? WHERE widget_id = ?;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		
		String sql =
				"UPDATE " + TABLE_NAME + " SET "
					+ DB_KEY_TRANSPARENCY_VALUE + " = ? "
				+ "WHERE " + DB_KEY_WIDGET_ID + " = ?;";
		SQLiteStatement statement = db.compileStatement(sql);
		statement.bindLong(1, launcherInfo.getTransparency());
		statement.bindLong(2, launcherInfo.getWidgetId());
		try {
			statement.execute();
		} catch (SQLiteConstraintException e) {
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		
		return;
	}
	
	/**
	 * Returns true when at least one row was deleted.
	 */
	public boolean delete(int widgetId) {
		// DELETE FROM widget_table WHERE widget_id = ?;
		
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		
		String sql =
				"DELETE FROM " + TABLE_NAME
				+ " WHERE " + DB_KEY_WIDGET_ID + " = ?;";
		SQLiteStatement statement = db.compileStatement(sql);
		statement.bindLong(1, widgetId);
		
		// result stays 0 when the statement throws a constraint exception, and the method then
		// reports false. The statement deletes every matching row, not just one.
		long result = 0;
		try {
			result = statement.executeUpdateDelete();
		} catch(SQLiteConstraintException e) {
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		
		return (result > 0) ? true : false;
	}
	
	/**
	 * Reports whether any row has this widget id by counting all matching rows. The id is written
	 * into the where clause directly; because it is an int, that text holds only digits and an
	 * optional minus sign.
	 */
	public boolean contains(int widgetId) {
		// SELECT * FROM widget_table WHERE widget_id = [widget_id];

		boolean result = false;

		// Get readable database, and begin transaction.
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String where = DB_KEY_WIDGET_ID + " = " + widgetId;
		// Execute query.
		Cursor cursor = db.query(TABLE_NAME, null, where, null, null, null, null, "");
		int count = cursor.getCount();
		if (count > 0) {
			result = true;
		}
		// Close cursor, transaction and database.
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
 		return result;
	}
	
	/**
	 * Reads every row into a LinkedList in cursor order. It returns null rather than an empty list
	 * when the table has no rows, so callers must check for null, as disp does.
	 */
	public List<LauncherInfo> list() {
		// SELECT * FROM widget_table;

		List<LauncherInfo> launcherInfoList = null;

		// Get readable database, and begin transaction.
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		// Execute query.
		Cursor cursor = db.query(TABLE_NAME, new String[]{DB_KEY_WIDGET_ID, DB_KEY_PACKAGE_NAME, DB_KEY_CLASS_NAME, DB_KEY_TRANSPARENCY_VALUE}, null, null, null, null, null, null);
		int count = cursor.getCount();
		if (cursor.getCount() > 0) {
			launcherInfoList = new LinkedList<LauncherInfo>();
			cursor.moveToFirst();
			// The loop runs exactly getCount times and moves the cursor once per row after reading
			// it. For 3 rows it reads positions 0, 1 and 2 and stops after the last row.
			for (int curCount = 0; curCount < count; curCount++) {
				int widgetId = cursor.getInt(cursor.getColumnIndex(DB_KEY_WIDGET_ID));
				String packageName = cursor.getString(cursor.getColumnIndex(DB_KEY_PACKAGE_NAME));
				String className =  cursor.getString(cursor.getColumnIndex(DB_KEY_CLASS_NAME));
				int transparency = cursor.getInt(cursor.getColumnIndex(DB_KEY_TRANSPARENCY_VALUE));
				LauncherInfo launcherInfo = new LauncherInfo(widgetId, packageName, className, transparency);
				launcherInfoList.add(launcherInfo);
				cursor.moveToNext();
			}
		}
		// Close cursor, transaction and database.
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
 		return launcherInfoList;
	}
	
	/**
	 * Writes the table to the Android log twice, first through list() and then through its own
	 * query. Each log line is tagged "disp " plus the row index.
	 */
	public void disp() {
		// SELECT * FROM widget_table;
		
		List<LauncherInfo> launcherInfoList = list();
		if (launcherInfoList != null) {
			for (int i = 0; i < launcherInfoList.size(); i++) {
				LauncherInfo launcherInfo = launcherInfoList.get(i);
				Log.i("disp " + i, launcherInfo.getWidgetId() + ", " + launcherInfo.getPackageName() + ", " + launcherInfo.getClassName() + ", " + launcherInfo.getTransparency() + ", ");
			}
		}

		// Get readable database, and begin transaction.
		SQLiteDatabase db = getReadableDatabase();
		// list() closed the database, so it is reopened here before the second pass.
		db.beginTransaction();
		// Execute query.
		Cursor cursor = db.query(TABLE_NAME, new String[]{DB_KEY_WIDGET_ID, DB_KEY_PACKAGE_NAME, DB_KEY_CLASS_NAME, DB_KEY_TRANSPARENCY_VALUE}, null, null, null, null, null, null);
		int count = cursor.getCount();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int curCount = 0; curCount < count; curCount++) {
				int widgetId = cursor.getInt(cursor.getColumnIndex(DB_KEY_WIDGET_ID));
				String packageName = cursor.getString(cursor.getColumnIndex(DB_KEY_PACKAGE_NAME));
				String className =  cursor.getString(cursor.getColumnIndex(DB_KEY_CLASS_NAME));
				int transparency = cursor.getInt(cursor.getColumnIndex(DB_KEY_TRANSPARENCY_VALUE));
				Log.i("disp " + curCount, widgetId + ", " + packageName + ", " + className + ", " + transparency + ", ");
				cursor.moveToNext();
			}
		}
		// Close cursor, transaction and database.
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
}
