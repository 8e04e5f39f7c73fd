/*
 * Keeps one location as Gson JSON in a single-row SQLite table, so getCurrentLocation returns
 * whatever the last addCurrentLocation wrote. Callers share one helper per application context
 * through getInstance, which opens a new helper when that context changes.
 */
package com.zalrera.yp.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrera.yp.utils.UserLocation;
import com.google.gson.Gson;

/**
 * The current location, kept in SQLite so that a restarted app has it back.
 */
public class CurrentLocationDB extends SQLiteOpenHelper {

	private static final String TABLE = "current_location";

	private static CurrentLocationDB sInstance;
	private final Context mCtx;

	private CurrentLocationDB(Context ctx) {
		super(ctx, "location.db", null, 1);
		mCtx = ctx;
	}

	public static synchronized CurrentLocationDB getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		// The check is against the application context, so calls from different activities share
		// one helper; a different context closes the old helper before replacing it.
		if (sInstance == null || sInstance.mCtx != app) {
			if (sInstance != null) {
				sInstance.close();
			}
			sInstance = new CurrentLocationDB(app);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addCurrentLocation(UserLocation ul) {
		ContentValues values = new ContentValues();
		// The fixed id 1 with CONFLICT_REPLACE overwrites the one row instead of adding rows, so
		// the table never holds more than one location.
		values.put("id", 1);
		values.put("json", new Gson().toJson(ul));
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The stored location, or null when none.
	 */
	public UserLocation getCurrentLocation() {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "json" }, null, null, null, null, null);
		try {
			return c.moveToFirst() ? new Gson().fromJson(c.getString(0), UserLocation.class) : null;
		} finally {
			c.close();
		}
	}
}
