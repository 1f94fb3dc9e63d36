/*
 * Shows one stored product record in full and offers back, home, delete and edit from the
 * activity's shared header bar. onActivityCreated sets up the header and theme, attaches the
 * gallery handler, then calls inflateView, which loads the record whose id is in the fragment
 * arguments into rec and fills the labels and photo. The gallery, delete and edit handlers read
 * rec only when clicked, so they depend on inflateView having run first. Navigation replaces the
 * content of frgmMain and updates BaseActivity's static fragment fields and active_fragment. Back
 * and confirmed delete go to the list, and edit opens EditRecordFragment with this record's id.
 */
package com.bririlix.shelflife.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.bririlix.shelflife.BaseActivity;
import com.bririlix.shelflife.Constants;
import com.bririlix.shelflife.HeaderInflator;
import com.bririlix.shelflife.HotTheme;
import com.bririlix.shelflife.R;
import com.bririlix.shelflife.datastruct.RecordItem;
import com.bririlix.shelflife.utils.ImageLoader;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailedViewFragment extends Fragment implements HeaderInflator {

	/**
	 * Holds the decoded photo after inflateView returns while the ImageView displays it.
	 */
	Bitmap bm;
	/**
	 * The record on screen; inflateView creates it and fills it, and it stays null until then.
	 */
	RecordItem rec;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detailed_view, container, false);
		setRetainInstance(true);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		inflateHeader();
		HotTheme.skin = BaseActivity.sPref.getInt("Skin", HotTheme.SKIN_PINK);
		HotTheme.manage(getActivity().findViewById(R.id.BaseLayout));

		// The gallery and no-photo buttons share the header typeface, and makePhotoVisible
		// switches which one is visible.
		Button galerie = (Button) getActivity().findViewById(R.id.Button_galerie);
		galerie.setTypeface(BaseActivity.sFont);
		Button noPhoto = (Button) getActivity().findViewById(R.id.Button_noPhoto);
		noPhoto.setTypeface(BaseActivity.sFont);
		galerie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// rec.photoPath is relative to the photos directory
				String fullPath = BaseActivity.sPref.getString("PhotosDirPath", "")
									+ "/"
									+ BaseActivity.sPref.getString("PhotosDirName", "")
									+ "/"
									+ rec.photoPath;
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + fullPath), "image/*");
				startActivity(intent);
			}
		});

		// inflateView runs after the handlers are attached. This is fine because they read rec
		// only at click time.
		inflateView();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void inflateHeader() {
		final Button btn1 = (Button) getActivity().findViewById(R.id.Button_1);
		final Button btn2 = (Button) getActivity().findViewById(R.id.Button_2);
		final Button btn3 = (Button) getActivity().findViewById(R.id.Button_3);
		final Button btn4 = (Button) getActivity().findViewById(R.id.Button_4);
		ImageView logo = (ImageView) getActivity().findViewById(R.id.ImageView_logo);

		logo.setVisibility(View.INVISIBLE);
		TextView lbl = (TextView) getActivity().findViewById(R.id.TextView_Header);
		// The header title is left empty on this screen, and the product name is shown in the body
		// instead.
		lbl.setText("");

		btn1.setVisibility(View.VISIBLE);
		btn1.setTypeface(BaseActivity.sFont);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBack();
			}
		});

		btn2.setVisibility(View.VISIBLE);
		btn2.setTypeface(BaseActivity.sFont);
		btn2.setText(getResources().getString(R.string.icon_home));
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fTrans = getActivity().getSupportFragmentManager().beginTransaction();
				BaseActivity.mainFragment = new MainFragment();
				fTrans.replace(R.id.frgmMain, BaseActivity.mainFragment);
				fTrans.commit();
				BaseActivity.active_fragment = Constants.ACTIVE_FRAGMENT_MAIN;
			}
		});

		btn3.setVisibility(View.VISIBLE);
		btn3.setTypeface(BaseActivity.sFont);
		btn3.setText(getResources().getString(R.string.icon_delete));
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event is logged when the button is tapped, before the confirmation dialog,
				// so it is also counted when the user answers No.
				FlurryAgent.logEvent(Constants.FLURRY_DELETE_PRODUCT);
				deleteRecord(v);
			}
		});

		btn4.setTypeface(BaseActivity.sFont);
		btn4.setText(getResources().getString(R.string.icon_edit));
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent(Constants.FLURRY_OPEN_EDIT_PRODUCT);
				editRecord(v);
			}
		});
	}

	public void getBack() {
		FragmentTransaction fTrans = getActivity().getSupportFragmentManager().beginTransaction();
		BaseActivity.listFragment = new ListFragment();
		fTrans.replace(R.id.frgmMain, BaseActivity.listFragment);
		fTrans.commit();
		BaseActivity.active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
	}

	public void deleteRecord(View v) {
		// Only the Yes button deletes. No has a null listener, so it just closes the dialog and
		// leaves the record and screen unchanged.
		AlertDialog confirmDialog = new AlertDialog.Builder(getActivity())
		.setMessage(R.string.dialog_confirm_delete)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The record's alarms are cancelled first, then the record is deleted, and the
				// screen returns to the list.
				rec.dropAllAlarms(getActivity().getApplicationContext());
				rec.delete();
				getBack();
			}
		})
		.setNegativeButton(R.string.no, null)
		.create();
		confirmDialog.show();
	}

	public void editRecord(View v) {
		Bundle bundle = new Bundle();
		// Passes this record's id to the editor, with newRec set to false to mark it as an
		// existing record.
		bundle.putLong("id", rec.id);
		bundle.putBoolean("newRec", false);

		FragmentTransaction fTrans = getActivity().getSupportFragmentManager().beginTransaction();
		BaseActivity.editRecordFragment = new EditRecordFragment();
		BaseActivity.editRecordFragment.setArguments(bundle);
		fTrans.replace(R.id.frgmMain, BaseActivity.editRecordFragment);
		fTrans.commit();
		BaseActivity.active_fragment = Constants.ACTIVE_FRAGMENT_EDIT_RECORD;
	}

	@SuppressWarnings({ "deprecation", "minSdk-11" })
	private void inflateView() {
		rec = new RecordItem();
		// The arguments must carry a long under "id". If no bundle was set, getLong throws a
		// NullPointerException, and a missing key yields 0.
		Bundle bundle = this.getArguments();
		rec.getRecordById(bundle.getLong("id"));

		TextView productName = (TextView) getActivity().findViewById(R.id.TextView_productName);
		productName.setText(rec.productName);

		TextView producerName = (TextView) getActivity().findViewById(R.id.TextView_producerName);
		producerName.setText(rec.producerName);

		TextView expireDate = (TextView) getActivity().findViewById(R.id.TextView_expireDate);
		Date eDate = new Date(rec.expireDate);
		// Dates are stored as millisecond values and shown as two-digit day, two-digit month and
		// four-digit year, separated by dashes.
		Format formatter = new SimpleDateFormat("dd-MM-yyyy");
		expireDate.setText(formatter.format(eDate));

		TextView price = (TextView) getActivity().findViewById(R.id.TextView_price);
		// A price of 0 counts as unset, so a product whose real price is zero shows the not-set
		// text.
		if(rec.productPrice != 0) price.setText(String.valueOf(rec.productPrice));
		else price.setText(getResources().getString(R.string.price_not_set));

		TextView openMark = (TextView) getActivity().findViewById(R.id.TextView_openMark);
		// Only the three known open-mark values are handled; any other value leaves the text from
		// the layout.
		if(rec.recordOpenMark == RecordItem.PRODUCT_HAS_NO_OPEN_MARK) openMark.setText(getResources().getString(R.string.open_mark_not_set));
		else if(rec.recordOpenMark == RecordItem.PRODUCT_IS_OPENED) openMark.setText(getResources().getString(R.string.open_mark_is_opened));
		else if(rec.recordOpenMark == RecordItem.PRODUCT_IS_CLOSED) openMark.setText(getResources().getString(R.string.open_mark_not_opened));

		TextView openDate = (TextView) getActivity().findViewById(R.id.TextView_openDate);
		// An open date appears only for opened products; closed and unmarked products show the
		// not-set text instead.
		if(rec.recordOpenMark == RecordItem.PRODUCT_IS_OPENED){
			Date odate = new Date(rec.openDate);
			openDate.setText(formatter.format(odate));
		}
		else openDate.setText(getResources().getString(R.string.open_mark_not_set));

		TextView comment = (TextView) getActivity().findViewById(R.id.TextView_comment);
		// A null comment and an empty comment both show comment_not_set.
		if(rec.productComment != null){
			if(!rec.productComment.isEmpty()) comment.setText(rec.productComment);
			else comment.setText(getResources().getString(R.string.comment_not_set));
		}
		else comment.setText(getResources().getString(R.string.comment_not_set));

		ImageView img = (ImageView) getActivity().findViewById(R.id.ImageView_photo);

		// String concatenation turns a null photoPath into the text "null", so the path then ends
		// in "/null" and is handled by the checks below.
		String photoPath = BaseActivity.sPref.getString("PhotosDirPath", "")
							+ "/"
							+  BaseActivity.sPref.getString("PhotosDirName", "")
							+ "/"
							+ rec.photoPath;
		File my_file = new File(photoPath);

		if(my_file.exists()){
			DisplayMetrics metrics = new DisplayMetrics();
			// An empty photoPath makes the path end in "/", which names the photos directory
			// itself and can pass exists(), so empty and null are checked separately.
			if(rec.photoPath == null || rec.photoPath.equals("")) makePhotoVisible(false);
			else {
				if(!rec.photoPath.equals("null")) {
					makePhotoVisible(true);
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	
					// The size is capped at the screen width. Height is checked only when the
					// width does not already lower it. With a cap of 800 and a 720-pixel width,
					// the size becomes 720. With a 1080 width and a 600 height, it becomes 600.
					int pictureSize = Constants.MAX_PHOTO_SIZE;
					if(pictureSize > metrics.widthPixels) pictureSize = metrics.widthPixels;
					else if(pictureSize > metrics.heightPixels) pictureSize = metrics.heightPixels;

					// Decodes the file with pictureSize as both the requested width and height.
					bm = ImageLoader.decodeSampledBitmapFromFile(photoPath, pictureSize, pictureSize);

					img.setImageBitmap(bm);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();

					// The view width is fixed at pictureSize, and its height comes from
					// ImageLoader.getHeight using the decoded bitmap's own width and height.
					params.width = pictureSize;
					params.height = ImageLoader.getHeight(bm.getWidth(), bm.getHeight(), pictureSize);
					img.setLayoutParams(params);
				} else makePhotoVisible(false);
			}
		}
		else makePhotoVisible(false);
	}

	/**
	 * Shows the photo and gallery button together or the no-photo button alone. INVISIBLE keeps
	 * the hidden views' space in the layout.
	 */
	private void makePhotoVisible(boolean flag){
		ImageView photo = (ImageView) getActivity().findViewById(R.id.ImageView_photo);
		Button galerie = (Button) getActivity().findViewById(R.id.Button_galerie);
		Button noPhoto = (Button) getActivity().findViewById(R.id.Button_noPhoto);

		if(flag) {
			photo.setVisibility(View.VISIBLE);
			galerie.setVisibility(View.VISIBLE);
			noPhoto.setVisibility(View.INVISIBLE);
		}
		else {
			photo.setVisibility(View.INVISIBLE);
			galerie.setVisibility(View.INVISIBLE);
			noPhoto.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		// The photo view is looked up before super.onDestroyView, then handed to
		// ImageLoader.cleanImageView once the base teardown has run.
		ImageView imageView = (ImageView) getActivity().findViewById(R.id.ImageView_photo);
		super.onDestroyView();
		ImageLoader.cleanImageView(imageView);
	}
}
