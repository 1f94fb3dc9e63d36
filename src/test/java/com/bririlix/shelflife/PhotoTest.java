/*
 * Checks photos from the camera to the screen. Taking one, cancelling the camera, removing a
 * photo, choosing the photo folder and decoding at a reduced size are each traced to the files on
 * disk and to the stored record. The camera is played by the test: it writes a JPEG at the uri the
 * app requested and then returns the result. MediaScanner stands in for the media provider that
 * the capture request consults first.
 */
package com.bririlix.shelflife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bririlix.shelflife.datastruct.RecordItem;
import com.bririlix.shelflife.utils.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics, so JPEGs are really encoded and decoded and bitmap sizes are real.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppTestBase {

	@Test
	public void aPhotoTakenWithTheCameraIsKeptUnderTheProductsNameAndShownOnItsDetailScreen() throws Exception {
		File temp = addCreamAndTakePhoto(960, 640);
		// The camera writes to temp.jpg first.
		assertEquals("temp.jpg", temp.getName());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ImageView_photo).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.Button_noPhoto).getVisibility());
		// OK saves the record and renames the photo to the product and producer names joined by an
		// underscore.
		clickId(R.id.Button_4); // OK

		File kept = new File(temp.getParentFile(), "Cream_Nivea.jpg");
		assertTrue(kept.exists());
		assertFalse(temp.exists());
		click(R.string.category_view_all);
		tapRow(0);
		ImageView photo = (ImageView) activity.findViewById(R.id.ImageView_photo);
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.Button_noPhoto).getVisibility());
		// The screen is 320 px wide, so the 960x640 photo is shown 320 px wide, 213 px high.
		assertEquals(320, photo.getLayoutParams().width);
		assertEquals(213, photo.getLayoutParams().height);

		// The gallery button asks to view the kept file as an image.
		clickId(R.id.Button_galerie);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(kept), view.getData());
		assertEquals("image/*", view.getType());
	}

	@Test
	public void aCancelledCameraKeepsThePhotoAndARemovedOneIsDeletedOnSave() throws Exception {
		File temp = addCreamAndTakePhoto(200, 100);
		clickId(R.id.Button_4);
		click(R.string.category_view_all);
		tapRow(0);
		clickId(R.id.Button_4); // edit
		clickId(R.id.Button_takePhoto);
		// The camera returns cancelled.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		idle();
		clickId(R.id.Button_4);
		// After the cancelled camera, the earlier photo is still on disk and still stored on the
		// record.
		assertTrue(new File(temp.getParentFile(), "Cream_Nivea.jpg").exists());
		RecordItem rec = new RecordItem();
		// Id 1 is the only record in the fresh database.
		rec.getRecordById(1);
		assertEquals("Cream_Nivea.jpg", rec.photoPath);

		clickId(R.id.Button_4); // edit
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Button_removePhoto).getVisibility());

		clickId(R.id.Button_removePhoto);
		// Confirming the removal shows the no-photo button again, but the file stays on disk until
		// the record is saved.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Button_noPhoto).getVisibility());
		clickId(R.id.Button_4);

		assertFalse(new File(temp.getParentFile(), "Cream_Nivea.jpg").exists());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Button_noPhoto).getVisibility());
		rec.getRecordById(1);
		// After saving, the record no longer stores any photo path.
		assertNull(rec.photoPath);
	}

	@Test
	public void withoutACameraTakingAPhotoOnlyShowsADialog() {
		startApp();
		click(R.string.add_product);
		clickId(R.id.Button_noPhoto);
		assertEquals(activity.getString(R.string.dialog_no_camera),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aChosenPhotoFolderIsStoredAndNewPhotosLandThere() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// mkdirs must succeed, so the folder is new for this test.
		assertTrue(new File(pictures, "Holidays").mkdirs());
		hasCamera();
		startApp();
		clickId(R.id.Button_3); // settings
		shadowOf(activity).clickMenuItem(R.id.menu_changePhotoDir);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView folders = (ListView) shadowOf(chooser).getView();
		// The album folder does not exist yet, so the chooser opens at its parent.
		assertEquals(pictures.getAbsolutePath(), shadowOf(chooser).getTitle().toString());
		int holidays = 0;
		// Finds the row index of Holidays in the chooser's list.
		while (!"Holidays".equals(folders.getAdapter().getItem(holidays))) {
			holidays++;
		}
		folders.performItemClick(null, holidays, holidays);
		// The neutral button opens the name prompt and leaves the chooser open.
		chooser.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // new folder
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(name).getView()).setText("Creams");
		// Creating Creams also enters it, so the chooser title becomes its path.
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		File chosen = new File(pictures, "Holidays/Creams");
		assertTrue(chosen.isDirectory());
		assertEquals(chosen.getAbsolutePath(), shadowOf(chooser).getTitle().toString());
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// The choice is stored in two parts: the parent folder's path and the folder's name.
		assertEquals(new File(pictures, "Holidays").getAbsolutePath(), BaseActivity.sPref.getString("PhotosDirPath", ""));
		assertEquals("Creams", BaseActivity.sPref.getString("PhotosDirName", ""));
		click(R.string.add_product);
		// A photo taken afterwards is written into the chosen folder.
		assertEquals(chosen, takePhoto(100, 100).getParentFile());
	}

	@Test
	public void photosAreDecodedNoSmallerThanAskedAndShownInTheirAspectRatio() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		writeJpeg(file, 1000, 600);
		// For 1000x600 and 240x150: a sample size of 4 gives 250x150, which still meets both
		// sides, while 8 would give 125 wide, so 4 is kept.
		Bitmap bitmap = ImageLoader.decodeSampledBitmapFromFile(file.getPath(), 240, 150);
		assertEquals(250, bitmap.getWidth());
		assertEquals(150, bitmap.getHeight());
		// For 260 wide, a sample size of 4 gives 250, which is below 260, so 2 is used and the
		// photo decodes 500 wide.
		bitmap = ImageLoader.decodeSampledBitmapFromFile(file.getPath(), 260, 100);
		assertEquals(500, bitmap.getWidth());
		// A request larger than the photo keeps a sample size of 1. A missing file decodes to
		// null, and 600 * 300 / 1000 rounds to 180.
		assertEquals(1000, ImageLoader.decodeSampledBitmapFromFile(file.getPath(), 2000, 2000).getWidth());
		assertNull(ImageLoader.decodeSampledBitmapFromFile(new File(file.getParent(), "none.jpg").getPath(), 10, 10));
		assertEquals(180, ImageLoader.getHeight(1000, 600, 300));
	}

	/**
	 * Reports a camera and registers MediaScanner under the media store's authority.
	 */
	private void hasCamera() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * Plays the media provider's part: Android scans the camera's output file before it starts the
	 * camera, and this scanner hands the file's own uri back.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining provider operations are stubs that return null or 0.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Starts the app, opens the add screen, names the product and takes a photo.
	 */
	private File addCreamAndTakePhoto(int width, int height) throws Exception {
		hasCamera();
		startApp();
		click(R.string.add_product);
		type(R.id.AutoComplete_productName, "Cream");
		type(R.id.AutoComplete_producerName, "Nivea");
		return takePhoto(width, height);
	}

	/** Taps the take-photo button and plays the camera: writes a JPEG to the requested file. */
	private File takePhoto(int width, int height) throws Exception {
		// With no photo yet, this button starts the camera.
		clickId(R.id.Button_noPhoto);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		// The app names the output file through EXTRA_OUTPUT, and the JPEG is written at that
		// path.
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(output.getPath());
		writeJpeg(file, width, height);
		// The result arrives only after the file exists, as it does after a real camera has
		// finished.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		idle();
		return file;
	}

	private static void writeJpeg(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid fill gives the encoder real pixels to compress.
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
