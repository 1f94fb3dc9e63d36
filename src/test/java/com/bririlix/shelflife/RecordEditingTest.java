/*
 * Drives the product add, edit, view and delete screens end to end and checks both the widgets and
 * the stored records. Each test starts the app or stores records first, then moves through screens
 * with clicks and dialog answers. After each step it reads BaseActivity.active_fragment to see
 * which screen is showing, and reads the database through RecordItem and the reminder lists. The
 * last test checks the category position and id table on its own, and its numbers explain the
 * spinner positions used in the other tests.
 */
package com.bririlix.shelflife;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.bririlix.shelflife.datastruct.RecordItem;
import com.bririlix.shelflife.utils.CategoryDropdownHelper;
import com.bririlix.shelflife.utils.DataBaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class RecordEditingTest extends AppTestBase {

	@Test
	public void addingAProductSavesItAndSchedulesItsReminders() {
		startApp();
		click(R.string.add_product);
		Calendar inTwoYears = Calendar.getInstance();
		inTwoYears.add(Calendar.YEAR, 2);
		// The expiry field is filled in up front with today plus two years, in dd-MM-yyyy form.
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(inTwoYears.getTime()), text(R.id.EditText_expireDate));
		AutoCompleteTextView producer = (AutoCompleteTextView) activity.findViewById(R.id.AutoComplete_producerName);
		SQLiteDatabase db = DataBaseHelper.instance.getReadableDatabase();
		// The producer suggestions hold exactly one entry per producer row.
		assertEquals(DatabaseUtils.queryNumEntries(db, "producer"), producer.getAdapter().getCount());
		db.close();

		type(R.id.AutoComplete_productName, "Cream");
		type(R.id.AutoComplete_producerName, "Nivea");
		Spinner category = (Spinner) activity.findViewById(R.id.Spinner_category);
		// The nine entries match the nine ids in the table checked by
		// categoryPositionsAndIdsMapBothWays.
		assertEquals(9, category.getCount());
		// Spinner position 2 maps to category id 10, which is what the saved record is expected to
		// carry.
		category.setSelection(2);
		idle();
		clickId(R.id.EditText_expireDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Choosing a year past the pre-filled one proves that the picker's date, and not the
		// default, is what gets saved.
		int year = inTwoYears.get(Calendar.YEAR) + 1;
		picker.updateDate(year, 0, 15);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Each checkbox enables the next: marking an open date enables "is opened", and ticking
		// that enables the open date field.
		clickId(R.id.Checkbox_hasOpenDate);
		assertTrue(activity.findViewById(R.id.Checkbox_isOpened).isEnabled());
		clickId(R.id.Checkbox_isOpened);
		assertTrue(activity.findViewById(R.id.EditText_openDate).isEnabled());
		type(R.id.EditText_price, "5.5");
		type(R.id.EditText_comment, "night");
		clickId(R.id.Button_4); // OK

		// Screen 0 is the main screen, where the app returns after a successful save.
		assertEquals(0, BaseActivity.active_fragment);
		// The expiry is more than a year away, so the new record does not count toward the
		// six-month window.
		assertEquals("0", text(R.id.TextView_expiresInSixMonthCounter));
		RecordItem rec = new RecordItem();
		rec.getRecordById(1);
		assertEquals("Cream", rec.productName);
		assertEquals("Nivea", rec.producerName);
		assertEquals(10, rec.categoryId);
		assertEquals(new GregorianCalendar(year, 0, 15).getTimeInMillis(), rec.expireDate);
		assertEquals(RecordItem.PRODUCT_IS_OPENED, rec.recordOpenMark);
		assertEquals(5.5f, rec.productPrice, 0.001);
		assertEquals("night", rec.productComment);
		// With expiry over a year off, every reminder window is still ahead, so all five are
		// scheduled.
		assertEquals(asList(RecordItem.TWO_MONTH, RecordItem.MONTH, RecordItem.TWO_WEEKS, RecordItem.SIX_MONTH,
				RecordItem.EXPIRED), reminders(1));
	}

	@Test
	public void anEmptyNameMarksItsFieldAndSavesNothing() {
		startApp();
		click(R.string.add_product);
		// Validation stops at the first empty field: only the product field gets an error, and the
		// producer field is left unmarked until the product is filled in.
		clickId(R.id.Button_4);
		AutoCompleteTextView product = (AutoCompleteTextView) activity.findViewById(R.id.AutoComplete_productName);
		AutoCompleteTextView producer = (AutoCompleteTextView) activity.findViewById(R.id.AutoComplete_producerName);
		assertEquals(activity.getString(R.string.error_input_product), product.getError().toString());
		assertNull(producer.getError());

		type(R.id.AutoComplete_productName, "Cream");
		clickId(R.id.Button_4);
		assertEquals(activity.getString(R.string.error_input_producer), producer.getError().toString());
		// The app stays on the add screen (6) while input is invalid.
		assertEquals(6, BaseActivity.active_fragment);
		SQLiteDatabase db = DataBaseHelper.instance.getReadableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "record"));
		db.close();
	}

	@Test
	public void editingAProductUpdatesItAndRebuildsItsReminders() {
		// With expiry 20 days away, the one-month and two-month points are already past, so only
		// the two-week and expiry reminders can exist.
		RecordItem stored = store("Cream", "Nivea", 8, daysFromNow(20));
		startApp();
		click(R.string.category_view_all);
		tapRow(0);
		clickId(R.id.Button_4); // edit
		assertEquals("Cream", text(R.id.AutoComplete_productName));
		// Category id 8 sits at spinner position 3, so the edit form reopens on the stored
		// category.
		assertEquals(CategoryDropdownHelper.getArrayIdByCategoryId(8),
				((Spinner) activity.findViewById(R.id.Spinner_category)).getSelectedItemPosition());

		type(R.id.EditText_comment, "it's fine");
		type(R.id.EditText_price, "7");
		clickId(R.id.Checkbox_hasOpenDate);
		// After OK, the app lands on the detail screen (7) rather than the main screen.
		clickId(R.id.Button_4); // OK

		assertEquals(7, BaseActivity.active_fragment);
		assertEquals("it's fine", text(R.id.TextView_comment));
		// The price typed as "7" is shown as a float, "7.0".
		assertEquals("7.0", text(R.id.TextView_price));
		// After this checkbox click the record is saved closed, as the detail text and the open
		// mark checked below confirm.
		assertEquals(activity.getString(R.string.open_mark_not_opened), text(R.id.TextView_openMark));
		RecordItem rec = new RecordItem();
		rec.getRecordById(stored.id);
		assertEquals(RecordItem.PRODUCT_IS_CLOSED, rec.recordOpenMark);
		assertEquals(asList(RecordItem.TWO_WEEKS, RecordItem.EXPIRED), reminders(stored.id));
	}

	@Test
	public void aListRowOpensItsRecordOnTheDetailScreen() {
		store("Soap", "Olay", 9, daysFromNow(50));
		RecordItem cream = store("Cream", "Nivea", 8, new GregorianCalendar(2030, 4, 6).getTimeInMillis());
		// Clearing isNew makes save update the stored row with the open mark and open date instead
		// of adding a new one.
		cream.isNew = false;
		cream.recordOpenMark = RecordItem.PRODUCT_IS_OPENED;
		cream.openDate = new GregorianCalendar(2026, 1, 3).getTimeInMillis();
		cream.save();
		startApp();
		click(R.string.category_view_all);
		// Row 0 is the cream, even though the soap was stored first.
		tapRow(0);

		assertEquals("Cream", text(R.id.TextView_productName));
		assertEquals("Nivea", text(R.id.TextView_producerName));
		// GregorianCalendar months start at 0, so month 4 with day 6 shows as 06-05-2030.
		assertEquals("06-05-2030", text(R.id.TextView_expireDate));
		// A record saved without price or comment shows the "not set" texts instead of empty
		// fields.
		assertEquals(activity.getString(R.string.price_not_set), text(R.id.TextView_price));
		assertEquals(activity.getString(R.string.open_mark_is_opened), text(R.id.TextView_openMark));
		assertEquals("03-02-2026", text(R.id.TextView_openDate));
		assertEquals(activity.getString(R.string.comment_not_set), text(R.id.TextView_comment));
		// No photo file exists for this record, so the no-photo button shows and the gallery
		// button stays invisible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Button_noPhoto).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.Button_galerie).getVisibility());
	}

	@Test
	public void deletingAProductRemovesItsRecordAndPhoto() throws Exception {
		// The app starts before the photo path is built because the path is read from
		// BaseActivity.sPref.
		startApp();
		RecordItem stored = store("Cream \"Soft\"", "Nivea", 8, daysFromNow(20));
		File dir = new File(BaseActivity.sPref.getString("PhotosDirPath", ""), BaseActivity.getAlbumName());
		// The expected photo name is the product and producer names joined by an underscore, with
		// the double quotes dropped from the product name.
		File photo = new File(dir, "Cream Soft_Nivea.jpg");
		// Both calls must succeed, so the album directory must not exist before the test.
		assertTrue(dir.mkdirs() && photo.createNewFile());

		click(R.string.category_view_all);
		tapRow(0);
		clickId(R.id.Button_3); // delete
		// Answering no keeps the record, and the detail screen (7) stays open.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(7, BaseActivity.active_fragment);
		clickId(R.id.Button_3);
		answer(AlertDialog.BUTTON_POSITIVE);

		// A confirmed delete goes to the list screen (5), which is now empty.
		assertEquals(5, BaseActivity.active_fragment);
		assertEquals(emptyList(), rows());
		RecordItem rec = new RecordItem();
		rec.getRecordById(stored.id);
		// getRecordById leaves id at -1 when no row has that id.
		assertEquals(-1, rec.id);
		assertFalse(photo.exists());
	}

	@Test
	public void categoryPositionsAndIdsMapBothWays() {
		// Index is spinner position and value is category id, so position 0 is id 14 and position
		// 3 is id 8.
		int[] ids = {14, 9, 10, 8, 11, 12, 13, 5, 6};
		for (int position = 0; position < ids.length; position++) {
			assertEquals(ids[position], CategoryDropdownHelper.getCategoryIdByArrayId(position));
			assertEquals(position, CategoryDropdownHelper.getArrayIdByCategoryId(ids[position]));
		}
		// An id missing from the table, such as 7, falls back to position 0.
		assertEquals(0, CategoryDropdownHelper.getArrayIdByCategoryId(7));
		// Position 6 is id 13, whose text is the path of nested category names.
		assertEquals("Face>Makeup>Lips",
				CategoryDropdownHelper.getCategoryTextByArrayId(RuntimeEnvironment.getApplication(), 6));
	}
}
