/*
 * On broadcast, opens the database, queries every id in the record table and, for each, loads a
 * RecordItem and calls setAllAlarms with the receiving context.
 */
package com.bririlix.shelflife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bririlix.shelflife.datastruct.RecordItem;
import com.bririlix.shelflife.utils.DataBaseHelper;

public class OnBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// prepare database
		new DataBaseHelper(context);
		SQLiteDatabase db = DataBaseHelper.instance.getWritableDatabase();		
		
		Log.d("Test","database opened");
		String columns[] = {
				"_id"
			};
		Cursor cur = db.query("record",columns,null,null,null,null,null);
		int records = cur.getCount();
		// The loop runs getCount times, advancing the cursor at the end of each pass, so an empty
		// table skips it and the cursor and database are still closed.
		cur.moveToFirst();

		// Re-register alarms for every stored record
		for (int i=0; i<records;i++){
			Log.d("Test","Iteration " + String.valueOf(i));
			RecordItem rec = new RecordItem();
			long id = cur.getLong(0);
			rec.getRecordById(id);
			rec.setAllAlarms(context);
			Log.d("Test","Record " + String.valueOf(rec.id));
			cur.moveToNext();
		}
        cur.close();
        db.close();
	}

}
