/*
 * Holds one stored record of a product with its expiry date, joined with its product, producer and
 * category rows. getRecordById fills the fields from the database, save writes the producer,
 * product, record and open-date rows back, and delete removes the record row and its photo file.
 * setAllAlarms schedules up to five reminder broadcasts to AlarmReceiver, each keyed by
 * getUniqueCode. dropAllAlarms cancels them by recomputing the same keys, so id, producerName and
 * expireDate must not change between the two calls. A new record gets its id only from save.
 */
package com.bririlix.shelflife.datastruct;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bririlix.shelflife.AlarmReceiver;
import com.bririlix.shelflife.BaseActivity;
import com.bririlix.shelflife.utils.DataBaseHelper;

import java.io.File;
import java.util.Calendar;

public class RecordItem {
	
	/**
	 * Holds one of the three PRODUCT_ constants; getRecordById loads openDate only for the opened
	 * mark, and save keeps or removes the open_date row by it.
	 */
	public int recordOpenMark = PRODUCT_HAS_NO_OPEN_MARK;	
	public long id;	
	public long expireDate;
	public long openDate;
	public int productId;
	public String productName;
	public String producerName;
	public String categoryName;
	public int categoryParentId;
	public int categoryId;
	public int producerId;
	public float productPrice;
	public String productComment;
	/**
	 * Chooses in save between inserting a new record row and updating the one with this id.
	 */
	public boolean isNew;
	public String photoPath;
	
	//alarm types
	public static final int MONTH = 1;
	public static final int TWO_WEEKS = 2;
	public static final int TWO_MONTH = 0;
	public static final int SIX_MONTH = 6;
	public static final int EXPIRED = 7;
		
	public static final int PRODUCT_HAS_NO_OPEN_MARK	= -1;	
	public static final int PRODUCT_IS_CLOSED = 0;
	public static final int PRODUCT_IS_OPENED = 1;

	
	
	/**
	 * Fills this object from the record row with the given id, joined to its product, producer and
	 * category. The cursor columns are read by position, so the select list and the indices must
	 * change together. When no row matches, only id is set to -1 and the other fields keep their
	 * previous values.
	 */
	public void getRecordById(long id){
		SQLiteDatabase db = DataBaseHelper.getSharedInstance().getReadableDatabase();		
		Cursor itemCursor = db
		.rawQuery("select expire_date, photo_path, product._id, product.name," +
				" category.name, producer.name, record._id, category.parent_id," +
				" category._id, producer._id, product.price, product.comment, open_mark from record, product, category, producer" +
				" where record.product_id=product._id and product.producer_id=producer._id " +
				"and product.category_id=category._id and record._id=" + id, null);
		
		if (itemCursor.getCount() > 0) {
			itemCursor.moveToFirst();
			this.id = itemCursor.getInt(6);					
			this.expireDate = itemCursor.getLong(0);
			this.photoPath = itemCursor.getString(1);
			this.productId = itemCursor.getInt(2);
			this.productName = itemCursor.getString(3);
			this.producerName = itemCursor.getString(5);
			this.producerId = itemCursor.getInt(9);
			this.categoryName = itemCursor.getString(4);
			this.categoryParentId = itemCursor.getInt(7);
			this.categoryId = itemCursor.getInt(8); 
			this.productPrice = itemCursor.getFloat(10);
			this.productComment = itemCursor.getString(11);
			this.recordOpenMark = itemCursor.getInt(12);
		}else{
			this.id = -1;			
		}
		itemCursor.close();
		
		//if product is opened - load opendate
		if(this.recordOpenMark == PRODUCT_IS_OPENED){
			
			// An opened record gets openDate from its open_date row, or 0 when there is none; for
			// other marks openDate is left untouched.
			Cursor openDateCursor = db.rawQuery("select _id, date from open_date where record_id="+id, null);
			if(openDateCursor.getCount() > 0){
				openDateCursor.moveToFirst();
				this.openDate = openDateCursor.getLong(1);
			}else{
				this.openDate = 0;
			}
			
			openDateCursor.close();
		}
		
		
		db.close();	
		
		
	}
	
	
	/**
	 * Deletes the record row, then a photo file named from productName and producerName with
	 * double quotes removed, so both must be non-null. For example, product Milk "Fresh" and
	 * producer Farm give Milk Fresh_Farm.jpg in the directory taken from the shared preferences.
	 */
	public void delete(){
		SQLiteDatabase db = DataBaseHelper.instance.getWritableDatabase();
		db.delete("record", "_id=" + id, null);
		db.close();
		
		
		//delete photo if exists		
		File photo = new File(BaseActivity.sPref.getString("PhotosDirPath", "") + "/"  + BaseActivity.sPref.getString("PhotosDirName", "") + "/", productName.replace("\"", "") + "_" + producerName.replace("\"", "") + ".jpg");
		if(photo.exists()){			
			photo.delete();			
		}
	}
	
	
	
	
	
	
	
	/**
	 * Lookups and stored rows take the names and comment as the user typed them; the lookups
	 * escape quotes themselves.
	 */
	public void save(){
		
		SQLiteDatabase db = DataBaseHelper.instance.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		
		long producerId;
		// The product is looked up by name alone. The producer is looked up by name and inserted
		// when the lookup returns -1, so the product check below runs with the new row's id.
		long productId = DataBaseHelper.getProductIdByName(this.productName, db);

		producerId = DataBaseHelper.getProducerIdByName(this.producerName, db);
		
		if(producerId == -1){
			ContentValues producerCV = new ContentValues();
			producerCV.put("name", this.producerName);
			producerId = db.insert("producer", null, producerCV);
		}
		


		//check if product exists		
		if(!DataBaseHelper.productExists(this.productName, producerId, db)){			
			// A product counts as existing only with the same name and producer; otherwise a new
			// product row is inserted and its id replaces the one from the name lookup.
			ContentValues newProductCV = new ContentValues();
			newProductCV.put("name", this.productName);
			newProductCV.put("producer_id", producerId);
			newProductCV.put("category_id", this.categoryId);
			newProductCV.put("price", this.productPrice);
			newProductCV.put("comment", this.productComment);
			productId = db.insert("product", null, newProductCV);
			
			
		}else{
			// An existing product keeps the id found by name, and that row gets the current
			// category, producer, price and comment.
			ContentValues prCV = new ContentValues();
			prCV.put("category_id", categoryId);
			prCV.put("producer_id", producerId);
			prCV.put("price", this.productPrice);			
			prCV.put("comment", this.productComment);
			
			db.update("product", prCV, "_id="+productId, null);		
		}
		
		
		
			
			
			cv.put("product_id", productId);	
			cv.put("expire_date", this.expireDate);
			cv.put("photo_path", photoPath);
			cv.put("open_mark", this.recordOpenMark);
			
			if(!isNew){
				db.update("record", cv, "_id="+ this.id, null);
			}else{
				this.photoPath = DataBaseHelper.escapeSimbols(this.photoPath);
			
				// The id from this insert is what the open_date rows below and later alarm calls
				// use.
				this.id = db.insert("record", null, cv);
			}
			
		// With an open or closed mark, the record's open_date rows are updated with openDate or
		// one row is inserted; with no mark, any existing rows are deleted.
		Cursor cursorOpen_date = db.rawQuery("select * from open_date where record_id="+ this.id, null);
		if(this.recordOpenMark != PRODUCT_HAS_NO_OPEN_MARK){			
			if(cursorOpen_date.getCount() > 0){			
				ContentValues open_dateCV = new ContentValues();
				open_dateCV.put("record_id", this.id);
				open_dateCV.put("date", this.openDate);			
				db.update("open_date", open_dateCV, "record_id="+ this.id, null);
	    	} else {
	    			db.execSQL("insert into open_date (record_id, date) values('"+ this.id +"', '"+ this.openDate +"')");
	    		}
		}else{
			if(cursorOpen_date.getCount() > 0){
				db.delete("open_date", "record_id=" + this.id, null);
			}			
		}
		
		cursorOpen_date.close();
		db.close();
	}
	
	
	/**
	 * Schedules one wake-up broadcast carrying id and type for the day in cal, and changes cal
	 * itself. The request code is taken from cal before its hour and minute are overwritten by the
	 * NotificationHour and NotificationMinute preferences (default 12:00), which lets
	 * dropAllAlarms rebuild it from expireDate offsets alone. FLAG_CANCEL_CURRENT replaces an
	 * earlier pending intent with the same code.
	 */
	public void setAlarm(Context context, Calendar cal, int type){
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, this.getUniqueCode(cal.getTimeInMillis()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		
		SharedPreferences settingsPref =  context.getSharedPreferences("expireDatePrefs", Context.MODE_PRIVATE);
		
		cal.set(Calendar.HOUR_OF_DAY, settingsPref.getInt("NotificationHour", 12));
		cal.set(Calendar.MINUTE, settingsPref.getInt("NotificationMinute", 0));
		
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}
	
	
	public void setAllAlarms(Context context) {
		Calendar cal = Calendar.getInstance();
		Calendar current_date = Calendar.getInstance();
		Calendar temp = Calendar.getInstance();
		// cur_date is today's midnight, and an alarm is set only if its offset date is at or after
		// it. For an expiry five weeks away, the six-, two- and one-month alarms are skipped,
		// while the two-week and expiry alarms are set.
		current_date.setTimeInMillis(System.currentTimeMillis());
		current_date.set(Calendar.HOUR_OF_DAY, 0);
		current_date.set(Calendar.MINUTE, 0);
		current_date.set(Calendar.SECOND, 0);
		current_date.set(Calendar.MILLISECOND, 0);
		long cur_date = current_date.getTimeInMillis();

		// set alarm for "6 month before expire date" notify
		cal.setTimeInMillis(this.expireDate);
		// temp serves only for the check; cal is reset from expireDate before each offset because
		// add changes it in place.
		temp.setTimeInMillis(this.expireDate);
		temp.add(Calendar.MONTH, -6);
		if (temp.getTimeInMillis() - cur_date >= 0) {			
			cal.setTimeInMillis(this.expireDate);				
			cal.add(Calendar.MONTH, -6);
			setAlarm(context, cal, SIX_MONTH);
		}		

		// set alarm for "2 month before expire date" notify
		temp.setTimeInMillis(this.expireDate);
		temp.add(Calendar.MONTH, -2);
		if (temp.getTimeInMillis() - cur_date >= 0) {			
			cal.setTimeInMillis(this.expireDate);				
			cal.add(Calendar.MONTH, -2);
			setAlarm(context, cal, TWO_MONTH);
		}		

		// set alarm for "month before expire date"
		temp.setTimeInMillis(this.expireDate);		
		temp.add(Calendar.MONTH, -1);
		if (temp.getTimeInMillis() - cur_date >= 0) {			
			cal.setTimeInMillis(this.expireDate);				
			cal.add(Calendar.MONTH, -1);
			setAlarm(context, cal, MONTH);
		}		
				
		
		// set alarm for "2 weeks before expire date"
		temp.setTimeInMillis(this.expireDate);
		temp.add(Calendar.WEEK_OF_YEAR, -2);
		if (temp.getTimeInMillis() - cur_date >= 0) {			
			cal.setTimeInMillis(this.expireDate);				
			cal.add(Calendar.WEEK_OF_YEAR, -2);
			setAlarm(context, cal, TWO_WEEKS);
		}
		
			
		//set alarm for expired notify		
		temp.setTimeInMillis(this.expireDate);
		
		if (temp.getTimeInMillis() - cur_date >= 0) {			
			cal.setTimeInMillis(this.expireDate);				
			setAlarm(context, cal, EXPIRED);
		}

	}
	
	
	/**
	 * Hashes the decimal id, producerName and the given millis joined as one string; for example,
	 * id 7, producer Farm and 1000 give the hash of "7Farm1000".
	 */
	public int getUniqueCode(long expire) {		
		return (String.valueOf(this.id) + this.producerName + String.valueOf(expire)).hashCode();
	}
	
	
	/**
	 * Recomputes the same five days as setAllAlarms so that the request codes match.
	 */
	public void dropAllAlarms(Context context){
		Calendar cal = Calendar.getInstance();				
		
		//"6 month before expire date" notify
		cal.setTimeInMillis(this.expireDate);
		cal.add(Calendar.MONTH, -6);
		dropAlarm(context, cal.getTimeInMillis());
		
		//"2 month before expire date" notify
		cal.setTimeInMillis(this.expireDate);
		cal.add(Calendar.MONTH, -2);
		dropAlarm(context, cal.getTimeInMillis());
		
		//month before expire date
		cal.setTimeInMillis(this.expireDate);
		cal.add(Calendar.MONTH, -1);
		dropAlarm(context, cal.getTimeInMillis());
		
		//2 weeks before expire date
		cal.setTimeInMillis(this.expireDate);
		cal.add(Calendar.WEEK_OF_YEAR, -2);
		dropAlarm(context, cal.getTimeInMillis());
		
		//expire date
		dropAlarm(context, this.expireDate);
	}
	
	
	/**
	 * The bare intent matches the one built in setAlarm because pending-intent matching compares
	 * the target component and the request code but not the extras. am.cancel then removes the
	 * alarm registered with a matching pending intent.
	 */
	public void dropAlarm(Context context, long expire){		
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, this.getUniqueCode(expire), intent, PendingIntent.FLAG_CANCEL_CURRENT);		
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);		
	}
	
}
