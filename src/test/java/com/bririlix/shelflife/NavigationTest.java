/*
 * Walks the app's screens the way a user does. It covers each expiry list with its header and
 * rows, each category and subcategory path and its back button, and the back and menu keys on
 * every screen. Screens are identified by their header text, their rows or
 * BaseActivity.active_fragment, and 0 means the main screen.
 */
package com.bririlix.shelflife;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Test;

import java.util.List;

public class NavigationTest extends AppTestBase {

	@Test
	public void expiryListsShowTheRecordsOfTheirWindowUnderTheirHeader() {
		// Ten records, each a minute inside or outside one of the expiry bounds.
		storeAroundEveryBound();
		startApp();

		int[][] lists = {
				{R.string.label_expired, R.string.header_expired},
				{R.string.label_two_weeks, R.string.header_expires_in_two_weeks},
				{R.string.label_month, R.string.header_expires_in_a_month},
				{R.string.label_two_month, R.string.header_expires_in_two_month},
				{R.string.label_six_month, R.string.header_expires_in_six_month}};
		// Each window holds the record just past its lower bound and the record just before its
		// upper one, in name order. For example, the month list shows "A month" before "Past two
		// weeks", and "Past six months" is in none.
		List<?>[] expected = {asList("Just expired"), asList("Soon", "Two weeks"), asList("A month", "Past two weeks"),
				asList("Past a month", "Two months"), asList("Past two months", "Six months")};
		for (int i = 0; i < lists.length; i++) {
			click(lists[i][0]);
			assertEquals(activity.getString(lists[i][1]), header());
			assertEquals(expected[i], rows());
			clickId(R.id.Button_3); // home
			assertEquals(0, BaseActivity.active_fragment);
		}

		click(R.string.category_view_all);
		assertEquals(activity.getString(R.string.category_view_all), header());
		// All products includes every stored record, including the one past six months.
		assertEquals(10, rows().size());
	}

	@Test
	public void categoryScreensLeadToTheirSubcategoryListsAndBack() {
		// One product per category id, named after that id.
		int[] categories = {9, 10, 8, 11, 12, 13, 5, 6, 14};
		for (int category : categories) {
			store("Product " + category, "Nivea", category, daysFromNow(100));
		}
		startApp();

		// {category button, subcategory button, category id, screen that back returns to}
		Object[][] paths = {
				{R.string.category_body, R.string.category_body_bath, 9, R.string.category_body},
				{R.string.category_body, R.string.category_body_care, 10, R.string.category_body},
				{R.string.category_face, R.string.category_face_care, 8, R.string.category_face},
				{R.string.category_hair, R.string.category_hair_care, 5, R.string.category_hair},
				{R.string.category_hair, R.string.category_hair_style, 6, R.string.category_hair}};
		for (Object[] path : paths) {
			click((Integer) path[0]);
			assertEquals(activity.getString((Integer) path[3]), header());
			click((Integer) path[1]);
			assertEquals(singletonList("Product " + path[2]), rows());
			clickId(R.id.Button_1); // back to the category screen
			assertEquals(activity.getString((Integer) path[3]), header());
			clickId(R.id.Button_4); // home
			assertEquals(0, BaseActivity.active_fragment);
		}

		// Makeup has one more level: face, then makeup, then the subcategory.
		int[][] makeup = {{R.string.category_face_makeup_eyes, 11}, {R.string.category_face_makeup_face, 12},
				{R.string.category_face_makeup_lips, 13}};
		for (int[] path : makeup) {
			click(R.string.category_face);
			click(R.string.category_face_makeup);
			assertEquals(activity.getString(R.string.category_face_makeup), header());
			click(path[0]);
			assertEquals(singletonList("Product " + path[1]), rows());
			clickId(R.id.Button_1);
			assertEquals(activity.getString(R.string.category_face_makeup), header());
			clickId(R.id.Button_1); // makeup goes back to the face screen
			assertEquals(activity.getString(R.string.category_face), header());
			// Back from the face screen returns to the main screen, where the next pass starts.
			clickId(R.id.Button_1);
		}

		// This category opens its product list directly, and back from it returns to the main
		// screen.
		click(R.string.category_other);
		assertEquals(activity.getString(R.string.category_other), header());
		assertEquals(singletonList("Product 14"), rows());
		clickId(R.id.Button_1);
		assertEquals(0, BaseActivity.active_fragment);
	}

	@Test
	public void backKeyStepsBackOnEveryScreenAndMenuKeyIsSwallowedOffTheMainScreen() {
		store("Cream", "Nivea", 8, daysFromNow(100));
		startApp();
		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);

		click(R.string.category_face);
		// Off the main screen, the menu key is consumed.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
		click(R.string.category_face_makeup);
		back();
		assertEquals(activity.getString(R.string.category_face), header());
		click(R.string.category_face_care);
		tapRow(0);
		// Tapping a row opens the record screen, active_fragment 7, and its edit button opens 6.
		assertEquals(7, BaseActivity.active_fragment);
		assertEquals("Cream", text(R.id.TextView_productName));
		clickId(R.id.Button_4); // edit
		assertEquals(6, BaseActivity.active_fragment);
		back();
		assertEquals(7, BaseActivity.active_fragment);
		back();
		assertEquals(singletonList("Cream"), rows());
		back();
		assertEquals(activity.getString(R.string.category_face), header());
		back();
		assertEquals(0, BaseActivity.active_fragment);
		// The add screen also returns straight to the main screen on back.
		click(R.string.add_product);
		back();
		assertEquals(0, BaseActivity.active_fragment);

		// On the main screen the menu key is not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
		back();
		// Back on the main screen asks first; yes moves the task to the back without finishing the
		// activity.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
	}

	private void back() {
		activity.onBackPressed();
		idle();
	}
}
