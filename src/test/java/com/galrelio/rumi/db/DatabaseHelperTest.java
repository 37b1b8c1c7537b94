/*
 * Runs DatabaseHelper's whole API in one test under Robolectric. It adds, reads by category,
 * moves, deletes and bulk-updates quotes, then reopens the database to check what persisted.
 * Finally it clears the table and runs an upgrade.
 */
package com.galrelio.rumi.db;

import static org.junit.Assert.assertEquals;

import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void storesReadsUpdatesAndDeletesQuotesInFactsDb() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.addData(new TableDb("Mon", "one", "Rumi Quotes"));
		db.addData(new TableDb("Tue", "two", "Rumi Quotes"));
		db.addData(new TableDb("Wed", "three", "Rumi and love"));
		assertEquals(3, db.GetData().size());
		// GetDataCat keeps only the given category, in insertion order.
		List<TableDb> quotes = db.GetDataCat("Rumi Quotes");
		assertEquals(2, quotes.size());
		assertEquals("Mon", quotes.get(0).getdatetime());
		assertEquals("one", quotes.get(0).getfacts());

		// UpdateDataF reports one changed row and moves that quote under category "D".
		assertEquals(1, db.UpdateDataF(quotes.get(0).getId()));
		assertEquals("one", db.GetDataCat("D").get(0).getfacts());
		db.delete(quotes.get(1).getId());
		// Deleting the other quote leaves Rumi Quotes empty.
		assertEquals(0, db.GetDataCat("Rumi Quotes").size());

		// updateData returns an ORMLite UpdateBuilder, and update() returns the number of rows
		// changed.
		UpdateBuilder<TableDb, String> update = db.updateData();
		update.updateColumnValue("facts", "changed");
		update.where().eq("cat", "Rumi and love");
		assertEquals(1, update.update());

		// Reopening the helper shows that the bulk update was written to the database.
		db.close();
		db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		assertEquals("changed", db.GetDataCat("Rumi and love").get(0).getfacts());
		db.deleteAll();
		assertEquals(0, db.GetData().size());

		db.addData(new TableDb("Thu", "four", "Rumi Quotes"));
		// The upgrade from version 1 to 2 empties the table but leaves it usable for new rows.
		db.onUpgrade(db.getWritableDatabase(), db.getConnectionSource(), 1, 2);
		assertEquals(0, db.GetData().size());
		db.addData(new TableDb("Fri", "five", "Rumi Quotes"));
		assertEquals(1, db.GetData().size());
	}
}
