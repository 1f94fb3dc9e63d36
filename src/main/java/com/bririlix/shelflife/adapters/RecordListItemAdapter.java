/*
 * Binds each stored record to a list row that shows the product name, the producer name, the
 * expiry date as day-month-year and one of two jar icons chosen by the record's open mark. The two
 * icons are decoded once in the constructor and shared by every row. getView reuses recycled rows
 * and rewrites each of these fields on every call.
 */
package com.bririlix.shelflife.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.shelflife.HotLayoutInflater;
import com.bririlix.shelflife.R;
import com.bririlix.shelflife.datastruct.RecordItem;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordListItemAdapter extends ArrayAdapter<RecordItem> {
	Context context;
	private ArrayList<RecordItem> items;
	/**
	 * Both bitmaps are decoded once here and set on every row, so scrolling never decodes the
	 * drawables again.
	 */
	private Bitmap closedImage;
	private Bitmap openedImage;


	public RecordListItemAdapter(Context context, int textViewResourceId,
			ArrayList<RecordItem> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;		
		closedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.jar_closed);
		openedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.jar_opened);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row arrives in convertView, and a new one is inflated, with no parent
		// attached, only when none is given.
		View v = convertView;
			if (v == null) {
				LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = HotLayoutInflater.wrap(li).inflate(R.layout.list_item, null);
			}
		
		// A null entry leaves the view as it came, so a recycled row would keep the previous
		// record's text.
		RecordItem item = items.get(position);
		if (item != null) {
			TextView textView_name = (TextView) v.findViewById(R.id.TextView_Name);
			TextView textView_producerName = (TextView) v.findViewById(R.id.TextView_ProducerName);
			TextView textView_expireDate  = (TextView) v.findViewById(R.id.TextView_ExpireDate);
			textView_name.setText(item.productName);
			textView_producerName.setText(item.producerName);			
			
			Date expireDate = new Date(item.expireDate);
			// The pattern gives day, month and four-digit year joined by hyphens, in the default
			// locale and time zone.
			Format format = new SimpleDateFormat("dd-MM-yyyy");
			textView_expireDate.setText(context.getResources().getString(R.string.expire_date) + " " +  format.format(expireDate));
			
			
			ImageView closedImageView = (ImageView) v.findViewById(R.id.ImageView_closed);
			ImageView openedImageView = (ImageView) v.findViewById(R.id.ImageView_opened);
			// Both images and both visibilities are written on each call because the row may have
			// been recycled from another record.
			closedImageView.setImageBitmap(closedImage);
			openedImageView.setImageBitmap(openedImage);
			
			// An open mark other than the three constants leaves the visibilities as the recycled
			// row had them.
			if(item.recordOpenMark == RecordItem.PRODUCT_HAS_NO_OPEN_MARK){
				closedImageView.setVisibility(View.INVISIBLE);
				openedImageView.setVisibility(View.INVISIBLE);
			}else if(item.recordOpenMark == RecordItem.PRODUCT_IS_CLOSED){
				closedImageView.setVisibility(View.VISIBLE);
				openedImageView.setVisibility(View.INVISIBLE);
			}else if(item.recordOpenMark == RecordItem.PRODUCT_IS_OPENED){
				closedImageView.setVisibility(View.INVISIBLE);
				openedImageView.setVisibility(View.VISIBLE);
			}
			
			
			
			
		}
		return v;
	}
	

}
