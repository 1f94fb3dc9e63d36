/*
 * Shows a searchable, sortable list of stored records for a category or an expiry window, and
 * wires the shared header buttons around it. On activity creation it sets up the header, applies
 * the saved skin, loads the records and shows them. Each search edit or sort choice reruns
 * prepareItemsArray and then inflateList in that order, because the adapter and click handler read
 * the items field the first call rebuilds. Much state is shared through static fields on
 * BaseActivity: category, range and sorting choose what to load, and caller, caller_fragment and
 * active_fragment drive navigation.
 */
package com.bririlix.shelflife.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.bririlix.shelflife.BaseActivity;
import com.bririlix.shelflife.Constants;
import com.bririlix.shelflife.HeaderInflator;
import com.bririlix.shelflife.HotTheme;
import com.bririlix.shelflife.R;
import com.bririlix.shelflife.adapters.RecordListItemAdapter;
import com.bririlix.shelflife.datastruct.RecordItem;
import com.bririlix.shelflife.utils.DataBaseHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class ListFragment extends Fragment implements HeaderInflator{

	/**
	 * Replaced with a new list by every prepareItemsArray call; the adapter is built over it and
	 * the row click handler indexes into it by position, so it must match the list currently
	 * shown.
	 */
	public ArrayList<RecordItem> items;
	
	// Creation
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        
        // Keeps this fragment instance, and with it the items list, across configuration changes
        // instead of recreating it.
        setRetainInstance(true);
        
        return rootView;
    }
	
	// Activity creation
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    // The header goes first, then the saved skin (key "Skin", pink by default) is applied over
	    // BaseLayout, and then the first list loads with an empty search.
	    inflateHeader();
	    HotTheme.skin = BaseActivity.sPref.getInt("Skin", HotTheme.SKIN_PINK);
        HotTheme.manage(getActivity().findViewById(R.id.BaseLayout));
	    prepareItemsArray(BaseActivity.category, "", BaseActivity.range, BaseActivity.sorting);
		inflateList();
		
		
		
		final EditText search = (EditText) getActivity().findViewById(R.id.EditText_search);
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit reloads from the database with the whole current text, so deleting
				// all text falls back to the "%%" pattern and shows the unfiltered list again.
				prepareItemsArray(BaseActivity.category, s.toString(), BaseActivity.range, BaseActivity.sorting);
				inflateList();
			}
		});
		
	    super.onActivityCreated(savedInstanceState);
	}
	// Creating an array to store all list items
	public void prepareItemsArray(int category, String searchString, int range, int sorting){
		// Builds the query from the filters, collects one RecordItem per matching record, then
		// closes the cursor and database.
		items = new ArrayList<RecordItem>();
		Cursor cursor;
		SQLiteDatabase mDb = DataBaseHelper.getSharedInstance().getReadableDatabase();
		
		String expr = "";
		// The text is wrapped as a LIKE pattern such as "%cream%", which matches any name
		// containing it; an empty search gives "%%", which matches every non-null name. It is
		// bound as a parameter, not pasted into the SQL.
		if (!searchString.isEmpty()){ 
			expr = "%" + searchString + "%";		
		} else {
			expr = "%%";
		}
		
		String sort = "";
		
		// Ordering follows the stored sorting setting
		switch(BaseActivity.sorting){
		case Constants.SORT_BY_NAME_ASCENDING:
			sort = sort + " order by product.name asc";
			break;
		case Constants.SORT_BY_NAME_DESCENDING:
			sort = sort + " order by product.name desc";
			break;
		case Constants.SORT_BY_DATE_ASCENDING:
			sort = sort + " order by expire_date asc"; 
			break;
		case Constants.SORT_BY_DATE_DESCENDING:
			sort = sort + " order by expire_date desc";
			break;
		}
		
		// Category 0 means all categories and is the only case where the expiry range is applied;
		// any other category filters by category_id and ignores range.
		if (category == 0){	
			if (range != Constants.NONE){
				String time = "";
		        // All windows are measured from this one instant, so the bounds line up without
		        // gaps: each later Calendar copies its millis and adds an offset.
		        Calendar cal = Calendar.getInstance();	      	      
		        
		        Calendar month = Calendar.getInstance();
				month.setTimeInMillis(cal.getTimeInMillis());
				month.add(Calendar.MONTH, 1);
				
				Calendar twomonth = Calendar.getInstance();
				twomonth.setTimeInMillis(cal.getTimeInMillis());
				twomonth.add(Calendar.MONTH, 2);
				
				Calendar two = Calendar.getInstance();
				two.setTimeInMillis(cal.getTimeInMillis());
				two.add(Calendar.WEEK_OF_YEAR, 2);
				
				Calendar sixmonth = Calendar.getInstance();
				sixmonth.setTimeInMillis(cal.getTimeInMillis());
				sixmonth.add(Calendar.MONTH, 6);
				
		        // The windows are half-open and do not overlap: TWO_WEEKS is (now, now+2 weeks],
		        // MONTH is (now+2 weeks, now+1 month], TWO_MONTH is (now+1 month, now+2 months],
		        // SIX_MONTH is (now+2 months, now+6 months], EXPIRED is before now. For example,
		        // an item expiring in 20 days falls only under MONTH.
		        if (range == Constants.MONTH){
		        	time = "(expire_date) <= " + String.valueOf(month.getTimeInMillis()) + 
		        		   " and (expire_date) > " + String.valueOf(two.getTimeInMillis());
		        } else 
		        	if (range == Constants.TWO_WEEKS){
		        		time = "(expire_date) <= " + String.valueOf(two.getTimeInMillis()) +
			        		   " and (expire_date) > " + String.valueOf(cal.getTimeInMillis());
		        	} else
		        		if (range == Constants.TWO_MONTH){
		        			time = "(expire_date) <= " + String.valueOf(twomonth.getTimeInMillis()) +
			        		   " and (expire_date) > " + String.valueOf(month.getTimeInMillis());
		        		} else 		
		        			if (range == Constants.SIX_MONTH){
		        				time = "(expire_date) <= " + String.valueOf(sixmonth.getTimeInMillis()) +
			        		    " and (expire_date) > " + String.valueOf(twomonth.getTimeInMillis());
		        		    }  else
		        		    	if (range == Constants.EXPIRED){
		        		    		time = "(expire_date) < " + String.valueOf(cal.getTimeInMillis());
		        		    	}
		        
				// expire_date is compared as a number of epoch milliseconds, the same unit as
				// getTimeInMillis.
				cursor = mDb.rawQuery("select record.expire_date, photo_path, product._id, product.name, "	
						+ "category.name, producer.name, record._id from record, product, category, producer "
						+ "where record.product_id=product._id and product.producer_id=producer._id and "
						+ "product.category_id=category._id and product.name like ? " +
								"and " + time
						+ sort, new String[]{expr});
		        // Positions the cursor on the first row so the loop below can read and then
		        // advance; with no rows getCount is 0 and the loop does not run.
		        cursor.moveToFirst();
			} else {
				cursor = mDb.rawQuery("select expire_date, photo_path, product._id, product.name, "	
						+ "category.name, producer.name, record._id from record, product, category, producer "
						+ "where record.product_id=product._id and product.producer_id=producer._id and "
						+ "product.category_id=category._id and product.name like ?"
						+ sort , new String[]{expr});
				cursor.moveToFirst();
			}
		} else {
			// category is an int, so concatenating it yields only digits; the name pattern is
			// still bound through the placeholder.
			cursor = mDb.rawQuery("select expire_date, photo_path, product._id, product.name, "	
					+ "category.name, producer.name, record._id from record, product, category, producer "
					+ "where record.product_id=product._id and product.producer_id=producer._id and "
					+ "product.category_id=category._id and category_id=" + String.valueOf(category)
					+ " and product.name like ?"
					+ sort, new String[]{expr});
			cursor.moveToFirst();
		}
		
		// Only column 6, record._id, is read; each RecordItem fills itself through getRecordById,
		// and the list keeps the query's sort order.
		for (int i = 0; i< cursor.getCount(); i++){
			RecordItem element = new RecordItem();
			element.getRecordById(cursor.getInt(6));
			items.add(element);
			cursor.moveToNext();
		}
		cursor.close();
		mDb.close();
	}
	
	// Creation of list of items
	public void inflateList(){
		// Builds a fresh adapter and ListView every call rather than updating the old one, so the
		// view always reflects the latest items list.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RecordListItemAdapter record_list_item_adapter = new RecordListItemAdapter(getActivity().getApplicationContext(), 
				R.layout.list_item, items);
		ViewGroup row_view = (ViewGroup) getActivity().findViewById(R.id.list_rl);
		// The list shown before is taken out, so the new one takes its place.
		row_view.removeAllViews();
		// Inflating with row_view as parent attaches the layout and returns row_view, so
		// findViewById locates the new ListView inside it.
		ListView item_list = (ListView) inflater.inflate(R.layout.list_view, row_view).findViewById(R.id.ListView_list);
		item_list.setAdapter(record_list_item_adapter);
		record_list_item_adapter.notifyDataSetChanged();
		item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap logs an analytics event, hides the keyboard, and opens the detail view for
				// the tapped record through the "id" argument.
				FlurryAgent.logEvent(Constants.FLURRY_VIEW_PRODUCT);
				InputMethodManager inputManager = 
						(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				Bundle args = new Bundle();
				// items is read when the tap happens, so the position maps into the list that was
				// current when this ListView was built.
				args.putLong("id", items.get(position).id);
				
				FragmentTransaction fTrans = getActivity().getSupportFragmentManager().beginTransaction();
				BaseActivity.detailedViewFragment = new DetailedViewFragment();
				BaseActivity.detailedViewFragment.setArguments(args);
				fTrans.replace(R.id.frgmMain, BaseActivity.detailedViewFragment);
				fTrans.commit();
				// Keeps BaseActivity's record of the visible fragment in step with the transaction
				// just committed.
				BaseActivity.active_fragment = Constants.ACTIVE_FRAGMENT_DETAILED_VIEW;	
			}
		});
		
	}
	
	// Header inflation
	@Override
	public void inflateHeader() {
		// Sets the title, the back target and the sort menu according to the screen that opened
		// this list.
		Button search = (Button) getActivity().findViewById(R.id.Button_search);
		String text = "";
		
		Fragment ListCallerFragment;
		// Each caller gets a fresh fragment instance stored both on BaseActivity and here as the
		// back target, plus a matching caller_fragment code. An unknown caller falls back to the
		// main fragment and leaves the title empty.
		switch(BaseActivity.caller){
		case Constants.CALLER_MAIN:
			switch(BaseActivity.range){
			case Constants.NONE:
				text = getResources().getText(R.string.category_view_all).toString();
				break;
			case Constants.MONTH:
				text = getResources().getText(R.string.header_expires_in_a_month).toString();
				break;
			case Constants.TWO_WEEKS:
				text = getResources().getText(R.string.header_expires_in_two_weeks).toString();
				break;
			case Constants.TWO_MONTH:
				text = getResources().getText(R.string.header_expires_in_two_month).toString();
				break;
			case Constants.SIX_MONTH:
				text = getResources().getText(R.string.header_expires_in_six_month).toString();
				break;
			case Constants.EXPIRED:
				text = getResources().getText(R.string.header_expired).toString();
				break;
			}
			// The CATEGORY_OTHER title overrides any range title chosen above.
			if (BaseActivity.category == Constants.CATEGORY_OTHER) text = getResources().getText(R.string.category_other).toString();
			BaseActivity.mainFragment = new MainFragment();
			ListCallerFragment = BaseActivity.mainFragment;
			BaseActivity.caller_fragment = Constants.ACTIVE_FRAGMENT_MAIN;
			break;
		case Constants.CALLER_BODY:
			text = getResources().getText(R.string.category_body).toString();
			BaseActivity.bodyFragment = new CategoryBodyFragment();
			ListCallerFragment = BaseActivity.bodyFragment;
			BaseActivity.caller_fragment = Constants.ACTIVE_FRAGMENT_BODY;
			break;
		case Constants.CALLER_FACE:
			text = getResources().getText(R.string.category_face).toString();
			BaseActivity.faceFragment = new CategoryFaceFragment();
			ListCallerFragment = BaseActivity.faceFragment;
			BaseActivity.caller_fragment = Constants.ACTIVE_FRAGMENT_FACE;
			break;
		case Constants.CALLER_HAIR:
			text = getResources().getText(R.string.category_hair).toString();
			BaseActivity.hairFragment = new CategoryHairFragment();
			ListCallerFragment = BaseActivity.hairFragment;
			BaseActivity.caller_fragment = Constants.ACTIVE_FRAGMENT_HAIR;
			break;
		case Constants.CALLER_FACE_MAKEUP:
			text = getResources().getText(R.string.category_face_makeup).toString();
			BaseActivity.faceMakeupFragment = new CategoryFaceMakeupFragment();
			ListCallerFragment = BaseActivity.faceMakeupFragment;
			BaseActivity.caller_fragment = Constants.ACTIVE_FRAGMENT_FACE_MAKEUP;
			break;
		default:
			BaseActivity.mainFragment = new MainFragment();
			ListCallerFragment = BaseActivity.mainFragment;
			BaseActivity.caller_fragment = Constants.ACTIVE_FRAGMENT_MAIN;
		}
		
		search.setTypeface(BaseActivity.sFont);
		Button back = (Button) getActivity().findViewById(R.id.Button_1);
		back.setTypeface(BaseActivity.sFont);
		// The back target is fixed when the header is inflated, so later changes to
		// BaseActivity.caller do not affect this button until the header is inflated again.
		final Fragment fragmentForBack = ListCallerFragment;
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction fTrans = 
						getActivity().getSupportFragmentManager().beginTransaction();
				fTrans.replace(R.id.frgmMain, fragmentForBack);
				fTrans.commit();
				// The code stored in caller_fragment above becomes the active fragment code,
				// matching the fragment just shown.
				BaseActivity.active_fragment = BaseActivity.caller_fragment;
				
				InputMethodManager inputManager = 
						(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			}
		});
		
		TextView header = (TextView) getActivity().findViewById(R.id.TextView_Header);
		header.setText(text);
		Button middle = (Button) getActivity().findViewById(R.id.Button_2);
		Button home = (Button) getActivity().findViewById(R.id.Button_3);
		Button sort = (Button) getActivity().findViewById(R.id.Button_4);
		ImageView image = (ImageView) getActivity().findViewById(R.id.ImageView_logo);
		// On this screen the logo and middle button are hidden and back, home and sort are shown;
		// the button slots are reused by other screens.
		image.setVisibility(View.INVISIBLE);
		back.setVisibility(View.VISIBLE);
		
		middle.setVisibility(View.INVISIBLE);
		home.setVisibility(View.VISIBLE);
		home.setText(getResources().getString(R.string.icon_home));
		home.setTypeface(BaseActivity.sFont);
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = 
						(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				FragmentTransaction fTrans1 = 
						getActivity().getSupportFragmentManager().beginTransaction();
				// Home always opens a new MainFragment instead of returning to the caller.
				BaseActivity.mainFragment = new MainFragment();
				fTrans1.replace(R.id.frgmMain, BaseActivity.mainFragment);
				fTrans1.commit();
				BaseActivity.active_fragment = Constants.ACTIVE_FRAGMENT_MAIN;
			}
		});
		sort.setText(getResources().getString(R.string.icon_sorting));
		sort.setTypeface(BaseActivity.sFont);
		sort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(getActivity(), v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.popup_sorting, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Each choice updates the live setting and saves it under "SortBy"; commit
						// writes synchronously. An unmatched item id changes nothing but still
						// reloads below.
						switch (item.getItemId()){					
						case R.id.menu1:
							BaseActivity.sorting = Constants.SORT_BY_NAME_ASCENDING;
							SharedPreferences.Editor editor = BaseActivity.sPref.edit();
							editor.putInt("SortBy", Constants.SORT_BY_NAME_ASCENDING);
							editor.commit();
							break;
						case R.id.menu2:
							BaseActivity.sorting = Constants.SORT_BY_NAME_DESCENDING;
							editor = BaseActivity.sPref.edit();
							editor.putInt("SortBy", Constants.SORT_BY_NAME_DESCENDING);
							editor.commit();
							break;
						case R.id.menu3:
							BaseActivity.sorting = Constants.SORT_BY_DATE_ASCENDING;
							editor = BaseActivity.sPref.edit();
							editor.putInt("SortBy", Constants.SORT_BY_DATE_ASCENDING);
							editor.commit();
							break;
						case R.id.menu4:
							BaseActivity.sorting = Constants.SORT_BY_DATE_DESCENDING;
							editor = BaseActivity.sPref.edit();
							editor.putInt("SortBy", Constants.SORT_BY_DATE_DESCENDING);
							editor.commit();
							break;
						}
						// The reload keeps the text in the search box.
						EditText searchField = (EditText) getActivity().findViewById(R.id.EditText_search);
						prepareItemsArray(BaseActivity.category, searchField.getText().toString(), BaseActivity.range, BaseActivity.sorting);
						inflateList();
						return true;
					}
				});
				popup.show();
			}
		});
		

		
	}
	
	/**
	 * Reuses the back button's handler so hardware back and the header button behave the same; it
	 * relies on inflateHeader having attached that handler.
	 */
	public void getBack(){
		InputMethodManager inputManager = 
				(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		Button back = (Button) getActivity().findViewById(R.id.Button_1);
		back.performClick();
		
		
	}
	
}
