/*
 * Applies a selectable color skin to views marked through their tags. manage walks a view and its
 * descendants, simpleManage parses each view's String tag, and for every type listed there
 * createThemedView builds a ThemedView whose onChange sets a background drawable chosen from the
 * static skin field. Each ThemedView is notified at once, so skin must be set before manage runs;
 * a later skin change shows only on views passed through manage again.
 */
package com.bririlix.shelflife;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HotTheme {
	/**
	 * Any value other than the blue, green and orange constants renders as pink, both in every
	 * ThemedView and in getSkinName.
	 */
	public static int skin;
	public static final int SKIN_PINK = 0;
	public static final int SKIN_BLUE = 1;
	public static final int SKIN_GREEN = 2;
	public static final int SKIN_ORANGE = 3;

	public static ArrayList<ThemedView> sViews = new ArrayList<ThemedView>();

	/**
	 * Styles each view before recursing into its children, so a whole layout is themed depth first
	 * from one root; passing no views does nothing.
	 */
	public static void manage(View... views) {
		for (View view : views) {
			simpleManage(view);
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				for (int i = 0; i < vg.getChildCount(); i++) {
					manage(vg.getChildAt(i));
				}
			}
		}
	}

	public static void simpleManage(View view) {
		Object tag = view.getTag();

		if (tag == null || !(tag instanceof String))
			return;

		String string = (String) tag;
		// Views without a String tag, or whose tag lacks the leading "!", are left untouched.
		if (!string.startsWith("!"))
			return;

		// Tag format: "!<base>|<type>|<type>..."
		String[] tags = string.substring("!".length()).split("\\|");

		String categoryCode = tags[0];

		// Example: tag "!a|header|spinner" splits into ["a", "header", "spinner"]; the loop
		// applies spinner first and header second, and since each call replaces the background,
		// the type listed first after the base wins. A bare "!" yields one element and no styling.
		for (int i = tags.length - 1; i >= 1; i--) {
			ThemedView themedView = createThemedView(view, categoryCode,
					tags[i]);
			themedView.notifyChange();
		}
	}

	/**
	 * Maps a skin id to its display name from string resources; unknown ids fall back to the pink
	 * name, matching the pink fallback used for backgrounds.
	 */
	public static String getSkinName(int skinId, Context context) {
		String result = "";
		switch (skinId) {
		case SKIN_PINK:
			result = context.getResources().getString(R.string.skin_pink);
			break;
		case SKIN_BLUE:
			result = context.getResources().getString(R.string.skin_blue);
			break;
		case SKIN_GREEN:
			result = context.getResources().getString(R.string.skin_green);			
			break;
		case SKIN_ORANGE:
			result = context.getResources().getString(R.string.skin_orange);			
			break;
		default:
			result = context.getResources().getString(R.string.skin_pink);			
			break;			
		}
		return result;
	}

	private static ThemedView createThemedView(View v, String categoryCode,
			String viewTag) {
		// getType turns any unrecognized string into MENU_BUTTON and the switch below covers all
		// seven types, so res is never null and the notifyChange call in simpleManage cannot hit a
		// null.
		int type = ThemeType.getType(viewTag);

		ThemedView res = null;

		switch (type) {
		case ThemeType.SPINNER:
			res = new ThemedView(v) {
				@Override
				void onChange(View v) {
					// skin is read when onChange runs, not when the ThemedView is built; this
					// branch and those in the cases below send pink and any unknown value to the
					// pink drawable.
					if (skin == SKIN_BLUE) {
						v.setBackgroundResource(R.drawable.blue_spinner);
					} else if (skin == SKIN_GREEN) {
						v.setBackgroundResource(R.drawable.green_spinner);
					} else if (skin == SKIN_ORANGE) {
						v.setBackgroundResource(R.drawable.orange_spinner);
					} else {
						v.setBackgroundResource(R.drawable.pink_spinner);
					}
				}
			};
			break;

		case ThemeType.EDIT_TEXT:
			res = new ThemedView(v) {
				@Override
				void onChange(View v) {
					if (skin == SKIN_BLUE) {
						v.setBackgroundResource(R.drawable.blue_edittext);
					} else if (skin == SKIN_GREEN) {
						v.setBackgroundResource(R.drawable.green_edittext);
					} else if (skin == SKIN_ORANGE) {
						v.setBackgroundResource(R.drawable.orange_edittext);
					} else {
						v.setBackgroundResource(R.drawable.pink_edittext);
					}
				}
			};
			break;

		case ThemeType.HEADER_BUTTON:
			res = new ThemedView(v) {
				@Override
				void onChange(View v) {
					if (skin == SKIN_BLUE) {
						v.setBackgroundResource(R.drawable.blue_button_header);
					} else if (skin == SKIN_GREEN) {
						v.setBackgroundResource(R.drawable.green_button_header);
					} else if (skin == SKIN_ORANGE) {
						v.setBackgroundResource(R.drawable.orange_button_header);
					} else {
						v.setBackgroundResource(R.drawable.pink_button_header);
					}
				}
			};
			break;

		case ThemeType.MENU_BUTTON:
			res = new ThemedView(v) {
				@Override
				void onChange(View v) {
					if (skin == SKIN_BLUE) {
						v.setBackgroundResource(R.drawable.blue_button);
					} else if (skin == SKIN_GREEN) {
						v.setBackgroundResource(R.drawable.green_button);
					} else if (skin == SKIN_ORANGE) {
						v.setBackgroundResource(R.drawable.orange_button);
					} else {
						v.setBackgroundResource(R.drawable.pink_button);
					}
				}
			};
			break;

		case ThemeType.SEARCH_BUTTON:
			res = new ThemedView(v) {
				@Override
				void onChange(View v) {
					if (skin == SKIN_BLUE) {
						v.setBackgroundResource(R.drawable.blue_button_search);
					} else if (skin == SKIN_GREEN) {
						v.setBackgroundResource(R.drawable.green_button_search);
					} else if (skin == SKIN_ORANGE) {
						v.setBackgroundResource(R.drawable.orange_button_search);
					} else {
						v.setBackgroundResource(R.drawable.pink_button_search);
					}
				}
			};
			break;			
			
		case ThemeType.HEADER:
			res = new ThemedView(v) {
				@Override
				void onChange(View v) {
					if (skin == SKIN_BLUE) {
						v.setBackgroundResource(R.drawable.blue_header_gradient);
					} else if (skin == SKIN_GREEN) {
						v.setBackgroundResource(R.drawable.green_header_gradient);
					} else if (skin == SKIN_ORANGE) {
						v.setBackgroundResource(R.drawable.orange_header_gradient);
					} else {
						v.setBackgroundResource(R.drawable.pink_header_gradient);
					}
				}
			};
			break;
		case ThemeType.LIST_ITEM:
			res = new ThemedView(v) {
				@Override
				void onChange(View v) {
					if (skin == SKIN_BLUE) {
						v.setBackgroundResource(R.drawable.blue_list_view_item);
					} else if (skin == SKIN_GREEN) {
						v.setBackgroundResource(R.drawable.green_list_view_item);
					} else if (skin == SKIN_ORANGE) {
						v.setBackgroundResource(R.drawable.orange_list_view_item);
					} else {
						v.setBackgroundResource(R.drawable.pink_list_view_item);
					}
				}
			};
			break;
		}

		return res;
	}

	// Nested classes section

	private static class ThemeType {
		static final int SPINNER = 6;
		static final int LIST_ITEM = 5;
		static final int EDIT_TEXT = 2;
		static final int HEADER_BUTTON = 1;
		static final int MENU_BUTTON = 0;
		static final int HEADER = 3;
		static final int SEARCH_BUTTON = 4;

		/**
		 * Matching is exact and case-sensitive; for instance "Spinner" or "button" both yield
		 * MENU_BUTTON rather than an error.
		 */
		public static int getType(String typeString) {
			if (typeString.equals("spinner")) {
				return SPINNER;
			}
			if (typeString.equals("list_item")) {
				return LIST_ITEM;
			}
			if (typeString.equals("edit_text")) {
				return EDIT_TEXT;
			}
			if (typeString.equals("header_button")) {
				return HEADER_BUTTON;
			}
			if (typeString.equals("header")) {
				return HEADER;
			}
			if (typeString.equals("search_button")) {
				return SEARCH_BUTTON;
			}
			return MENU_BUTTON;
		}
	}

	private static abstract class ThemedView {
		ThemedView(View view) {
			// The weak reference lets the view be garbage-collected even while a ThemedView points
			// at it.
			mView = new WeakReference<View>(view);
		}

		boolean notifyChange() {
			View view = mView.get();
			if (view == null) {
				return false;
			}
			onChange(view);
			return true;
		}

		@Override
		public boolean equals(Object o) {
			// Equal only for the same concrete class and equal referents, so two different style
			// types on one view never compare equal; two collected references count as equal.
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			ThemedView that = (ThemedView) o;
			View thisView = mView.get();
			View thatView = that.mView.get();

			return !(thisView != null ? !thisView.equals(thatView) : thatView != null);

		}

		@Override
		public int hashCode() {
			View view = null;
			// Returns 0 when the view has been collected, matching equals, which treats two
			// collected references as equal.
			int result = (mView != null) ? (((view = mView.get()) != null) ?
					view.hashCode() : 0) : 0;
			return result;
		}

		private WeakReference<View> mView;

		abstract void onChange(View view);
	}
}
