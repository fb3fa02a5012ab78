/*
 * Content provider that takes the first path segment of a URI as one of four fixed SQLite table
 * names and forwards query, insert, update and delete to that table through DbHelper. Every write
 * calls notifyChange on the URI it was given. Each query cursor registers for that same URI, so
 * open cursors learn of writes made through the same URI. The helper is created in onCreate, and
 * each call opens the database on demand.
 */
package com.zalteza.android.base.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/表名
 * 表：phonecallhistory（通话记录）、more_menu（更多菜单）、rechargemenu（充值菜单）、notice（推送消息）
 */
public class CustomProvider extends ContentProvider {

	public static final String AUTHORITY = "com.zalteza.android.provider.customprovider.pp4shengqiandianhua";

	/**
	 * onCreate runs every statement in this array. A new table needs both its statement here and
	 * its name in TABLE_NAMES; without the name, tableOf rejects its URIs and onUpgrade will not
	 * drop it.
	 */
	private static final String[] TABLES = {
			"CREATE TABLE phonecallhistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, calltimestamp INTEGER,"
					+ " callname TEXT, callnumber TEXT, calltimelength TEXT, calltype TEXT, calllocal TEXT,"
					+ " directCall INTEGER)",
			"CREATE TABLE more_menu (_id INTEGER PRIMARY KEY, title TEXT, tips TEXT, url TEXT,"
					+ " icon_path TEXT, icon_url TEXT, start_time INTEGER, end_time INTEGER)",
			"CREATE TABLE rechargemenu (_id INTEGER PRIMARY KEY AUTOINCREMENT, money TEXT, showtext TEXT,"
					+ " highlight TEXT)",
			"CREATE TABLE notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, display_type TEXT,"
					+ " title TEXT, content TEXT, button_text TEXT, redirect_type TEXT, redirect_target TEXT,"
					+ " expire_time TEXT, show_time TEXT, limit_showed_times TEXT, status TEXT)" };

	private static final String[] TABLE_NAMES = { "phonecallhistory", "more_menu", "rechargemenu", "notice" };

	private DbHelper dbHelper;

	static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			// Database version 1: raising this number makes Android call onUpgrade, which discards
			// all stored rows.
			super(context, "pp4shengqiandianhua.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : TABLES) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every known table is dropped and then recreated, so any version change loses all
			// call history, menus and notices.
			for (String table : TABLE_NAMES) {
				db.execSQL("DROP TABLE IF EXISTS " + table);
			}
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DbHelper(getContext());
		return true;
	}

	// 取得URI对应的表名，未知的表抛出异常
	private static String tableOf(Uri uri) {
		// Only the first segment counts. For example, a URI ending in /notice/5 resolves to notice
		// and the 5 is not used as a filter. An empty path yields "", which matches no name and so
		// throws.
		String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		for (String name : TABLE_NAMES) {
			if (name.equals(table)) {
				return name;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = dbHelper.getReadableDatabase().query(tableOf(uri),
				projection, selection, selectionArgs, null, null, sortOrder);
		// Without this, the notifyChange calls in insert, delete and update would not reach
		// cursors returned here.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(tableOf(uri), null, values);
		// Observers are notified even when the insert failed and returned -1.
		getContext().getContentResolver().notifyChange(uri, null);
		// SQLiteDatabase.insert returns -1 on failure, which becomes null. On success the row id
		// is appended, for example id 7 on .../notice gives .../notice/7.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Every table is reported as a directory type, even for a URI with an id segment. For
		// example, the notice table gives vnd.android.cursor.dir/vnd. followed by AUTHORITY and
		// ".notice".
		return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + tableOf(uri);
	}
}
