package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the device's media store (stubs/), which Robolectric lacks: the images table in an
 * in-memory SQLite database. A test or run registers it for the authority "media"; the app's
 * manifest never does.
 */
public class MediaProvider extends ContentProvider {
	private static final String TABLE = "images";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.Images.ImageColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + MediaStore.Images.ImageColumns.DATA + " TEXT, "
				+ MediaStore.Images.ImageColumns.DATE_TAKEN + " INTEGER, "
				+ MediaStore.Images.ImageColumns.MIME_TYPE + " TEXT, "
				+ MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " TEXT)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
