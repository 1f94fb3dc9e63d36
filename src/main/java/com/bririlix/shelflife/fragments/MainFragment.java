/*
 * Drives the start screen: it inflates the layout, sets up the header bar owned by the host
 * activity, counts stored records by how soon their expire_date falls, applies the saved skin, and
 * handles three options-menu items. onActivityCreated runs this setup after onCreateView, which
 * matters because setCounters finds its counter views through getView(). Settings are kept in
 * BaseActivity.sPref: the notification hour and minute, the photo folder stored as a path plus a
 * name, and the skin. Records come from the record table through DataBaseHelper.
 * BaseActivity.isMainFragment is true while the fragment sits between onResume and onPause.
 */
package com.bririlix.shelflife.fragments;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bririlix.shelflife.BaseActivity;
import com.bririlix.shelflife.DirectoryChooser;
import com.bririlix.shelflife.HeaderInflator;
import com.bririlix.shelflife.HotTheme;
import com.bririlix.shelflife.R;
import com.bririlix.shelflife.datastruct.RecordItem;
import com.bririlix.shelflife.utils.DataBaseHelper;

import java.util.Calendar;

public class MainFragment extends Fragment implements HeaderInflator
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.fragment_main, container, false);
		// Keeps this fragment instance across configuration changes such as rotation, so the view
		// is rebuilt on the same object.
		setRetainInstance(true);
		return fragmentView;
	}
	
	/**
	 * Fills the five counters: four expiry windows come from walking every row in Java, while the
	 * expired count comes from a separate SQL count; all are measured against one reading of the
	 * current time in cal.
	 */
	private void setCounters()
	{
		SQLiteDatabase db = DataBaseHelper.getSharedInstance().getReadableDatabase();
		
		TextView counterExpired = (TextView)getView().findViewById(R.id.TextView_expiredCounter);
		TextView counterExpiresInAMonth = (TextView)getView().findViewById(R.id.TextView_expiresInAMonthCounter);
		TextView counterExpiresInTwoWeeks = (TextView)getView().findViewById(R.id.TextView_expiresInTwoWeeksCounter);
		TextView counterExpiresInTwoMonth = (TextView)getView().findViewById(R.id.TextView_expiresInTwoMonthCounter);
		TextView counterExpiresInSixMonth = (TextView)getView().findViewById(R.id.TextView_expiresInSixMonthCounter);

		int counterTwoWeeks = 0;
		int counterMonth = 0;
		int counterTwoMonth = 0;
		int counterSixMonth = 0;
		Calendar cal = Calendar.getInstance();

		// Every row is read, because the window boundaries are computed from Calendar here rather
		// than in SQL.
		Cursor cur = db.rawQuery("select expire_date, photo_path from record", null);

		if(cur.getCount() != 0)
		{
			cur.moveToFirst();
			
			long exp_date;
			
			do
			{
				
				exp_date = cur.getLong(0);
				long today = cal.getTimeInMillis();
				
				// Each boundary is today shifted by calendar units, so month lengths are
				// respected; adding one month to the 31st lands on the last day of a shorter
				// month.
				Calendar twoWeeks = Calendar.getInstance();
				twoWeeks.setTimeInMillis(today);
				twoWeeks.add(Calendar.WEEK_OF_YEAR, 2);
				
				Calendar month = Calendar.getInstance();
				month.setTimeInMillis(today);
				month.add(Calendar.MONTH, 1);
				
				Calendar twoMonth = Calendar.getInstance();
				twoMonth.setTimeInMillis(today);
				twoMonth.add(Calendar.MONTH, 2);
				
				Calendar sixMonth = Calendar.getInstance();
				sixMonth.setTimeInMillis(today);
				sixMonth.add(Calendar.MONTH, 6);
				
				
				long longTwoWeeks = twoWeeks.getTimeInMillis();
				long longMonth = month.getTimeInMillis();
				long longTwoMonth = twoMonth.getTimeInMillis();
				long longSixMonth = sixMonth.getTimeInMillis();
				
				// Windows are half-open ranges (lower, upper]. An item due 20 days from now is
				// above the two-week mark and at or below the one-month mark, so it goes to
				// counterMonth. Items due more than six months out, or not after today, match no
				// branch.
				if(exp_date > longTwoWeeks && exp_date <= longMonth)
					counterMonth++;
				else if (exp_date <= longTwoWeeks && exp_date > today)
					counterTwoWeeks++;	
				else if (exp_date > longMonth && exp_date <= longTwoMonth)
					counterTwoMonth++;
				else if (exp_date > longTwoMonth && exp_date <= longSixMonth)
					counterSixMonth++;
				

				
			} while(cur.moveToNext());

			
		}
		
		// Expired means expire_date strictly below the current millisecond value, which is spliced
		// into the SQL as a plain number.
		Cursor itemCursor = db.rawQuery("select count(expire_date) from record where (expire_date) < " + String.valueOf(cal.getTimeInMillis()) , null);

		itemCursor.moveToFirst();
		
		counterExpired.setText(String.valueOf(itemCursor.getLong(0)));
		counterExpiresInAMonth.setText(String.valueOf(counterMonth));
		counterExpiresInTwoWeeks.setText(String.valueOf(counterTwoWeeks));
		counterExpiresInTwoMonth.setText(String.valueOf(counterTwoMonth));
		counterExpiresInSixMonth.setText(String.valueOf(counterSixMonth));
		// Both cursors and the database are closed only after every counter text has been set.
		cur.close();
		itemCursor.close();
		db.close();
	}
	/**
	 * Sets up the header views that belong to the activity for this screen: the logo shows, the
	 * title is cleared and the first two buttons are hidden. The third button opens the activity's
	 * options menu, which leads into onOptionsItemSelected. The fourth asks for exit confirmation.
	 * Both icons are string resources drawn in BaseActivity.sFont.
	 */
	@Override
	public void inflateHeader() 
	{
		ImageView logo = (ImageView)getActivity().findViewById(R.id.ImageView_logo);
		logo.setVisibility(View.VISIBLE);
		
		TextView header = (TextView)getActivity().findViewById(R.id.TextView_Header);
		header.setText("");
		
		Button btn1 = (Button)getActivity().findViewById(R.id.Button_1);
		Button btn2 = (Button)getActivity().findViewById(R.id.Button_2);
		Button btn3 = (Button)getActivity().findViewById(R.id.Button_3); // SETTINGS
		Button btn4 = (Button)getActivity().findViewById(R.id.Button_4);
		btn1.setVisibility(View.INVISIBLE);
		btn2.setVisibility(View.INVISIBLE);
		
		btn3.setVisibility(View.VISIBLE);
		btn3.setText(getResources().getString(R.string.icon_settings));
		btn3.setTypeface(BaseActivity.sFont);
		btn3.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				getActivity().openOptionsMenu();
			}
		});
		
		btn4.setText(getResources().getString(R.string.icon_exit));
		btn4.setTypeface(BaseActivity.sFont);
		btn4.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				AlertDialog exitDialog = new AlertDialog.Builder(getActivity())
					.setMessage(R.string.dialog_confirm_exit)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						// Yes sends the whole task to the background instead of finishing the
						// activity. With setCancelable(false), only Yes or No closes the dialog.
						public void onClick(DialogInterface dialog,	int which) { getActivity().moveTaskToBack(true);	}
					})
					.setNegativeButton(R.string.no, null)
					.setCancelable(false)
					.create();
				exitDialog.show();
			}
		});


	}
	
	/**
	 * Runs the setup in order: options menu, header, counters, skin. The skin is read from the
	 * "Skin" key, with SKIN_PINK as the default, and applied to the activity's BaseLayout tree.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Without this call, this fragment would not receive onOptionsItemSelected.
		setHasOptionsMenu(true);
		inflateHeader();
		setCounters();
		
		HotTheme.skin = BaseActivity.sPref.getInt("Skin", HotTheme.SKIN_PINK);
		HotTheme.manage(getActivity().findViewById(R.id.BaseLayout));

		// Stays true until onPause clears it; onResume sets it again.
		BaseActivity.isMainFragment = true;
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		BaseActivity.isMainFragment = true;
	}
	
	@Override
	public void onPause()
	{
		// Cleared before super.onPause so the flag is false from the moment the fragment starts
		// leaving the foreground.
		BaseActivity.isMainFragment = false;
		super.onPause();
	}

	/**
	 * Returns true for the three menu ids handled here and passes any other item to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		
		    switch (item.getItemId()) {
		    
		    case  R.id.menu_setDate:
		    	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
				{	
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute)
					{
						// The hour and minute are committed before alarms are rebuilt, so later
						// reads of these keys see the new time.
						SharedPreferences.Editor edit = BaseActivity.sPref.edit();
						edit.putInt("NotificationHour", hourOfDay);
						edit.putInt("NotificationMinute", minute);
						edit.commit();
						
						
						SQLiteDatabase db = DataBaseHelper.instance.getWritableDatabase();
						String columns[] = new String[] { "_id" }; // what we want to get
						Cursor cursor = db.query("record", columns, null, null, null, null, null); // returns cursor

						int size = cursor.getCount();

						cursor.moveToFirst();
						// Steps the cursor once per counted row. Each record is loaded by _id, and
						// its alarms are dropped and then set again with the application context.
						for (int i = 0; i < size; i++)
						{
							RecordItem rec = new RecordItem();
							rec.getRecordById(cursor.getLong(0));
							rec.dropAllAlarms(getActivity().getApplicationContext());
							rec.setAllAlarms(getActivity().getApplicationContext());
							cursor.moveToNext();
						}

						cursor.close();
						db.close();
						
					}
				}; 
					
				
					
		    	// The picker opens at the stored time, falling back to 12:00, and the final true
		    	// selects 24-hour display.
		    	TimePickerDialog time_dlg = new TimePickerDialog(getActivity(), timeSetListener, BaseActivity.sPref.getInt("NotificationHour", 12), BaseActivity.sPref.getInt("NotificationMinute", 0),  true);
		    	time_dlg.show();
		    	
		    	handled = true;
		        break;
		        
			case R.id.menu_changePhotoDir:
				DirectoryChooser directoryChooserDialog = new DirectoryChooser(getActivity(), new DirectoryChooser.ChosenDirectoryListener()
				{

					@Override
					public void onChosenDir(String chosenDir)
					{
						// "/mnt/sdcard/Photos" splits to ["", "mnt", "sdcard", "Photos"], giving
						// path "/mnt/sdcard" and name "Photos". Empty segments are skipped, so the
						// path always starts with a single "/". The limit -1 keeps the empty name
						// of "/" itself.
						String folders[] = chosenDir.split("/", -1);
						// Only the last segment is left out of the path; that segment is stored on
						// its own as PhotosDirName.
						String path = "";
						for(int i = 0; i < folders.length - 1; i++)
							if(!folders[i].equals(""))
							path+="/" + folders[i];
						
						SharedPreferences.Editor edit = BaseActivity.sPref.edit();
						edit.putString("PhotosDirPath", path);
						edit.putString("PhotosDirName", folders[folders.length - 1]);
						edit.commit();
					}
				});
				
				directoryChooserDialog.setNewFolderEnabled(true);
				
				// The chooser starts at path + "/" + name. If nothing is stored, the path is
				// empty, so it opens at "/" followed by the album name; a stored "/mnt/sdcard" and
				// "Photos" give "/mnt/sdcard/Photos".
				String dirPath = BaseActivity.sPref.getString("PhotosDirPath", "");
				String dirName = BaseActivity.sPref.getString("PhotosDirName", BaseActivity.getAlbumName());
				
				directoryChooserDialog.chooseDirectory(dirPath + "/" + dirName);
				
				handled = true;
				break;
				
		        
		    case  R.id.menu_setSkin:
		    	
		    	FragmentManager fm = getActivity().getSupportFragmentManager();
		    	// Shows the skin picker through the activity's support fragment manager under the
		    	// tag "setSkin".
		    	BaseActivity.SetSkinDialog setSkinDlg = new BaseActivity.SetSkinDialog();
		    	setSkinDlg.show(fm, "setSkin");
		    	
		    	handled = true;
		        break;
		     
		    default:
		    	// Fragment's default returns false, leaving the item to other handlers.
		    	handled = super.onOptionsItemSelected(item);
		    }
		     
		    return handled;
	}
	
}
