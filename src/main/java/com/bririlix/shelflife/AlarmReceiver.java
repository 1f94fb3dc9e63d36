/*
 * Turns an alarm broadcast into a status-bar notification about one stored product. The record id
 * and the period come from the "id" and "type" extras. The record's name and a period phrase make
 * up the text, and tapping the notification opens BaseActivity with the record id. The code from
 * getUniqueCode(period) serves as both the PendingIntent request code and the notification id.
 */
package com.bririlix.shelflife;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bririlix.shelflife.datastruct.RecordItem;
import com.bririlix.shelflife.utils.DataBaseHelper;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context,Intent intent) {
        // open the database before the record is loaded
        new DataBaseHelper(context);
                
        RecordItem rec = new RecordItem();
       
        // A missing "id" extra falls back to record id 1.
        rec.getRecordById(intent.getLongExtra("id",1));
        
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        NotificationCompat.Builder note_builder = new NotificationCompat.Builder(context);
        
         
		// BaseActivity reads this "id" extra in onCreate on a fresh start, or in onNewIntent when
		// it is already running.
		Intent intentView = new Intent(context,
	                BaseActivity.class);
		          
	    intentView.putExtra("id",rec.id);
	    
	    int period = intent.getIntExtra("type", 0);
	    	    
	    // Because the code is also the notification id, a later alarm that yields the same code
	    // replaces this notification instead of adding one.
	    int code = rec.getUniqueCode(period);
	        
	    String noteText = rec.productName + ": " + context.getResources().getString(R.string.expires) + " ";
	    
	    // For EXPIRED the whole text is replaced, and the switch has no EXPIRED case, so nothing
	    // is appended. A period not listed in the switch leaves the text ending in the "expires"
	    // string and a space.
	    if(period == RecordItem.EXPIRED)
	    	noteText = rec.productName + ": " + context.getResources().getString(R.string.expires_today);
	    
	    switch(period){
	    case RecordItem.TWO_MONTH:
	    	noteText += context.getResources().getString(R.string.two_month);
	    	break;
	    case RecordItem.MONTH:
	    	noteText += context.getResources().getString(R.string.month);
	    	break;
	    case RecordItem.TWO_WEEKS:
	    	noteText += context.getResources().getString(R.string.two_weeks);
	    	break;
	    case RecordItem.SIX_MONTH:
	    	noteText += context.getResources().getString(R.string.six_month);
	    	break;
	    }
	        
	    PendingIntent pi = PendingIntent.getActivity(context,code, intentView, 0); 
	 	
	    note_builder
				.setContentIntent(pi)
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setTicker(context.getResources().getString(R.string.warning))
				.setAutoCancel(true)
				.setContentTitle(context.getResources().getString(R.string.warning))
				.setContentText(noteText);
		
		Notification note = note_builder.build();
		
        nm.notify(code, note);
            
    }

}
