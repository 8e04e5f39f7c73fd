/*
 * Stores listings as their JSON under a list name in one SQLite table keyed by list and id, so a
 * listing can sit in several lists but only once in each. All three static operations get their
 * database through getDatabase, which keeps one helper for the application context, and they
 * report results as the int codes below.
 */
package com.zalrera.yp.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrera.yp.model.BusinessListing;

import utilities.log.Dlog;

/**
 * Saved listings by list ("history", "favorite"), in SQLite.
 */
public class ListingsStorage extends SQLiteOpenHelper {

	/**
	 * Result codes returned by the static methods; callers compare against them, so the values
	 * must stay distinct.
	 */
	public static final int SAVED = 1;
	public static final int SAVE_FAILED = 2;
	public static final int REMOVED = 3;
	public static final int REMOVE_FAILED = 4;
	public static final int NOT_SAVED = 5;

	private static final String TABLE = "listings";

	private static ListingsStorage sInstance;
	private final Context mCtx;

	private ListingsStorage(Context ctx) {
		super(ctx, "listings.db", null, 1);
		mCtx = ctx;
	}

	/**
	 * Rebuilds the helper when the application context differs from the one it holds, closing the
	 * old one first, and returns a writable database even for reads.
	 */
	private static synchronized SQLiteDatabase getDatabase(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (sInstance == null || sInstance.mCtx != app) {
			if (sInstance != null) {
				sInstance.close();
			}
			sInstance = new ListingsStorage(app);
		}
		return sInstance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (list TEXT NOT NULL, id TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (list, id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * SAVED, or SAVE_FAILED.
	 */
	public static int saveBusinessListing(Context ctx, BusinessListing listing, String list) {
		try {
			ContentValues values = new ContentValues();
			values.put("list", list);
			values.put("id", listing.getId());
			values.put("json", listing.getJson());
			SQLiteDatabase db = getDatabase(ctx);
			// Replacing on conflict turns a second save of the same listing into the same list
			// into an update of its JSON; insert returns -1 only on failure.
			return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1 ? SAVE_FAILED : SAVED;
		} catch (Exception e) {
			Dlog.d("ListingsStorage", "save failed: " + e);
			return SAVE_FAILED;
		}
	}

	/**
	 * SAVED when the listing is in the list, else NOT_SAVED.
	 */
	public static int checkSavedBusiness(Context ctx, BusinessListing listing, String list) {
		SQLiteDatabase db = getDatabase(ctx);
		// Counts rows matching both keys; the primary key allows at most one, so the count is 0 or
		// 1.
		long count = DatabaseUtils.queryNumEntries(db, TABLE, "list = ? AND id = ?", new String[] { list, listing.getId() });
		return count > 0 ? SAVED : NOT_SAVED;
	}

	/**
	 * REMOVED, or REMOVE_FAILED when the listing was not in the list.
	 */
	public static int removeBusinessListing(Context ctx, BusinessListing listing, String list) {
		SQLiteDatabase db = getDatabase(ctx);
		return db.delete(TABLE, "list = ? AND id = ?", new String[] { list, listing.getId() }) > 0 ? REMOVED : REMOVE_FAILED;
	}
}
