/*
 * Holds the app's shared integer codes and string keys: which fragment is active, product
 * categories, expiry windows, the screen a list was opened from, sort orders, the default album
 * name and analytics event names.
 */
package com.bririlix.shelflife;

public class Constants {
	public static final int MAX_PHOTO_SIZE = 480;
	/**
	 * ACTIVE_FRAGMENT codes run 0 to 8 and CALLER codes 0 to 9 as separate sequences; the first
	 * five of each share values and order (main, body, face, hair, face makeup), so a bare number
	 * does not tell which set it belongs to.
	 */
	public static final int ACTIVE_FRAGMENT_MAIN = 0;
	public static final int ACTIVE_FRAGMENT_BODY = 1;
	public static final int ACTIVE_FRAGMENT_FACE = 2;
	public static final int ACTIVE_FRAGMENT_HAIR = 3;
	public static final int ACTIVE_FRAGMENT_FACE_MAKEUP = 4;
	public static final int ACTIVE_FRAGMENT_LIST = 5;
	public static final int ACTIVE_FRAGMENT_EDIT_RECORD = 6;
	public static final int ACTIVE_FRAGMENT_DETAILED_VIEW = 7;
	public static final int ACTIVE_FRAGMENT_OTHER = 8;
	/**
	 * Category codes start at 5 and skip 7, so they cannot serve as zero-based array indexes; a
	 * new category needs a value not already taken here.
	 */
	public static final int CATEGORY_HAIR_CARE = 5;
	public static final int CATEGORY_HAIR_STYLE = 6;
	public static final int CATEGORY_FACE_CARE = 8;
	public static final int CATEGORY_BODY_BATH = 9;
	public static final int CATEGORY_BODY_CARE = 10;
	public static final int CATEGORY_FACE_MAKEUP_EYES = 11;
	public static final int CATEGORY_FACE_MAKEUP_FACE = 12;
	public static final int CATEGORY_FACE_MAKEUP_LIPS = 13;
	public static final int CATEGORY_OTHER = 14;
	/**
	 * Expiry window codes run 0 to 5 but are not ordered by length: MONTH is 1 while TWO_WEEKS is
	 * 2, so comparing codes with less-than does not compare durations.
	 */
	public static final int NONE = 0;
	public static final int MONTH = 1;
	public static final int TWO_WEEKS = 2;
	public static final int TWO_MONTH = 3;
	public static final int SIX_MONTH = 4;
	public static final int EXPIRED = 5;
	public static final int CALLER_MAIN = 0;
	public static final int CALLER_BODY = 1;
	public static final int CALLER_FACE = 2;
	public static final int CALLER_HAIR = 3;
	public static final int CALLER_FACE_MAKEUP = 4;
	public static final int CALLER_EXPIRED = 5;
	public static final int CALLER_EXPIRES_IN_A_MONTH = 6;
	public static final int CALLER_EXPIRES_IN_TWO_WEEKS = 7;
	public static final int CALLER_EXPIRES_IN_TWO_MONTH = 8;
	public static final int CALLER_EXPIRES_IN_SIX_MONTH = 9;
	public static final String DEFAULT_ALBUM_NAME = "Shelf_date";
	
	// Sort by name
	public static final int SORT_BY_NAME_ASCENDING = 0;
	public static final int SORT_BY_NAME_DESCENDING = 1;
	
	// Sort by date
	public static final int SORT_BY_DATE_ASCENDING = 2;
	public static final int SORT_BY_DATE_DESCENDING = 3;	
	
	// Analytics event names
	public final static String FLURRY_ADD_PRODUCT = "ADD_PRODUCT";
	public final static String FLURRY_SAVE_EDIT_PRODUCT = "SAVE_EDIT_PRODUCT";
	public final static String FLURRY_OPEN_EDIT_PRODUCT = "OPEN_EDIT_PRODUCT";
	public final static String FLURRY_VIEW_2_WEEKS = "VIEW_2_WEEKS";
	public final static String FLURRY_VIEW_MONTH = "VIEW_MONTH";
	public final static String FLURRY_VIEW_2_MONTH = "VIEW_2_MONTH";
	public final static String FLURRY_VIEW_6_MONTH = "VIEW_6_MONTH";
	public final static String FLURRY_VIEW_EXPIRED = "VIEW_EXPIRED";
	public final static String FLURRY_VIEW_CATEGORY_BODY = "VIEW_CATEGORY_BODY";
	public final static String FLURRY_VIEW_CATEGORY_HAIR = "VIEW_CATEGORY_HAIR";
	public final static String FLURRY_VIEW_CATEGORY_FACE = "VIEW_CATEGORY_FACE";
	public final static String FLURRY_VIEW_CATEGORY_OTHER = "VIEW_CATEGORY_OTHER";
	public final static String FLURRY_VIEW_PRODUCT = "VIEW_PRODUCT";
	public final static String FLURRY_DELETE_PRODUCT = "DELETE_PRODUCT";

}
