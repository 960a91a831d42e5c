/*
 * Wraps one SQLite table of notes behind a small set of calls. open() builds the helper and
 * obtains the writable database, which every insert, update, delete and query method then uses
 * through the shared database field, so open() must come before any of them. close() releases the
 * database through the helper. The nested helper creates the table the first time the database
 * file is opened at version 1.
 */
package com.fennonex.voicetotextnoteslong;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The note store: one SQLite table whose category column holds a note's title and whose
 * description column holds its body.
 */
public class TodoDbAdapter {
	private static final String DATABASE_NAME = "applicationdata";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "todo";
	/**
	 * Every query projects these four columns; callers look each one up by name with
	 * getColumnIndex rather than relying on its position.
	 */
	private static final String[] COLUMNS = { "_id", "category", "summary", "description" };

	private final Context context;
	private DatabaseHelper dbHelper;
	/**
	 * Null until open() runs; each data method dereferences it directly.
	 */
	private SQLiteDatabase database;

	public TodoDbAdapter(Context context) {
		this.context = context;
	}

	public TodoDbAdapter open() {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing goes through the helper, which owns the database object kept in the database
		// field.
		dbHelper.close();
	}

	public long createTodo(String category, String summary, String description) {
		// Yields the new _id, or -1 when the insert fails, for example when any argument is null,
		// since all three text columns are declared not null.
		return database.insert(DATABASE_TABLE, null, createContentValues(category, summary, description));
	}

	public boolean updateTodo(long rowId, String category, String summary, String description) {
		// True only when at least one row matched the id, so an id with no row returns false
		// instead of throwing.
		return database.update(DATABASE_TABLE, createContentValues(category, summary, description),
				"_id = ?", new String[] { String.valueOf(rowId) }) > 0;
	}

	public boolean deleteTodo(long rowId) {
		return database.delete(DATABASE_TABLE, "_id = ?", new String[] { String.valueOf(rowId) }) > 0;
	}

	public Cursor fetchAllTodos() {
		// No selection and no order clause: every row, in the table's own order; the caller must
		// close the cursor.
		return database.query(DATABASE_TABLE, COLUMNS, null, null, null, null, null);
	}

	public Cursor fetchTodoByID(long rowId) {
		return database.query(DATABASE_TABLE, COLUMNS, "_id = ?", new String[] { String.valueOf(rowId) }, null, null, null);
	}

	public Cursor fetchTodoByCategory(String category) {
		// Exact match on the category column, which holds the title, bound as an argument rather
		// than spliced into the SQL.
		return database.query(DATABASE_TABLE, COLUMNS, "category = ?", new String[] { category }, null, null, null);
	}

	private ContentValues createContentValues(String category, String summary, String description) {
		ContentValues values = new ContentValues();
		values.put("category", category);
		values.put("summary", summary);
		values.put("description", description);
		return values;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The autoincrement _id is what createTodo returns and what the update, delete and
			// fetch-by-id calls match on.
			db.execSQL("create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ "category text not null, summary text not null, description text not null);");
		}

		// Version 1 is the only schema so far: there is nothing to upgrade from.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
