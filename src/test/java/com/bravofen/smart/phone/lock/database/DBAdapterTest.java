/*
 * Robolectric tests of DBAdapter's settings row in prefs.db: opening a database left by an older
 * install, reusing an adapter after close, and reading int columns with no value. setVersion
 * writes the database file directly before an adapter opens it, so the adapter finds an install of
 * that version.
 */
package com.bravofen.smart.phone.lock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings row that the app reads and writes: upgrades from older installs, an adapter
 * used again after close, and int columns that were never set.
 */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Version 4 gets the older table with three settings columns and one row. Any other version
	 * only changes the stored version number of the file already there.
	 */
	private void setVersion(int version) {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("prefs.db"), null);
		if (version == 4) {
			old.execSQL("create table smartphonelock (_id integer primary key autoincrement, default_key text,"
					+ "smartStatus text, widgetId integer)");
			// Only default_key and smartStatus are set, so this row's widgetId is null.
			old.execSQL("insert into smartphonelock (default_key, smartStatus) values ('1234', 'date')");
		}
		old.setVersion(version);
		old.close();
	}

	@Test
	public void anInstallUpgradedFromVersion4StoresTheLaterSettingsAndKeepsItsOwn() {
		setVersion(4);
		DBAdapter db = new DBAdapter(app);
		assertEquals("1234", db.get("default_key", ""));
		// These keys have no column in the version 4 table, so storing and reading them shows the
		// upgrade added them.
		db.put("swipe_screen", true);
		db.put("dontshowagain", "true");
		assertTrue(db.get("swipe_screen", false));
		assertEquals("true", db.get("dontshowagain", ""));
		db.close();

		// a version 5 install that onCreate made already has these columns
		setVersion(5);
		// The same file keeps its row, so reopening it as version 5 must neither fail nor lose
		// data.
		db = new DBAdapter(app);
		assertTrue(db.get("swipe_screen", false));
		assertEquals("1234", db.get("default_key", ""));
	}

	@Test
	public void anAdapterUsedAgainAfterCloseStillStoresAndReads() {
		DBAdapter db = new DBAdapter(app);
		db.put("default_key", "1234");
		db.close();
		// Storing after close is expected to reopen the database rather than fail.
		db.put("default_key", "4321");
		assertEquals("4321", db.get("default_key", ""));
	}

	@Test
	public void anIntColumnThatWasNeverSetGivesTheCallersDefault() {
		DBAdapter db = new DBAdapter(app);
		// A row is written first, so the read finds a row whose widgetId is null rather than an
		// empty table.
		db.put("default_key", "1234");
		assertEquals(7, db.get("widgetId", 7));
		db.put("widgetId", 0);
		// An explicit 0 must come back as 0, not as the default.
		assertEquals(0, db.get("widgetId", 7));
	}
}
