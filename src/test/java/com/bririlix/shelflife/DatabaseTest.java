/*
 * Checks the database layer through the app. A database built by hand in the version-one layout is
 * opened by the app and must come up at version five with its records readable. RecordItem.save
 * must store exactly what was entered, apostrophes included, and reuse stored producers and
 * products instead of adding rows. Each test starts from the new DataBaseHelper that AppTestBase
 * creates before it.
 */
package com.bririlix.shelflife;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.bririlix.shelflife.datastruct.RecordItem;
import com.bririlix.shelflife.utils.DataBaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class DatabaseTest extends AppTestBase {

	@Test
	public void aVersionOneDatabaseOpensUpgradedToVersionFive() {
		// Written under the database name the app opens, so starting the app upgrades this file.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("ExipreDate");
		// The databases folder may not exist yet in a fresh test environment.
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, parent_id Integer DEFAULT 0)");
		old.execSQL("CREATE TABLE producer (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT )");
		old.execSQL("CREATE TABLE product (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,producer_id Integer,category_id Integer)");
		old.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id Integer,expire_date Integer,photo_path TEXT)");
		// Categories 1 to 13, with 2 to 13 as children of 1.
		for (int id = 1; id <= 13; id++) {
			old.execSQL("INSERT INTO category (_id, name, parent_id) values(?, ?, ?)", new Object[] {id, "c" + id, id > 1 ? 1 : 0});
		}
		old.execSQL("INSERT INTO producer (name) values('Nivea')");
		old.execSQL("INSERT INTO product (name, producer_id, category_id) values('Cream', 1, 8)");
		// One record expires in 20 days and has a full photo path; the next expired two days ago
		// and has no photo.
		old.execSQL("INSERT INTO record (product_id, expire_date, photo_path) values(1, ?, '/mnt/sdcard/Shelf_date/Cream_Nivea.jpg')",
				new Object[] {daysFromNow(20)});
		old.execSQL("INSERT INTO record (product_id, expire_date) values(1, ?)", new Object[] {daysFromNow(-2)});
		// Version 1 makes opening run every upgrade step up to 5.
		old.setVersion(1);
		old.close();

		startApp();
		// The 20-day record counts in the month window and the other as expired.
		assertEquals("1", text(R.id.TextView_expiresInAMonthCounter));
		assertEquals("1", text(R.id.TextView_expiredCounter));
		click(R.string.category_view_all);
		// Both rows are the same product, so either shows Cream. Price and open mark did not exist
		// in version one and must read as not set.
		tapRow(1);
		assertEquals("Cream", text(R.id.TextView_productName));
		assertEquals(activity.getString(R.string.price_not_set), text(R.id.TextView_price));
		assertEquals(activity.getString(R.string.open_mark_not_set), text(R.id.TextView_openMark));

		SQLiteDatabase db = DataBaseHelper.instance.getReadableDatabase();
		assertEquals(5, db.getVersion());
		// After the upgrade, only the file name of the stored photo path is kept.
		assertEquals("Cream_Nivea.jpg", DatabaseUtils.stringForQuery(db, "select photo_path from record where _id=1", null));
		assertEquals("category_other", DatabaseUtils.stringForQuery(db, "select name from category where _id=14", null));
		// The open_date table must exist after the upgrade, and it starts empty.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "open_date"));
		db.close();
	}

	@Test
	public void saveKeepsWhatTheUserTyped() {
		SQLiteDatabase db = DataBaseHelper.instance.getWritableDatabase();
		// Counted before any save; the saves below must add no producer, so the producers they
		// name must already be stored.
		long producers = DatabaseUtils.queryNumEntries(db, "producer");

		// A new record of an existing product updates that product with what was entered.
		RecordItem first = record("Cream", "Nivea", 10, 5, "first");
		first.save();
		// Same product with a new category, price and comment: the product row takes the newer
		// values.
		RecordItem second = record("Cream", "Nivea", 8, 7, "second");
		second.save();
		RecordItem loaded = load(second.id);
		assertEquals(8, loaded.categoryId);
		assertEquals(7f, loaded.productPrice, 0.001);
		assertEquals("second", loaded.productComment);
		// Both records point at one product row.
		assertEquals(loaded.productId, load(first.id).productId);

		// A comment with an apostrophe stays as typed, however often it is saved.
		loaded.productComment = "it's fine";
		loaded.save();
		// Saving twice shows that the quoting does not build up on each save.
		loaded.save();
		assertEquals("it's fine", load(second.id).productComment);

		// Names with apostrophes find their stored producer and product.
		record("Baby's oil", "L'Oreal Professional", 10, 3, "").save();
		// The second save must find the product by a name containing an apostrophe, not insert it
		// again.
		record("Baby's oil", "L'Oreal Professional", 10, 4, "").save();
		db = DataBaseHelper.instance.getReadableDatabase();
		assertEquals(producers, DatabaseUtils.queryNumEntries(db, "producer"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "product", "name=?", new String[] {"Baby's oil"}));
		db.close();
	}

	/**
	 * Builds an unsaved record that expires in 30 days, with a price and a comment.
	 */
	private static RecordItem record(String product, String producer, int category, float price, String comment) {
		RecordItem rec = record(product, producer, category, daysFromNow(30));
		rec.productPrice = price;
		rec.productComment = comment;
		return rec;
	}

	/**
	 * Reads the record back from the database instead of reusing the saved object.
	 */
	private static RecordItem load(long id) {
		RecordItem rec = new RecordItem();
		rec.getRecordById(id);
		return rec;
	}
}
