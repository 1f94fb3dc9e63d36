/*
 * Drives the list tools on the all-products list. The search field filters rows by product name,
 * both while typing and on the search button. The header's sort popup reorders rows and stores the
 * choice in preferences. The app then reads that choice back at its next start.
 */
package com.bririlix.shelflife;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class ListToolsTest extends AppTestBase {

	@Test
	public void typingInTheSearchFieldFiltersByProductName() {
		store("Day cream", "Nivea", 8, daysFromNow(30));
		store("Shampoo", "Wella", 5, daysFromNow(40));
		store("Night cream", "Olay", 8, daysFromNow(50));
		startApp();
		click(R.string.category_view_all);

		type(R.id.EditText_search, "cream");
		// Typing alone filters once the main looper has run; the search button must then give the
		// same rows.
		idle();
		assertEquals(asList("Day cream", "Night cream"), rows());
		clickId(R.id.Button_search);
		assertEquals(asList("Day cream", "Night cream"), rows());
		type(R.id.EditText_search, "sham");
		clickId(R.id.Button_search);
		assertEquals(asList("Shampoo"), rows());
		// Each search shows its list in place of the last one.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.list_rl)).getChildCount());
	}

	@Test
	public void theSortMenuReordersTheListAndItsChoiceIsRestoredAtTheNextStart() {
		store("Beta", "Nivea", 8, daysFromNow(10));
		store("Alpha", "Nivea", 8, daysFromNow(30));
		store("Gamma", "Nivea", 8, daysFromNow(20));
		startApp();
		click(R.string.category_view_all);
		// With no stored choice, rows are sorted by name ascending.
		assertEquals(asList("Alpha", "Beta", "Gamma"), rows());

		sortBy(R.string.sort_name_down);
		assertEquals(asList("Gamma", "Beta", "Alpha"), rows());
		sortBy(R.string.sort_date_up);
		// Ascending by date: 10, 20 and 30 days give Beta, Gamma, Alpha.
		assertEquals(asList("Beta", "Gamma", "Alpha"), rows());
		sortBy(R.string.sort_date_down);
		assertEquals(asList("Alpha", "Gamma", "Beta"), rows());
		// Date descending is stored as 3 under "SortBy".
		assertEquals(3, BaseActivity.sPref.getInt("SortBy", -1));

		controller.pause().stop().destroy();
		// The static is cleared, so the 3 seen after restart can only come from the stored
		// preference.
		BaseActivity.sorting = 0;
		startApp();
		assertEquals(3, BaseActivity.sorting);
		click(R.string.category_view_all);
		assertEquals(asList("Alpha", "Gamma", "Beta"), rows());
		sortBy(R.string.sort_name_up);
		assertEquals(asList("Alpha", "Beta", "Gamma"), rows());
	}

	/** Opens the sort popup with the header's sort button and taps the entry with that title. */
	private void sortBy(int titleId) {
		// Button_4 is the sort button in the list header.
		clickId(R.id.Button_4);
		// The popup opens in its own window, so the newest window added to the window manager is
		// the popup.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		ListView menu = findList(windows.get(windows.size() - 1));
		String title = activity.getString(titleId);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Entries are matched by the text their items give.
			if (title.equals(menu.getAdapter().getItem(i).toString())) {
				menu.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no sort entry " + title);
	}

	/**
	 * Depth-first search that returns the first ListView found, or null.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}
}
