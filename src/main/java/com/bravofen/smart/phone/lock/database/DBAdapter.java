/*
 * Keeps the app's settings as columns of a single row in one SQLite table, behind a typed
 * key/value interface. Every get and put first calls init, which lazily opens a writable database
 * and keeps it in the db field until close clears it. A put inserts the row when getCount finds
 * the table empty, and otherwise updates the row whose _id is 1. A get reads the named column from
 * the first row and falls back to the caller's default. SQLiteOpenHelper uses DATABASE_VERSION to
 * decide whether to create the schema or run the staged column additions in onUpgrade.
 */
package com.bravofen.smart.phone.lock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opening the database runs onCreate on a fresh install, and runs onUpgrade when the stored
 * version is below DATABASE_VERSION.
 */
public class DBAdapter extends SQLiteOpenHelper {
	private static final String TAG = "DBAdapter";
	// database file name
	private static final String DATABASE_NAME = "prefs.db";
	private static final String DATABASE_TABLE = "smartphonelock";
	/**
	 * Raising this number is what makes onUpgrade run; each new value needs a matching oldVersion
	 * branch there and the same columns in DATABASE_CREATE.
	 */
	private static final int DATABASE_VERSION = 6;
	public static final String KEY_ROWID = "_id";
	// db create sql string
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " ("
			+ KEY_ROWID + " integer primary key autoincrement, wp_app_lock_password_key text,"
			+ "isForgot text,default_key text,phone_number text,isHide text,isReverse text,"
			+ "isOffset text,offset text,smartStatus text,time24 text,time12 text,date text,disableLock text,"
			+ "counterA integer,counterB integer,bgImage text,inapp_purchase text,widgetId integer,widget_name text,"
			+ "battery_saving_mode text,delay_lock text,Can_Lock_Now text,uninstall_protection text,Unlock_protection text"
			+ ",easy_login text,Persistent_notification_status text,In_app_promotion_active_status text,"
			+"hide_clock text,"
			+ "swipe_screen text,"
			+ "t text, tr text, tf text, trf text, d text, dr text, df text, drf text, dontshowagain text);";

	/**
	 * Each ALTER TABLE below adds a column that DATABASE_CREATE already holds, so upgraded and
	 * freshly created tables end up with the same schema; the DBV suffix is the version whose
	 * branch runs it.
	 */
	private static final String UPDATE_TABLE_STRING_FOR_WIDGET_NAME_DBV2 = "ALTER TABLE "
			+ DATABASE_TABLE + " ADD COLUMN widget_name TEXT";
	private static final String UPDATE_TABLE_STRING_FOR_BATTERY_SAVING_OPTION_DBV2 = "ALTER TABLE "
			+ DATABASE_TABLE + " ADD COLUMN battery_saving_mode TEXT";
	private static final String UPDATE_TABLE_STRING_FOR_UNINSTALL_PROTECTION_DBV2 = "ALTER TABLE "
			+ DATABASE_TABLE + " ADD COLUMN uninstall_protection TEXT";
	private static final String UPDATE_TABLE_STRING_FOR_DELAY_LOCK_DBV3 = "ALTER TABLE "
			+ DATABASE_TABLE + " ADD COLUMN delay_lock TEXT";
	private static final String UPDATE_TABLE_STRING_FOR_CAN_LOCK_NOW_DBV3 = "ALTER TABLE "
			+ DATABASE_TABLE + " ADD COLUMN Can_Lock_Now TEXT";
	private static final String UPDATE_TABLE_STRING_FOR_EASY_LOGIN_DBV3 = "ALTER TABLE "
			+ DATABASE_TABLE + " ADD COLUMN easy_login TEXT";
	private static final String UPDATE_TABLE_STRING_FOR_UNLOCK_PROTECTION_DBV3 = "ALTER TABLE "
			+ DATABASE_TABLE + " ADD COLUMN Unlock_protection TEXT";
	private static final String UPDATE_TABLE_STRING_FOR_PERSISTENT_NOTIFICATION_STATUS_DBV4 = "ALTER TABLE "
			+ DATABASE_TABLE + " ADD COLUMN Persistent_notification_status TEXT";
	private static final String UPDATE_TABLE_STRING_FOR_IN_APP_PROMOTION_DBV4 = "ALTER TABLE "
			+ DATABASE_TABLE + " ADD COLUMN In_app_promotion_active_status TEXT";
	private static final String UPDATE_TABLE_STRING_FOR_HIDE_CLOCK_DBV5 = "ALTER TABLE "
			+ DATABASE_TABLE + " ADD COLUMN hide_clock TEXT";

	/**
	 * Handle shared by all reads and writes; null until init runs and again after close.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Only records the name and version; nothing is opened until init calls getWritableDatabase.
	 */
	public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.d(TAG, "onCreate()");
		// A fresh install gets the full version 6 schema here, so none of the onUpgrade steps run
		// for it.
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.d(TAG, "onUpgrade()");
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// The branches are separate ifs, not else-if, so they add up: a table at version 2 skips
		// this block but runs the blocks for 3, 4, 5 and 6 in order.
		if (oldVersion < 2) {
			db.execSQL(UPDATE_TABLE_STRING_FOR_WIDGET_NAME_DBV2);
			db.execSQL(UPDATE_TABLE_STRING_FOR_BATTERY_SAVING_OPTION_DBV2);
			db.execSQL(UPDATE_TABLE_STRING_FOR_UNINSTALL_PROTECTION_DBV2);
		}
		if (oldVersion < 3) {
			db.execSQL(UPDATE_TABLE_STRING_FOR_DELAY_LOCK_DBV3);
			db.execSQL(UPDATE_TABLE_STRING_FOR_CAN_LOCK_NOW_DBV3);
			db.execSQL(UPDATE_TABLE_STRING_FOR_EASY_LOGIN_DBV3);
			db.execSQL(UPDATE_TABLE_STRING_FOR_UNLOCK_PROTECTION_DBV3);
		}
		if (oldVersion < 4) {
			db.execSQL(UPDATE_TABLE_STRING_FOR_PERSISTENT_NOTIFICATION_STATUS_DBV4);
			db.execSQL(UPDATE_TABLE_STRING_FOR_IN_APP_PROMOTION_DBV4);
		}
		
		if (oldVersion < 5) {
			db.execSQL(UPDATE_TABLE_STRING_FOR_HIDE_CLOCK_DBV5);
		}

		// A version 5 table that onCreate made already holds these columns; one upgraded from an
		// older version does not.
		if (oldVersion < 6) {
			for (String column : new String[] { "swipe_screen", "t", "tr", "tf", "trf", "d", "dr", "df", "drf", "dontshowagain" }) {
				try {
					// Adding a column that already exists throws SQLException, and catching it per
					// column lets the remaining columns still be added.
					db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN " + column + " TEXT");
				} catch (SQLException e) {
					Log.d(TAG, "Column exists : " + column);
				}
			}
		}
	}

	// ---opens the database for operations---
	public DBAdapter init() throws SQLException {

		Log.d(TAG, "open()");
		// Opens only once, so repeated calls from every get and put reuse one handle;
		// getWritableDatabase is also where onCreate or onUpgrade run.
		if (db == null) {
			db = this.getWritableDatabase();
		}

		return this;
	}

	// ---closes the database---
	public void close() {
		Log.d(TAG, "close()");
		super.close();
		// init() opens the database again on the next get or put
		db = null;
	}

	

	/**
	 * Writes one column of the settings row. The first put on an empty table inserts a row holding
	 * only this column, and later puts change just this column of row 1, leaving the others as
	 * they are.
	 */
	public void put(String key_str, String value_str) {

		Log.d(TAG, "db: put() " + value_str);
		this.init();
		// ---insert a string into the database---
		ContentValues initialValues = new ContentValues();
		initialValues.put(key_str, value_str);

			// getCount returns 0 on any error as well as on an empty table, and either way an
			// insert is attempted.
			if (this.getCount() <= 0) {
				db.insert(DATABASE_TABLE, null, initialValues);
				Log.d(TAG, "db: inserted() " + value_str);
			} else {
				db.update(DATABASE_TABLE, initialValues, KEY_ROWID + "=1", null);
				Log.d(TAG, "db: updated() " + value_str);
			}
		

	}

	/**
	 * Same single-row insert-or-update as the String overload, storing an integer.
	 */
	public void put(String key_str, int value_int) {

		Log.d(TAG, "db: put() " + key_str);
		this.init();
		ContentValues initialValues = new ContentValues();
		initialValues.put(key_str, value_int);

			if (this.getCount() <= 0) {
				db.insert(DATABASE_TABLE, null, initialValues);
				Log.d(TAG, "db: inserted() " + value_int);
			} else {
				db.update(DATABASE_TABLE, initialValues, KEY_ROWID + "=1", null);
				Log.d(TAG, "db: updated() " + value_int);
			}
		

	}

	public void put(String key_str, long value_long) {

		Log.d(TAG, "db: put() " + value_long);
		this.init();

		ContentValues initialValues = new ContentValues();
		initialValues.put(key_str, value_long);

			if (this.getCount() <= 0) {
				db.insert(DATABASE_TABLE, null, initialValues);
				Log.d(TAG, "db: inserted() " + value_long);
			} else {
				db.update(DATABASE_TABLE, initialValues, KEY_ROWID + "=1", null);
				Log.d(TAG, "db: updated() " + value_long);
			}
		

	}

	public void put(String key_str, boolean value_bln) {

		Log.d(TAG, "db: put() " + key_str + " " + value_bln);
		this.init();
		// false is stored as 2, since 0 (unset) is read back as the default
		int value_int;
		if (value_bln) {
			value_int = 1;
		} else {
			value_int = 2;
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put(key_str, value_int);

			if (this.getCount() <= 0) {
				db.insert(DATABASE_TABLE, null, initialValues);
				Log.d(TAG, "db: inserted() " + value_bln);
			} else {
				db.update(DATABASE_TABLE, initialValues, KEY_ROWID + "=1", null);
				Log.d(TAG, "db: updated() " + value_bln);
			}
		

	}

	/**
	 * Counts the table's rows by querying the _id column. _id is the primary key, so the distinct
	 * flag cannot merge rows. Any exception, including one from opening the database, yields 0.
	 */
	public int getCount() {
		try {
			String key_str = KEY_ROWID;
			String[] projection = { key_str };

			Log.d(TAG, "db: get() " + key_str);
			this.init();
			Cursor mCursor = db.query(true, DATABASE_TABLE, projection, null,
					null, null, null, null, null);
			if (mCursor != null) {

				Log.d(TAG, "db: count() " + mCursor.getCount());
				int count = mCursor.getCount();
				mCursor.close();
				return count;
			}
		} catch (Exception ex) {

		}
		return 0;
	}

	/**
	 * Deletes every row whose column equals the argument and reports whether any row went; it uses
	 * db without calling init, so init or an earlier get or put must already have opened it.
	 */
	public boolean deletePackage(String columnName, String deletePkgName) {
		Log.d(TAG, "deletePackage()" + deletePkgName);
		return (db.delete(DATABASE_TABLE, columnName + "=?",
				new String[] { deletePkgName }) > 0);
	}

	/**
	 * Returns the column from the first row, or default_str when the table is empty, the column is
	 * null or the query throws, as it does for an unknown column name. Example: on an empty table,
	 * get("offset", "0") returns "0".
	 */
	public String get(String key_str, String default_str) {

		try {
			String retData = default_str;
			String[] projection = { KEY_ROWID, key_str };

			Log.d(TAG, "db: get() " + key_str);
			this.init();
			Cursor mCursor = db.query(true, DATABASE_TABLE, projection, null,
					null, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {

				mCursor.moveToFirst();
				retData = mCursor.getString(1);
				Log.d(TAG, "db: retData" + retData);
				if (retData == null) {
					retData = default_str;
				}

			} else {
				Log.d(TAG, "db: cursor null");
			}
			if (mCursor != null) mCursor.close();
			return retData;
		} catch (Exception ex) {

			ex.printStackTrace();
		}
		return default_str;
	}

	/**
	 * Reads an integer setting from the first row, with the same query and cursor steps as the
	 * String overload.
	 */
	public int get(String key_str, int default_int)

	{

		try {

		int retData = default_int;
		String[] projection = { KEY_ROWID, key_str };

		Log.d(TAG, "db: get() " + key_str);
		this.init();
		Cursor mCursor= db.query(true, DATABASE_TABLE,projection, null, null, null, null, null, null);

		if (mCursor != null &&  mCursor.getCount()>0) {
			mCursor.moveToFirst();
			// A stored value, including 0, is returned as is. default_int comes back when there is
			// no row, the column was never set, or the query throws.
			if (!mCursor.isNull(1)) retData = mCursor.getInt(1);
			Log.d(TAG, "db: retData" + retData);
			
		} else {
			Log.d(TAG, "db: cursor null");
		}
		if (mCursor != null) mCursor.close();
		return retData;
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return default_int;
	}

	/**
	 * Decodes the 1/2 encoding written by put(String, boolean): 1 gives true, any other positive
	 * value gives false, and 0 keeps default_bln. A never-set column is NULL, which getInt here
	 * reads as 0, so get(key, true) on an unset key returns true, while a stored 2 returns false.
	 */
	public boolean get(String key_str, boolean default_bln) {
		try {

		boolean retData = default_bln;
		String[] projection = { KEY_ROWID, key_str };

		Log.d(TAG, "db: get() " + key_str);
		this.init();
		Cursor mCursor =
				db.query(true, DATABASE_TABLE,projection, null, null, null, null, null, null);

		if (mCursor != null && mCursor.getCount()>0) {
		
			mCursor.moveToFirst();
			int value_int = mCursor.getInt(1);
			if (value_int > 0) {

				if (value_int == 1) {
					retData = true;
				} else {
					retData = false;
				}
			} else {
				// defaultbln as it is
			}
			
			Log.d(TAG, "db: retData" + mCursor.getInt(1) + " " + retData);
		} else {
			Log.d(TAG, "db: cursor null");
		}
		if (mCursor != null) mCursor.close();
		
		return retData;
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return default_bln;
	}

	/**
	 * Sets one column on the row with the given id and returns true when a row changed; like
	 * deletePackage, it relies on db already being open.
	 */
	public boolean updatePackage(long rowId, String columnName,
			String updatePkgName) {
		ContentValues args = new ContentValues();
		args.put(columnName, updatePkgName);
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Checks for a column by running a SELECT on it: returns true if the statement runs, and false
	 * on any exception, such as one for a missing column.
	 */
	private boolean isColumnExisting(String colName)
	{
		try
        {
           Log.d(TAG, "Select column is yet to be executed : "+colName);
           db.execSQL("SELECT "+colName+" from "+DATABASE_TABLE);
           Log.d(TAG, "Select column executed successfully : "+colName);
           return true;               
        }
        catch (Exception ex)
        {
           Log.d(TAG, "Exception Executed for "+colName);
           return false;
             
        }
	}
 
}
